/*
 * Receives popup dismiss callbacks for a HistoryActivity; onDismiss is empty, so closing the menu
 * triggers nothing.
 */
package app.listeners;

import android.widget.PopupMenu;

import com.pellevan.scanner.HistoryActivity;

public class HistoryMenuDismissListener implements PopupMenu.OnDismissListener {
    public final HistoryActivity activity;

    public HistoryMenuDismissListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(PopupMenu popupMenu) {

    }
}
