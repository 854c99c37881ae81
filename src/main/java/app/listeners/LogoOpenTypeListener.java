package app.listeners;

import android.content.Intent;
import android.view.View;

import com.pellevan.scanner.SysCodeLogoActivity;
import com.pellevan.scanner.SysTypeCodeActivity;

public class LogoOpenTypeListener implements View.OnClickListener {
	public final SysCodeLogoActivity activity;
	
	public LogoOpenTypeListener(SysCodeLogoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// When the remove button is hidden, the stored logo is cleared before the type screen
		// opens.
		if (activity.removeButton.getVisibility() == View.GONE) {
			activity.codeOptions.logoBitmap = null;
		}
		Intent intent = new Intent(activity, SysTypeCodeActivity.class);
		intent.putExtra("isMycode", activity.isMyCode);
		activity.startActivity(intent);
	}
}
