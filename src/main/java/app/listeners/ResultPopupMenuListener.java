/*
 * Handles the popup menu on ResultActivity for its currentRecord: delete after confirmation, save
 * as CSV and save as text. Each save reads a per-kind counter from preferences with a default of
 * 1, uses it in the file name and stores the counter plus one. Both formats therefore draw from
 * the same sequence.
 */
package app.listeners;

import android.os.Environment;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import core.common.util.AppUtils;

import com.pellevan.scanner.R;
import com.pellevan.scanner.ResultActivity;

import app.dialog.ConfirmDialog;
import app.history.QrCodeStore;

import java.util.ArrayList;

public class ResultPopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ResultActivity activity;

    public ResultPopupMenuListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.del:
                // Nothing is deleted until the user confirms. onConfirm deletes currentRecord and
                // finishes the activity, and onCancel leaves both untouched.
                ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setContentText(activity.getString(R.string.dialog_delet_this_tip));
                dialog.listener = new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        QrCodeStore.getInstance(activity).delete(activity.currentRecord);
                        activity.finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                dialog.show();
                break;
            case R.id.save_csv:
                ArrayList<String> contentList = new ArrayList<>();
                contentList.add(activity.currentRecord.getContentText());
                int index = AppUtils.getIntPreference(activity, activity.currentRecord.kind, 1);
                String defaultFileName = activity.currentRecord.kind + "_" + index;
                AppUtils.writeCsv(defaultFileName, contentList);
                // This path only builds the toast text, and writeCsv gets just the base name. For
                // example, kind K with counter 1 gives K_1, and the counter becomes 2.
                String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/_qr_code_/";
                Toast.makeText(activity, String.format(activity.getResources().getString(R.string.save_tip),
                        absolutePath + activity.currentRecord.kind + "_" + index + ".csv"), Toast.LENGTH_SHORT).show();
                AppUtils.savePreference(activity, activity.currentRecord.kind, Integer.valueOf(index + 1));
                break;
            case R.id.save_text:
                int textIndex = AppUtils.getIntPreference(activity, activity.currentRecord.kind, 1);
                String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/_qr_code_/";
                // Concatenating with "" turns a null content into the text "null". The file name
                // has no underscore, for example K2.txt.
                AppUtils.writeTextFile("" + activity.currentRecord.getContentText(), dir, activity.currentRecord.kind + textIndex + ".txt");
                AppUtils.savePreference(activity, activity.currentRecord.kind, Integer.valueOf(textIndex + 1));
                Toast.makeText(activity, String.format(activity.getResources().getString(R.string.save_tip), dir), Toast.LENGTH_SHORT).show();
                break;
        }

        // true is returned for every item, whether or not a case matched it.
        return true;
    }
}
