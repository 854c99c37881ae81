// Stand-in for the Play billing client's logging and bundle helpers.
package e.a.a.b;

import android.os.Bundle;
import android.util.Log;

public final class a {
    public static void a(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * A missing code gives 6 here, whereas the real helper assumes 0.
     */
    public static int b(Bundle bundle, String tag) {
        return bundle == null ? 6 : bundle.getInt("RESPONSE_CODE", 6);
    }

    public static String a(Bundle bundle, String tag) {
        return bundle == null ? "" : bundle.getString("DEBUG_MESSAGE", "");
    }
}
