package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import c.b.k.x;

import com.pellevan.scanner.ShowHistoryActivity;

import app.codes.adapter.ItemClickListener;
import app.billing.BarcodeType;

/**
 * Reacts to a BarcodeType chosen for the history item shown in ShowHistoryActivity.
 */
public class ShowHistoryActionListener implements ItemClickListener {
    public final ShowHistoryActivity activity;

    public ShowHistoryActionListener(ShowHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int i, Object pos) {
        BarcodeType type = (BarcodeType) pos;
        Log.e("type", type.toString());
        // Every case below dereferences historyItem, so a missing item ends the click here.
        if (activity.historyItem == null) {
            return;
        }
        // The action is picked by the position of the selected type
        switch (type.ordinal()) {
            // Reordering or inserting BarcodeType constants changes which action each type runs;
            // ordinals above 12 do nothing.
            case 0:
                x.a(activity.historyItem, (Context) activity);
                break;
            case 1:
                x.b(activity.historyItem.location, activity);
                break;
            case 2:
                x.b(activity.historyItem, activity);
                break;
            case 3:
                x.b(activity, activity.historyItem);
                break;
            case 4:
                if (activity.historyItem != null) {
                    // Source "0" passes the content text and its format; any other source passes
                    // qrBitmap instead.
                    if (activity.historyItem.source.equals("0")) {
                        x.b(activity,activity.historyItem.getContentText(),activity.historyItem.format);
                    }else{
                        x.a(activity, activity.qrBitmap);
                    }
                }
                break;
            case 5:
                x.e(activity.historyItem.app, activity);
                break;
            case 6:
                x.c(activity.historyItem.getWifiPassword());
                // The Wi-Fi settings screen opens only after x.c has been given the password.
                activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case 7:
                x.c(activity.historyItem.product, activity);
                break;
            case 8:
                x.a(activity, activity.historyItem);
                break;
            case 9:
                x.d(activity.historyItem.url, activity);
                break;
            case 10:
                x.a(activity.historyItem.getContentText(),activity);
                break;
            case 11:
                x.c(activity.historyItem, activity);
                break;
            case 12:
                x.c(activity.historyItem.getContentText());
                break;
            default:
                break;
        }
    }
}
