/*
 * Starts MyQRCodeActivity from MainActivity when the attached view is clicked. The clicked view is
 * ignored and no extras are passed.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.pellevan.scanner.MainActivity;
import com.pellevan.scanner.MyQRCodeActivity;

public class MainMyQrClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainMyQrClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MyQRCodeActivity.class));
    }
}
