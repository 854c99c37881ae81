/*
 * Reacts to actions on single history rows: it opens the record in a detail screen, shows the
 * record's popup menu, or toggles its favorite state in the store.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.pellevan.scanner.HistoryActivity;
import com.pellevan.scanner.ShowHistoryActivity;

import app.codes.adapter.ItemActionListener;
import app.codes.model.ScanResult;
import app.history.QrCodeStore;
import app.billing.ScanState;

public class HistoryItemListener implements ItemActionListener {
    public final HistoryActivity activity;

    public HistoryItemListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, ScanResult record) {
        // The record is placed in the shared ScanState holder before the detail activity starts,
        // because the Intent carries only the class and not the record.
        ScanState.SingletonHolder.instance.payload = record;
        activity.startActivity(new Intent(activity, ShowHistoryActivity.class));
    }

    @Override
    public void onItemAction(View view, ScanResult record) {
        HistoryActivity.showHistoryMenu(activity, view, record);
    }

    @Override
    public void onFavoriteChanged(boolean wasFavorite, ScanResult record, ImageView icon) {
        // The toggle is decided by the record's own favorite string, not by wasFavorite. Any value
        // other than "0" counts as favorite and is cleared, and a null string throws here.
        if (record.favorite.equals("0")) {
            record.favorite = "1";
            icon.setSelected(true);
            QrCodeStore.getInstance(activity).markLoved(record);
        } else {
            record.favorite = "0";
            icon.setSelected(false);
            QrCodeStore.getInstance(activity).unmarkLoved(record);
        }
    }
}
