/*
 * Holds the ResultActivity it was made for. Dismissing the popup menu runs an empty handler, so
 * nothing changes on dismiss.
 */
package app.listeners;

import android.widget.PopupMenu;

import com.pellevan.scanner.ResultActivity;

public class ResultPopupDismissListener implements PopupMenu.OnDismissListener {
    public final ResultActivity activity;

    public ResultPopupDismissListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(PopupMenu menu) {

    }
}
