package app.listeners;

import app.billing.ActionCallback;

import com.pellevan.scanner.SysCodeLogoActivity;

/**
 * Opens the image picker once the permission request is granted; a denial does nothing.
 */
public class LogoCallbackListener implements ActionCallback {
	public final SysCodeLogoActivity activity;
	
	public LogoCallbackListener(SysCodeLogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGranted() {
		SysCodeLogoActivity.pickImage(activity);
	}

	@Override
	public void onDenied() {
	}
}
