// Stand-in for a lifecycle hook library; every call is a no-op.
package e.b.a;

import android.content.Context;

public class b {
    private static final b instance = new b();

    public static b a(Context context) {
        return instance;
    }

    public void c() {
    }

    public void I() {
    }

    public void S() {
    }

    public void d() {
    }
}
