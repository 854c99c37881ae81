/*
 * Handles a batch popup menu on the history screen: it deletes the records list passed in at
 * construction, or exports it as text or CSV. Each branch acts only when the activity's items list
 * is non-empty, but the work itself loops over records and casts each element to ScanResult. The
 * exports use the same preference keys and file names as the favorites menu, so both menus advance
 * one shared counter per format.
 */
package app.listeners;

import android.os.Environment;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import core.common.util.AppUtils;

import com.pellevan.scanner.HistoryActivity;
import com.pellevan.scanner.R;

import app.codes.model.ScanResult;
import app.dialog.ConfirmDialog;
import app.history.QrCodeStore;

import java.util.ArrayList;

public class HistoryBatchMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final HistoryActivity activity;
    /**
     * Raw list: every element must be a ScanResult, or the casts in onMenuItemClick throw
     * ClassCastException.
     */
    public final ArrayList records;

    public HistoryBatchMenuListener(HistoryActivity activity, ArrayList records) {
        this.activity = activity;
        this.records = records;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.del:
                // The emptiness test is made on activity.items, not on records.
                if(activity.items.size()!=0){
                    ConfirmDialog dialog=new ConfirmDialog(activity);
                    dialog.setContentText(activity.getString(R.string.dialog_delet_all_tip));
                    dialog.listener = new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Each record is deleted from the store individually. History is then
                            // reloaded for the activity's currentType, which is turned into a
                            // string by concatenating it with an empty string.
                            for (Object record : records) {
                                QrCodeStore.getInstance(activity).delete((ScanResult) record);
                            }
                            HistoryActivity.loadHistory(activity,""+ activity.currentType);
                        }

                        @Override
                        public void onCancel() {

                        }
                    };
                    dialog.show();
                }
                break;
            case R.id.save_text:
                if(activity.items.size()!=0){
                    // This uses the same counter key as the favorites export; e.g. if favorites
                    // last stored 5, this writes Favorite5.txt and stores 6.
                    int num = AppUtils.getIntPreference(activity, "_Favorite_key_text_", 1);
                    String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/_qr_code_/";
                    String contents = "";
                    for (Object record : records) {
                        // Content texts are joined with no separator.
                        contents += ((ScanResult) record).getContentText();
                    }
                    AppUtils.writeTextFile(contents, dir, "Favorite" + num + ".txt");
                    AppUtils.savePreference(activity, "_Favorite_key_text_", Integer.valueOf(num + 1));
                    Toast.makeText(activity, String.format(activity.getResources().getString(R.string.save_tip), dir), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.save_csv:
                if(activity.items.size()!=0){
                    ArrayList<String> rows = new ArrayList<>();
                    for (Object record : records) {
                        rows.add(((ScanResult) record).getContentText());
                    }
                    int num = AppUtils.getIntPreference(activity, "_Favorite_key_csv_", 1);
                    AppUtils.writeCsv("Favorite_" + num, rows);
                    String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/_qr_code_/";
                    // This toast shows the full CSV path, while the text branch shows only the
                    // directory.
                    Toast.makeText(activity, String.format(activity.getResources().getString(R.string.save_tip), dir + "Favorite_" + num + ".csv"), Toast.LENGTH_SHORT).show();
                    AppUtils.savePreference(activity, "_Favorite_key_csv_", Integer.valueOf(num + 1));
                }
                break;
        }
        // Always reports the click as handled.
        return true;
    }
}
