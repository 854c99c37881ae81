// Stand-in for the Play billing client's product details query.
package e.a.a.a;

import java.util.List;

public class i0 {
    public String a;
    public List<String> b;
}
