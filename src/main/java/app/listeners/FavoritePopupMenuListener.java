/*
 * Carries out the popup menu actions for one favorite record: delete, share, edit, save as CSV,
 * save as text and rename. Delete and rename write through QrCodeStore and then call
 * FavoriteActivity.reloadFavorites so the list shows the change. Both save actions share one
 * counter per kind in preferences, read once at the top of each click and raised by one after
 * writing. Every item returns true.
 */
package app.listeners;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import core.common.util.AppUtils;

import com.pellevan.scanner.CreateCodeActivity;
import com.pellevan.scanner.FavoriteActivity;
import com.pellevan.scanner.ProductActivity;
import com.pellevan.scanner.R;

import app.billing.ScanState;
import app.codes.model.ScanResult;
import app.dialog.InputDialog;
import app.dialog.InputListener;
import app.history.QrCodeStore;

import java.util.ArrayList;

public class FavoritePopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final FavoriteActivity activity;
    public final ScanResult result;

    public FavoritePopupMenuListener(FavoriteActivity activity, ScanResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The counter key is the record's kind, with a default of 1. For example, a first save of
        // kind K writes K_1.csv and stores 2, and a following text save writes K2.txt.
        int index = AppUtils.getIntPreference(activity, result.kind, 1);
        switch (item.getItemId()) {
            case R.id.del:
                // The reload after the delete is what removes the row from the list.
                QrCodeStore.getInstance(activity).delete(result);
                FavoriteActivity.reloadFavorites(activity);
                break;
            case R.id.share:
                if(result != null) {
                    // Source "0" goes straight to shareText. Other sources show a QR image, built
                    // from the text for QR_CODE and from the whole record otherwise.
                    if (result.source.equals("0")) {
                        AppUtils.shareText(activity, result.getContentText(), result.format);
                    } else {
                        if (result.format.equals("QR_CODE")) {
                            FavoriteActivity.showQrCodeFromText(activity, result.getContentText());
                        } else {
                            FavoriteActivity.showQrCodeFromRecord(activity, result);
                        }
                    }
                }
                break;
            case R.id.eidte:
                // remember the record that is about to be edited
                ScanState.SingletonHolder.instance.qrCode = result;
                Intent intent;
                // Type code "10" goes to ProductActivity with the barcode format name as "type".
                // Any other code goes to CreateCodeActivity with the code itself, which matches
                // the two kinds of "type" value that CreateTypeListener sends.
                if(!result.getTypeCode().equals("10")) {
                    intent = new Intent(activity, CreateCodeActivity.class);
                    intent.putExtra("type", result.getTypeCode());
                }else {
                    intent = new Intent(activity, ProductActivity.class);
                    intent.putExtra("type", result.format);
                }
                activity.startActivity(intent);
                break;
            case R.id.save_csv:
                ArrayList<String> contentList = new ArrayList<>();
                contentList.add(result.getContentText());
                String defaultFileName = result.kind + "_" + index;
                AppUtils.writeCsv(defaultFileName, contentList);
                // absolutePath only builds the toast text. writeCsv is given just the base name
                // and the lines.
                String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/_qr_code_/";
                Toast.makeText(activity, String.format(activity.getResources().getString(R.string.save_tip),
                        absolutePath + result.kind + "_" + index + ".csv"), Toast.LENGTH_SHORT).show();
                AppUtils.savePreference(activity, result.kind, Integer.valueOf(index + 1));
                break;
            case R.id.save_text:
                String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/_qr_code_/";
                // Unlike the CSV name, this one has no underscore: kind K with counter 3 gives
                // K3.txt in dir.
                AppUtils.writeTextFile(result.getContentText(), dir, result.kind + index + ".txt");
                AppUtils.savePreference(activity, result.kind, Integer.valueOf(index + 1));
                // This toast names only the folder, not the file.
                Toast.makeText(activity, String.format(activity.getResources().getString(R.string.save_tip), dir), Toast.LENGTH_SHORT).show();
                break;
            case R.id.re_name:
                InputDialog dialog = new InputDialog(activity, new InputListener() {
                    @Override
                    public void onSubmit(String input) {
                        // TextUtils.isEmpty is true for both null and the empty string, so either
                        // is rejected with a toast before any store write.
                        if (TextUtils.isEmpty(input)) {
                            Toast.makeText(activity, activity.getString(R.string.can_not_null), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        QrCodeStore.getInstance(activity).updateName(result, input);
                        FavoriteActivity.reloadFavorites(activity);
                    }

                    @Override
                    public void onCancel(String content) {
                    }
                });
                dialog.show();
                // Dialog.show does not block, so this toast appears as the dialog opens, before
                // any input is submitted.
                Toast.makeText(activity, "rename", Toast.LENGTH_SHORT).show();
                break;
        }
        // Returning true marks the click as handled for every item, including ids that match no
        // case.
        return true;
    }
}
