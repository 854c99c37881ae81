// Stand-in for the scanner library's picked-image decode task; it decodes the file with zxing.
package d.a.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class d_2 extends AsyncTask<Void, Void, n> {
    public final String path;
    public final ZXingView view;

    public d_2(String path, ZXingView view) {
        this.path = path;
        this.view = view;
    }

    @Override
    protected n doInBackground(Void... params) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (side / options.inSampleSize > 1500) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        LuminanceSource[] sources = view.luminanceInvert
                ? new LuminanceSource[]{source, source.invert()} : new LuminanceSource[]{source};
        for (LuminanceSource s : sources) {
            for (Binarizer binarizer : new Binarizer[]{new HybridBinarizer(s), new GlobalHistogramBinarizer(s)}) {
                try {
                    Result result = reader.decodeWithState(new BinaryBitmap(binarizer));
                    return new n(result.getText(), result);
                } catch (ReaderException e) {
                    // not found with this binarizer; try the next one
                }
            }
        }
        return null;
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
