/*
 * Handles the detail screen's popup menu for activity.historyItem. Its items delete the record
 * after confirmation and close the screen, save the rendered bitmap, or export the content text as
 * a numbered text or CSV file. Export numbers come from a preference counter keyed by the item's
 * kind. The per-record history menu uses the same key, so the two screens share that counter.
 */
package app.listeners;

import android.os.Environment;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import core.common.util.AppUtils;

import com.pellevan.scanner.R;
import com.pellevan.scanner.ShowHistoryActivity;

import app.dialog.ConfirmDialog;
import app.history.QrCodeStore;

import java.util.ArrayList;

public class ShowHistoryMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ShowHistoryActivity activity;

    public ShowHistoryMenuListener(ShowHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.del:
                ConfirmDialog dialog=new ConfirmDialog(activity);
                dialog.setContentText(activity.getString(R.string.dialog_delet_this_tip));
                dialog.listener = new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The activity finishes only after a confirmed delete; cancelling keeps
                        // the screen open and the record stored.
                        QrCodeStore.getInstance(activity).delete(activity.historyItem);
                        activity.finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                dialog.show();
                break;
            case R.id.save_image:
               // Saves whatever activity.qrBitmap holds at the time of the click.
               AppUtils.saveBitmap(activity.qrBitmap,activity);
                break;
            case R.id.save_text:
                // The counter defaults to 1; e.g. a stored 4 writes <kind>4.txt and then stores 5.
                int num = AppUtils.getIntPreference(activity, activity.historyItem.kind, 1);
                String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/_qr_code_/";
                String contents = "";
                contents += activity.historyItem.getContentText();
                AppUtils.writeTextFile(contents, dir, activity.historyItem.kind + num + ".txt");
                AppUtils.savePreference(activity, activity.historyItem.kind, Integer.valueOf(num + 1));
                Toast.makeText(activity, String.format(activity.getResources().getString(R.string.save_tip), dir), Toast.LENGTH_SHORT).show();
                break;
            case R.id.save_csv:
                ArrayList<String> rows = new ArrayList<>();
                rows.add(activity.historyItem.getContentText());
                // num and dir are declared in the save_text case. Switch cases share one scope,
                // and their assignments are skipped on this path, so both are assigned again here.
                num = AppUtils.getIntPreference(activity, activity.historyItem.kind, 1);
                AppUtils.writeCsv(activity.historyItem.kind + "_" + num, rows);
                dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/_qr_code_/";
                // Shows the full CSV path, built from dir, the kind and the counter.
                Toast.makeText(activity, String.format(activity.getResources().getString(R.string.save_tip), dir + activity.historyItem.kind + "_" + num + ".csv"), Toast.LENGTH_SHORT).show();
                AppUtils.savePreference(activity, activity.historyItem.kind, Integer.valueOf(num + 1));
                break;
        }
        // Every item, matched or not, is reported as handled.
        return true;
    }
}
