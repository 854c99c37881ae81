package app.listeners;

import android.view.View;

import com.pellevan.scanner.MainActivity;

public class MainRefreshClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainRefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // requestPermissions is static, so the held activity is passed in and the view is ignored.
        MainActivity.requestPermissions(activity);
    }
}
