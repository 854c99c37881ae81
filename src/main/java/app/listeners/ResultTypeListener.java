/*
 * Takes a tapped item from ResultActivity's list, which must be a BarcodeType, logs it at error
 * level under the tag "type" and hands it to the static ResultActivity.performAction.
 */
package app.listeners;

import android.util.Log;

import com.pellevan.scanner.ResultActivity;

import app.billing.BarcodeType;
import app.codes.adapter.ItemClickListener;

public class ResultTypeListener implements ItemClickListener {
    public final ResultActivity activity;

    public ResultTypeListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position, Object obj) {
        BarcodeType type = (BarcodeType) obj;
        Log.e("type", type.toString());
        ResultActivity.performAction(activity, type);
    }
}
