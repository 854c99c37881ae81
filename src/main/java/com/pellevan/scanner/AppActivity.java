package com.pellevan.scanner;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.codes.activity.ScanBaseActivity;
import app.codes.adapter.AppAdapter;
import app.codes.model.CodeTypeEntry;
import app.codes.model.ScanResult;
import app.history.QrCodeStore;
import app.listeners.AppListUpdateRunnable;

import core.common.util.AppUtils;

import java.util.ArrayList;

/**
 * Lists the installed launchable apps. A tap (AppDetailCallback) hides the list and shows the QR
 * code of the app's market link.
 */
public class AppActivity extends ScanBaseActivity {
    public String marketUrl;
    public RecyclerView recyclerView;
    /**
     * Starts GONE, and is shown in place of the list once an app is picked.
     */
    public View detailLayout;
    public TextView detailText;
    public ImageView coverImage;
    public ScanResult qrResult;
    public AppAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        recyclerView = findViewById(R.id.recyclerView);
        detailLayout = findViewById(R.id.detail_lay);
        detailText = findViewById(R.id.result_text);
        coverImage = findViewById(R.id.cover);
        // The package list is read off the main thread and handed to AppListUpdateRunnable.
        new Thread(() -> {
            PackageManager pm = getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ArrayList<CodeTypeEntry> list = new ArrayList<>();
            for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
                CodeTypeEntry entry = new CodeTypeEntry();
                entry.title = String.valueOf(info.loadLabel(pm));
                entry.packageName = info.activityInfo.packageName;
                entry.icon = info.loadIcon(pm);
                list.add(entry);
            }
            runOnUiThread(new AppListUpdateRunnable(this, list));
        }).start();
    }

    /**
     * Runs on a worker thread. The image and the record in the created history are applied on
     * the UI thread.
     */
    public void generateQrCode(String url) {
        ScanResult record = qrResult;
        try {
            Bitmap bitmap = AppUtils.createQrBitmap(url, 600, null);
            runOnUiThread(() -> {
                coverImage.setImageBitmap(bitmap);
                QrCodeStore.getInstance(this).insert(record);
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> Toast.makeText(this, getString(R.string.creat_error), Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Back is two-step. While a code is shown, it returns to the list. Only the next back closes
     * the activity.
     */
    public void onBackClick(View view) {
        if (detailLayout.getVisibility() == View.VISIBLE) {
            detailLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }
}
