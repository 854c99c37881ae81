// Stand-in for the scanner library's camera view: no camera work and no preview here.
package d.a.a.a;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class g extends FrameLayout {
    public b e;
    public int h;
    public boolean q;
    public d_2 g_3;
    public c_2 c_4 = new c_2();
    public boolean autoZoom;
    public boolean luminanceInvert;

    public g(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(b delegate) {
        e = delegate;
    }

    public void setIsAutoZoom(boolean autoZoom) {
        this.autoZoom = autoZoom;
    }

    public void setSupportLuminanceInvert(boolean luminanceInvert) {
        this.luminanceInvert = luminanceInvert;
    }

    public void b(int facing) {
        h = facing;
    }

    public void b() {
    }

    public void c() {
    }

    public interface b {
        void a(n result);

        void a(boolean isDark);

        void d();
    }
}
