package app.listeners;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.pellevan.scanner.MainActivity;

/**
 * Only onDrawerOpened and onDrawerClosed act, setting zxingView.q true and false; slide and state events are ignored.
 */
public class MainDrawerListener implements DrawerLayout.DrawerListener {
	public final MainActivity activity;
	
	public MainDrawerListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}
	
	@Override
	public void onDrawerOpened(View drawerView) {
		activity.zxingView.q = true;
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		activity.zxingView.q = false;
	}
}
