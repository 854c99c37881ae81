// Stand-in for the mobile ads library's logger.
package e.e.b.a.d.r;

import android.util.Log;

public final class e_2 {
    public static void c(String msg, Throwable t) {
        Log.e("Ads", msg, t);
    }

    public static void d(String msg, Throwable t) {
        Log.w("Ads", msg, t);
    }
}
