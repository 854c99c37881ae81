// Stand-in for the mobile ads library's loader builder factory.
package e.e.b.a.g.a;

import android.content.Context;

public class ic2 {
    public ic2(bc2 service, Context context, String adUnitId, s9 factory) {
    }

    public tc2 a(Context context, boolean unused) {
        return new tc2();
    }
}
