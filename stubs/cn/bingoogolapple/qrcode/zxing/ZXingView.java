// Stand-in for the scanner library's zxing scanner view, inflated from a layout.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import d.a.a.a.g;

public class ZXingView extends g {
    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
