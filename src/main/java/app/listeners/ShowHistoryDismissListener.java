/*
 * Receives popup dismiss callbacks for a ShowHistoryActivity; onDismiss is empty, so closing the
 * menu triggers nothing at all.
 */
package app.listeners;

import android.widget.PopupMenu;

import com.pellevan.scanner.ShowHistoryActivity;

public class ShowHistoryDismissListener implements PopupMenu.OnDismissListener {
    public final ShowHistoryActivity activity;

    public ShowHistoryDismissListener(ShowHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(PopupMenu popupMenu) {

    }
}
