/*
 * The store link is built from the activity's own package name when the click happens, so it
 * always points at the installed build. The held activity supplies that name and also starts the
 * chooser.
 */
package app;

import android.content.Intent;
import android.view.View;

import com.pellevan.scanner.MainActivity;

/**
 * Shares the app's store link as plain text through the system chooser.
 */
public class MainShareClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
