/*
 * Opens the code creation screen on click and passes on the type screen's isMyCode flag.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.pellevan.scanner.SysCodeCreate;
import com.pellevan.scanner.SysTypeCodeActivity;

public class TypeCodeCreateListener implements View.OnClickListener {
	public final SysTypeCodeActivity activity;
	
	public TypeCodeCreateListener(SysTypeCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	    // --open codeCreate activity
		Intent intent = new Intent(activity, SysCodeCreate.class);
		// Uses the key "isMycode", the same extra the logo screen sends when it opens the type
		// screen.
		intent.putExtra("isMycode", activity.isMyCode);
		activity.startActivity(intent);
	}
}
