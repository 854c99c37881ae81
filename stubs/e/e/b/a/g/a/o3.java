// Stand-in for the mobile ads library's native ad image.
package e.e.b.a.g.a;

import android.graphics.drawable.Drawable;

public class o3 {
    public Drawable b_3;
}
