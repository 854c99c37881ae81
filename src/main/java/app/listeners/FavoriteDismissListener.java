/*
 * Handles dismissal of a popup menu shown by a FavoriteActivity; the dismiss callback is empty, so
 * closing the menu does nothing.
 */
package app.listeners;

import android.widget.PopupMenu;

import com.pellevan.scanner.FavoriteActivity;

public class FavoriteDismissListener implements PopupMenu.OnDismissListener {
    public final FavoriteActivity activity;

    public FavoriteDismissListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(PopupMenu popupMenu) {

    }
}
