/*
 * Holds the FavoriteActivity it was made for. Dismissing the popup menu runs an empty handler, so
 * nothing changes on dismiss.
 */
package app.listeners;

import android.widget.PopupMenu;

import com.pellevan.scanner.FavoriteActivity;

public class FavoritePopupDismissListener implements PopupMenu.OnDismissListener {
    public final FavoriteActivity activity;

    public FavoritePopupDismissListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(PopupMenu menu) {

    }
}
