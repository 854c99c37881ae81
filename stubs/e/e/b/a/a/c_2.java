// Stand-in for the mobile ads library's ad loader; it loads nothing.
package e.e.b.a.a;

import android.content.Context;

import e.e.b.a.g.a.tc2;

public class c_2 {
    public c_2(Context context, tc2 built) {
    }

    public void a(d_2 request) {
    }
}
