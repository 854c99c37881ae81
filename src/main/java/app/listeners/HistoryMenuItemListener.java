/*
 * Carries out the per-record popup menu on the history screen for the record it was built with:
 * delete, rename, save as text or CSV, share, and open for editing. Delete and rename write
 * through QrCodeStore and then reload history for the activity's currentType. The save branches
 * number their files with a preference counter keyed by the record's kind. Sharing either sends
 * text directly or renders an image on a new thread, after mapping the stored format name to a
 * ZXing BarcodeFormat.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import core.common.util.AppUtils;

import com.pellevan.scanner.CreateCodeActivity;
import com.pellevan.scanner.HistoryActivity;
import com.pellevan.scanner.ProductActivity;
import com.pellevan.scanner.R;
import com.google.zxing.BarcodeFormat;

import app.codes.model.ScanResult;
import app.dialog.InputDialog;
import app.dialog.InputListener;
import app.history.QrCodeStore;
import app.billing.ScanState;

import java.util.ArrayList;

public class HistoryMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final HistoryActivity activity;
    public final ScanResult record;

    public HistoryMenuItemListener(HistoryActivity activity, ScanResult record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The counter is read on every click, even for branches that never use it. It defaults to
        // 1 and is shared by the text and CSV saves of every record of the same kind.
        int num = AppUtils.getIntPreference(activity, record.kind, 1);
        switch (menuItem.getItemId()){
            case R.id.del:
                // Deletion here takes effect at once, with no confirmation dialog, unlike the
                // batch and detail-screen menus.
                QrCodeStore.getInstance(activity).delete(record);
                HistoryActivity.loadHistory(activity,""+ activity.currentType);
                break;
            case R.id.re_name:
                InputDialog renameDialog=new InputDialog(activity, new InputListener() {
                    @Override
                    public void onSubmit(String content) {
                        // An empty or null name only shows a toast and leaves the record
                        // unchanged.
                        if(TextUtils.isEmpty(content)){
                            Toast.makeText(activity,activity.getString(R.string.can_not_null),Toast.LENGTH_SHORT).show();
                        }else {
                            QrCodeStore.getInstance(activity).updateName(record, content);
                            // History is reloaded only after a rename has been written.
                            HistoryActivity.loadHistory(activity,""+ activity.currentType);
                        }
                    }

                    @Override
                    public void onCancel(String content) {

                    }
                });
                renameDialog.show();
                break;
            case R.id.save_text:
                String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/_qr_code_/";
                String contents = "";
                contents += record.getContentText();
                // The file name is the kind followed by the counter; e.g. a stored 2 writes
                // <kind>2.txt and then stores 3.
                AppUtils.writeTextFile(contents, dir, record.kind + num + ".txt");
                AppUtils.savePreference(activity, record.kind, Integer.valueOf(num + 1));
                // The toast names only the directory.
                Toast.makeText(activity, String.format(activity.getResources().getString(R.string.save_tip), dir), Toast.LENGTH_SHORT).show();
                break;
            case R.id.save_csv:
                ArrayList<String> rows = new ArrayList<>();
                rows.add(record.getContentText());
                AppUtils.writeCsv(record.kind+ "_" + num, rows);
                // dir is declared in the save_text case. Switch cases share one scope, and that
                // declaration's assignment is skipped on this path, so dir must be assigned here
                // before it is used.
                dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/_qr_code_/";
                Toast.makeText(activity, String.format(activity.getResources().getString(R.string.save_tip), dir + record.kind+ "_" + num + ".csv"), Toast.LENGTH_SHORT).show();
                // Text and CSV saves of one kind draw from a single sequence; e.g. <kind>3.txt may
                // be followed by <kind>_4.csv.
                AppUtils.savePreference(activity, record.kind, Integer.valueOf(num + 1));
                break;
            case R.id.share:
                // currentType 0 passes text and format straight to shareText; other types share an
                // image from a new thread.
                if(activity.currentType==0){
                    AppUtils.shareText(activity,record.getContentText(),record.format);
                }else{
                    // The activity is captured in a local variable for the lambdas below.
                    Activity context=activity;
                    // This is compared with equals, so a null format throws here.
                    if(record.format.equals("QR_CODE")){
                        new Thread(() -> {
                            AppUtils.shareQrCode(record,context);
                        }).start();
                    }else{
                        String finalText = record.getContentText();
                        // EAN_8 is the starting value. Any format name not matched by the switch,
                        // including the name EAN_8 itself, ends with this value.
                        BarcodeFormat  format = BarcodeFormat.EAN_8;
                        switch (record.format) {
                            case "AZTEC":
                                format = BarcodeFormat.AZTEC;
                                break;
                            case "CODABAR":
                                format = BarcodeFormat.CODABAR;
                                break;
                            case "CODE_39":
                                format = BarcodeFormat.CODE_39;
                                break;
                            case "CODE_93":
                                format = BarcodeFormat.CODE_93;
                                break;
                            case "CODE_128":
                                format = BarcodeFormat.CODE_128;
                                break;
                            case "EAN_13":
                                format = BarcodeFormat.EAN_13;
                                break;
                            case "DATA_MATRIX":
                                format = BarcodeFormat.DATA_MATRIX;
                                break;
                            case "ITF":
                                format = BarcodeFormat.ITF;
                                break;
                            case "MAXICODE":
                                format = BarcodeFormat.MAXICODE;
                                break;
                            case "PDF_417":
                                format = BarcodeFormat.PDF_417;
                                break;
                            case "RSS_14":
                                format = BarcodeFormat.RSS_14;
                                break;
                            case "RSS_EXPANDED":
                                format = BarcodeFormat.RSS_EXPANDED;
                                break;
                            case "UPC_A":
                                format = BarcodeFormat.UPC_A;
                                break;
                            case "UPC_E":
                                format = BarcodeFormat.UPC_E;
                                break;
                            case "UPC_EAN_EXTENSION":
                                format = BarcodeFormat.UPC_EAN_EXTENSION;
                                break;
                        }
                        // This copy is assigned once so the lambda can capture it.
                        BarcodeFormat  finalFormat = format;
                        // Barcode generation and sharing run on a new thread, not on the thread
                        // running the menu callback.
                        new Thread(() -> {
                            AppUtils.shareBarcode(finalText, finalFormat,context);
                        }).start();
                    }
                }
                break;
            case R.id.eidte:
                Intent intent;
                String type = "";
                // The assignment inside the condition stores the record in ScanState before the
                // type check, so it is stored whichever activity is chosen. Type code "10" opens
                // ProductActivity with the format as the "type" extra; any other code opens
                // CreateCodeActivity with the type code as that extra.
                if (!(ScanState.SingletonHolder.instance.qrCode = record).getTypeCode().equals("10")) {
                    intent = new Intent(activity, CreateCodeActivity.class);
                    type = record.getTypeCode();
                } else {
                    intent = new Intent(activity, ProductActivity.class);
                    type = record.format;
                }
                intent.putExtra("type", type);
                activity.startActivity(intent);
            break;
        }
        // Always returns true, so every item is reported as handled.
        return true;
    }
}
