/*
 * Responds to the favorites screen's popup menu. One item clears every favorite after a
 * confirmation dialog, and two others export the favorites' content text to external storage as a
 * numbered text file or CSV. Each branch reads favoriteItems from the activity and acts only when
 * that list is non-empty. File numbers come from a separate preference counter per format, read
 * before writing and advanced by one after, so each export uses the next number.
 */
package app.listeners;

import android.os.Environment;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import core.common.util.AppUtils;

import com.pellevan.scanner.FavoriteActivity;
import com.pellevan.scanner.R;

import app.codes.model.ScanResult;
import app.dialog.ConfirmDialog;
import app.history.QrCodeStore;

import java.util.ArrayList;

public class FavoriteMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final FavoriteActivity favoriteActivity;

    public FavoriteMenuListener(FavoriteActivity favoriteActivity) {
        this.favoriteActivity = favoriteActivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.del:
                // An empty list skips the dialog entirely, so the menu item then has no visible
                // effect.
                if(favoriteActivity.favoriteItems.size()!=0){
                    ConfirmDialog dialog=new ConfirmDialog(favoriteActivity);
                    dialog.setContentText(favoriteActivity.getString(R.string.dialog_delet_all_tip));
                    dialog.listener = new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Runs only on confirm: each favorite is unmarked in the store one at
                            // a time, and loadFavorites is called once the loop finishes.
                            for (ScanResult record : favoriteActivity.favoriteItems) {
                                QrCodeStore.getInstance(favoriteActivity).unmarkLoved(record);
                            }
                            favoriteActivity.loadFavorites();
                        }

                        @Override
                        public void onCancel() {

                        }
                    };
                    dialog.show();
                }
                break;
            case R.id.save_text:
                if(favoriteActivity.favoriteItems.size()!=0){
                    // The counter defaults to 1 when nothing is stored; e.g. a stored 3 writes
                    // Favorite3.txt and then stores 4.
                    int num = AppUtils.getIntPreference(favoriteActivity, "_Favorite_key_text_", 1);
                    String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/_qr_code_/";
                    String contents = "";
                    for (ScanResult record : favoriteActivity.favoriteItems) {
                        // Content texts are appended with no separator between records.
                        contents += record.getContentText();
                    }
                    AppUtils.writeTextFile(contents, dir, "Favorite" + num + ".txt");
                    AppUtils.savePreference(favoriteActivity, "_Favorite_key_text_", Integer.valueOf(num + 1));
                    // This toast reports only the directory, not the file name.
                    Toast.makeText(favoriteActivity, String.format(favoriteActivity.getResources().getString(R.string.save_tip), dir), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.save_csv:
                if(favoriteActivity.favoriteItems.size()!=0){
                    ArrayList<String> rows = new ArrayList<>();
                    for (ScanResult record : favoriteActivity.favoriteItems) {
                        rows.add(record.getContentText());
                    }
                    // The CSV counter is kept apart from the text counter, so Favorite_1.csv and
                    // Favorite1.txt can both be written.
                    int num = AppUtils.getIntPreference(favoriteActivity, "_Favorite_key_csv_", 1);
                    // writeCsv receives only a base name; the path in the toast is built
                    // separately from dir, that base name and .csv.
                    AppUtils.writeCsv("Favorite_" + num, rows);
                    String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/_qr_code_/";
                    Toast.makeText(favoriteActivity, String.format(favoriteActivity.getResources().getString(R.string.save_tip), dir + "Favorite_" + num + ".csv"), Toast.LENGTH_SHORT).show();
                    AppUtils.savePreference(favoriteActivity, "_Favorite_key_csv_", Integer.valueOf(num + 1));
                }
                break;
        }
        // Returns true for every item, including ids not matched above, which marks the click as
        // handled.
        return true;
    }
}
