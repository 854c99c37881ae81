/*
 * On click, closes the left drawer of MainActivity's drawerLayout if it is open, and does nothing
 * if it is closed.
 */
package app.listeners;

import android.view.Gravity;
import android.view.View;

import com.pellevan.scanner.MainActivity;

public class MainStartClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainStartClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An IllegalArgumentException from the drawer calls is caught and only printed, so the
        // click ends quietly.
        try {
            if (activity.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                activity.drawerLayout.closeDrawer(Gravity.LEFT);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
