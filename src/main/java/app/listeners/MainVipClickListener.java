/*
 * Starts the VIP screen from the main activity on each click, using a plain intent that carries no
 * extras.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.pellevan.scanner.MainActivity;
import com.pellevan.scanner.VipActivity;

public class MainVipClickListener implements View.OnClickListener {
	public final MainActivity activity;
	
	public MainVipClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
    	activity.startActivity(new Intent(activity, VipActivity.class));
	}
}
