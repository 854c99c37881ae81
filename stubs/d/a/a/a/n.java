// Stand-in for the scanner library's scan result; it keeps the zxing Result.
package d.a.a.a;

import com.google.zxing.Result;

public class n {
    public String a;
    public Result result;

    public n(String text, Result result) {
        a = text;
        this.result = result;
    }
}
