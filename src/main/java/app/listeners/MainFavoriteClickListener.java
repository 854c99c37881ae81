/*
 * Starts FavoriteActivity from MainActivity when the attached view is clicked. The clicked view is
 * ignored and the intent carries no extras.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.pellevan.scanner.FavoriteActivity;
import com.pellevan.scanner.MainActivity;

public class MainFavoriteClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainFavoriteClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, FavoriteActivity.class));
    }
}
