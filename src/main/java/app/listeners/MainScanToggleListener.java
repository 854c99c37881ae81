package app.listeners;

import android.view.View;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.pellevan.scanner.MainActivity;

import d.a.a.a.c_2;
import d.a.a.a.f_2;

public class MainScanToggleListener implements View.OnClickListener {
	public final MainActivity activity;
	
	public MainScanToggleListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
    	// The button's selected state is the only record of on or off, and flips before acting.
    	if (v.isSelected()) {
    		v.setSelected(false);
    		
    		// switch off through the scanner's preview, if it is active
    		c_2 preview = activity.zxingView.c_4;
            if (preview.a()) {
            	preview.g_3.a(preview.b, false);
            }
    	}
    	else {
    		v.setSelected(true);
    		
    		// switch on, delayed while the preview is not ready yet
    		ZXingView zxingView = activity.zxingView;
    		if(zxingView == null) {
    			throw null;
    		}
            // Runs at once when c_4.b() is true, otherwise after 500 ms.
            zxingView.postDelayed(new f_2(zxingView), zxingView.c_4.b() ? 0L : 500L);
    	}
	}
}
