/*
 * Shows a new rating dialog over the main screen each time the view it is attached to is clicked.
 */
package app.listeners;

import android.view.View;

import com.pellevan.scanner.MainActivity;

import app.dialog.RatingDialog;

public class MainDialogClickListener implements View.OnClickListener {
	public final MainActivity activity;
	
	public MainDialogClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new RatingDialog(activity).show();
	}
}
