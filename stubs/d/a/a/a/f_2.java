// Stand-in for the scanner library's torch-on task; with no flash available it does nothing.
package d.a.a.a;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

public class f_2 implements Runnable {
    public final ZXingView view;

    public f_2(ZXingView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.c_4.a()) {
            view.c_4.g_3.a(view.c_4.b, true);
        }
    }
}
