/*
 * Runs the action chosen for the record shown on the history detail screen. The selected item's
 * data is cast to BarcodeType, and its ordinal picks one AppUtils call. Each call is fed from
 * activity.historyItem, or from activity.qrBitmap when an image is shared.
 */
package app.listeners;

import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import core.common.util.AppUtils;

import com.pellevan.scanner.ShowHistoryActivity;

import app.codes.adapter.ItemClickListener;
import app.billing.BarcodeType;

public class ShowHistoryActionListener implements ItemClickListener {
    public final ShowHistoryActivity activity;

    public ShowHistoryActionListener(ShowHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position, Object data) {
        // A payload that is not a BarcodeType throws ClassCastException, and a null payload throws
        // at the toString call below.
        BarcodeType type = (BarcodeType) data;
        Log.e("type", type.toString());
        // When there is no current record, nothing happens after the log line.
        if (activity.historyItem == null) {
            return;
        }
        // The action is picked by the selected type's ordinal
        switch (type.ordinal()) {
            // The mapping depends on BarcodeType's declaration order, so reordering its constants
            // changes which action each one runs; ordinals above 12 do nothing.
            case 0:
                AppUtils.addContact(activity.historyItem, activity);
                break;
            case 1:
                AppUtils.openMap(activity.historyItem.location, activity);
                break;
            case 2:
                AppUtils.dial(activity.historyItem, activity);
                break;
            case 3:
                AppUtils.sendEmail(activity, activity.historyItem);
                break;
            case 4:
                if (activity.historyItem != null) {
                    // A source of "0" shares the content text and format; any other source shares
                    // the rendered bitmap.
                    if (activity.historyItem.source.equals("0")) {
                        AppUtils.shareText(activity,activity.historyItem.getContentText(),activity.historyItem.format);
                    }else{
                        AppUtils.shareBitmap(activity, activity.qrBitmap);
                    }
                }
                break;
            case 5:
                AppUtils.openStorePage(activity.historyItem.app, activity);
                break;
            case 6:
                AppUtils.copyToClipboard(activity.historyItem.getWifiPassword());
                // The Wi-Fi settings screen opens only after the password is copied.
                activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case 7:
                AppUtils.searchProduct(activity.historyItem.product, activity);
                break;
            case 8:
                AppUtils.addCalendarEvent(activity, activity.historyItem);
                break;
            case 9:
                AppUtils.openUrl(activity.historyItem.url, activity);
                break;
            case 10:
                AppUtils.webSearch(activity.historyItem.getContentText(),activity);
                break;
            case 11:
                AppUtils.sendSms(activity.historyItem, activity);
                break;
            case 12:
                // This copies the whole content text, unlike case 6, which copies only the Wi-Fi
                // password.
                AppUtils.copyToClipboard(activity.historyItem.getContentText());
                break;
            default:
                break;
        }
    }
}
