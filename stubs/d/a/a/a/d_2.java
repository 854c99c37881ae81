// Stand-in for the scanner library's picked-image decode task; AppUtils.decodeImage reads the file.
package d.a.a.a;

import android.os.AsyncTask;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.zxing.Result;

import core.common.util.AppUtils;

public class d_2 extends AsyncTask<Void, Void, n> {
    public final String path;
    public final ZXingView view;

    public d_2(String path, ZXingView view) {
        this.path = path;
        this.view = view;
    }

    @Override
    protected n doInBackground(Void... params) {
        Result result = AppUtils.decodeImage(path, view.luminanceInvert);
        return result == null ? null : new n(result.getText(), result);
    }

    @Override
    protected void onPostExecute(n result) {
        if (view.g_3 == this) {
            view.g_3 = null;
        }
        if (view.e != null) {
            view.e.a(result);
        }
    }
}
