package app.listeners;

import app.billing.ActionCallback;

import com.pellevan.scanner.SysCodeLogoActivity;

/**
 * Opens the image picker once the billing action completes; cancelling does nothing.
 */
public class LogoCallbackListener implements ActionCallback {
	public final SysCodeLogoActivity activity;
	
	public LogoCallbackListener(SysCodeLogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDone() {
		SysCodeLogoActivity.pickImage(activity);
	}

	@Override
	public void onCancel() {
	}
}
