/*
 * Handles a tap on an app entry. The entry's package name becomes a market details URI stored on
 * AppActivity. The list is then swapped for the detail panel that shows this URI, and a QR code
 * for it is built on a new thread.
 */
package app.listeners;

import android.view.View;

import com.pellevan.scanner.AppActivity;
import com.google.zxing.BarcodeFormat;

import app.codes.adapter.ItemClickListener;
import app.codes.model.CodeTypeEntry;
import app.codes.model.ScanResult;

public class AppDetailCallback implements ItemClickListener {
    public final AppActivity activity;

    public AppDetailCallback(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position, Object obj) {
        CodeTypeEntry entry = (CodeTypeEntry) obj;
        activity.marketUrl = "market://details?id=" + entry.packageName;
        activity.recyclerView.setVisibility(View.GONE);
        activity.detailLayout.setVisibility(View.VISIBLE);
        activity.detailText.setText(activity.marketUrl.replace("\n", ""));
        activity.qrResult = new ScanResult(BarcodeFormat.QR_CODE, activity.marketUrl);
        // The URI is copied to a local first, so the thread encodes this value even if marketUrl
        // changes again before the thread runs.
        String url = activity.marketUrl;
        new Thread(() -> activity.generateQrCode(url)).start();
    }
}
