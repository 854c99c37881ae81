/*
 * Runs the main scanning screen: a ZXingView camera preview, a flash toggle, a front/back camera
 * switch and a left navigation drawer whose header rows each get a listener built around this
 * activity. onStart reads the scanner preferences, calls into zxingView and adds the activity to
 * ObserverRegistry. onStop calls zxingView.c() and removes it again. Scanning a stored image goes
 * from onImageScan to the permission request, then a gallery picker with request code 2, then
 * onActivityResult, which starts a decode task on a background executor. The a(n) method beeps if
 * enabled, stores the converted result in the ScanState singleton and opens ResultActivity; all
 * flags are read from the private "ammusic" preferences file.
 */
package com.pellevan.scanner;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import core.common.util.AppUtils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import d.a.a.a.d_2;
import d.a.a.a.g;
import d.a.a.a.n;

import app.listeners.MainCreateClickListener;
import app.listeners.MainDialogClickListener;
import app.listeners.MainDrawerListener;
import app.listeners.MainFavoriteClickListener;
import app.listeners.MainHistoryClickListener;
import app.listeners.MainMyQrClickListener;
import app.listeners.MainRefreshClickListener;
import app.listeners.MainScanToggleListener;
import app.listeners.MainSettingClickListener;
import app.MainShareClickListener;
import app.listeners.MainStartClickListener;
import app.listeners.MainVipClickListener;
import app.billing.ActionCallback;
import app.billing.BeepPlayer;
import app.billing.ScanState;
import app.billing.observer.ObserverRegistry;
import app.codes.activity.ActivityHelper;
import app.codes.activity.ScanBaseActivity;
import app.dialog.ConfirmDialog;
import app.dialog.RatingDialog;

/**
 * Passed to zxingView.setDelegate in onCreate, and held in ObserverRegistry's observer list only
 * between onStart and onStop.
 */
public class MainActivity extends ScanBaseActivity implements g.b {

    /**
     * These views are looked up in onCreate, so every method that uses them assumes onCreate has
     * already run.
     */
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public ZXingView zxingView;
    public ImageView flashButton;
    /**
     * Starts true; onReversal passes the front camera to zxingView.b(int) while it is true and the
     * back camera while it is false, then flips it.
     */
    public boolean backCamera = true;

    /**
     * Set only in onCreate, on the launch that shows the rating dialog; onStart reads it together
     * with the drawer state.
     */
    public boolean ratingDialogShown;

    /**
     * The order is c(), then b(int) with the chosen facing, then b(). backCamera flips only after
     * b(int) returns, so if that call throws, the flag keeps its old value and the catch still
     * calls b(); for example, starting from true, a failed switch to the front camera leaves
     * backCamera true.
     */
    public void onReversal(View v) {
        zxingView.c();
        try {
            // switch between the two cameras
            if (backCamera) {
                zxingView.b(Camera.CameraInfo.CAMERA_FACING_FRONT);
                backCamera = false;
            } else {
                zxingView.b(Camera.CameraInfo.CAMERA_FACING_BACK);
                backCamera = true;
            }
            zxingView.b();
        } catch (Exception e) {
            zxingView.b();
        }
    }

    /**
     * Shows the same creat_error toast that a(n) shows for a null result.
     */
    @Override
    public void d() {
        Toast.makeText(this, getString(R.string.creat_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * The picker is not opened here directly; it goes through requestPermissions, so the gallery
     * opens only after the grant callback.
     */
    public void onImageScan(View view) {
        requestPermissions();
    }

    /**
     * All three permissions are asked for together; the picker opens only from the onGranted()
     * callback, and onDenied() leaves the screen as is.
     */
    public final void requestPermissions() {
        AppUtils.requestPermissions(MainActivity.this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                }, new ActionCallback() {
                    @Override
                    public void onGranted() {
                        MainActivity.openImagePicker(MainActivity.this);
                    }

                    @Override
                    public void onDenied() {

                    }
                });
    }

    /**
     * Static wrapper that forwards to the instance method on the given activity.
     */
    public static void requestPermissions(MainActivity activity) {
        activity.requestPermissions();
    }

    public static void openImagePicker(MainActivity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The flag defaults to true when the key is absent, so a fresh install takes the first
        // branch.
        SharedPreferences sp = getSharedPreferences("ammusic", Context.MODE_PRIVATE);
        // The first back press only clears the flag and closes every screen; every later press
        // shows the exit dialog.
        if (sp.getBoolean("onBackPressed_frist", true)) {
            AppUtils.savePreference(this, "onBackPressed_frist", Boolean.valueOf(false));
            ActivityHelper.finishAllActivities();
        } else {
            // q is set to true before the exit dialog shows and back to false in the dismiss
            // listener below; both writes are guarded by a null check.
            if (zxingView != null) {
                zxingView.q = true;
            }
            FirebaseAnalytics.getInstance(this).logEvent(
                    "exit_promo_show", null);
            // All text and both button labels are set before show(). Confirm opens the store page
            // for the package named in the call, while cancel logs an event and ends the process
            // with System.exit(0).
            ConfirmDialog confirmDialog = new ConfirmDialog(MainActivity.this);
            confirmDialog.setContentRes(R.string.remove_ads_desc);
            //设置副标题内容,样式
            if (confirmDialog.subContentView != null) {
                confirmDialog.subContentView.setVisibility(View.VISIBLE);
                confirmDialog.subContentView.setText(R.string.remove_ads_sub_desc);
            }
            //设置确定,取消按钮文字
            if (confirmDialog.negativeButton != null) {
                confirmDialog.negativeButton.setText(R.string.exite);
            }
            if (confirmDialog.positiveButton != null) {
                confirmDialog.positiveButton.setText(R.string.to_see);
            }
            confirmDialog.listener = new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent(
                            "exit_promo_ok", null);
                    AppUtils.openStorePage("com.pellevan.scannerpro", MainActivity.this);
                }

                @Override
                public void onCancel() {
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent(
                            "exit_promo_exit", null);
                    System.exit(0);
                }
            };
            // Runs whenever the dialog is dismissed, which puts q back to false once the dialog
            // closes while the process is still alive.
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (zxingView != null) {
                        zxingView.q = false;
                    }
                }
            });
            confirmDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and a null intent are ignored, and only request code 2, sent by
        // openImagePicker, is handled.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 2) {
                String picturePath = AppUtils.getPickedImagePath(MainActivity.this, data);
                Log.d("Marlo", "path:" + picturePath);

                // TextUtils.isEmpty covers both null and empty, so a path that cannot be resolved
                // skips decoding without any message.
                if (!TextUtils.isEmpty(picturePath)) {
                    // decode the picked image in the background
                    d_2 decodeTask = new d_2(picturePath, zxingView);
                    // executeOnExecutor with THREAD_POOL_EXECUTOR lets the task run in parallel
                    // instead of queueing behind other AsyncTasks on the default serial executor.
                    // The running task is then stored in zxingView.g_3.
                    decodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    zxingView.g_3 = decodeTask;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);
        // The fullscreen flag is applied on KitKat and later only. addFlags repeats a flag that
        // setFlags has already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        navigationView = findViewById(R.id.navigationView);
        drawerLayout = findViewById(R.id.drawerLayout);
        zxingView = findViewById(R.id.zxingview);
        // Registers this activity, which implements g.b, with the view.
        zxingView.setDelegate(this);
        // register the drawer listener
        drawerLayout.addDrawerListener(new MainDrawerListener(this));
        flashButton = findViewById(R.id.ivFlash);
        flashButton.setOnClickListener(new MainScanToggleListener(this));
        // The first launch only clears the flag. The rating dialog shows on a later launch, at
        // most once, because _parse_shwo_ is then stored as true. ratingDialogShown is read in
        // onStart.
        if (getSharedPreferences("ammusic", MODE_PRIVATE).getBoolean("_isFristload_", true)) {
            AppUtils.savePreference(this, "_isFristload_", false);
        } else {
            boolean ratingShown = getSharedPreferences("ammusic", MODE_PRIVATE).getBoolean("_parse_shwo_", false);
            if (!ratingShown) {
                new RatingDialog(MainActivity.this).show();
                ratingDialogShown = true;
                AppUtils.savePreference(this, "_parse_shwo_", true);
            }
        }
        // The header is inflated without a parent and added to navigationView by hand, so its rows
        // are looked up inside the header rather than through the activity's findViewById.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_navigation, null);
        navigationView.addView(header);

        // Each row gets its own listener constructed with this activity, and the listener class
        // decides what the click does; for example, scan_image_lay is wired to
        // MainRefreshClickListener.
        header.findViewById(R.id.scan_lay).setOnClickListener(new MainStartClickListener(this));
        header.findViewById(R.id.scan_image_lay).setOnClickListener(new MainRefreshClickListener(this));
        header.findViewById(R.id.favorite_lay).setOnClickListener(new MainFavoriteClickListener(this));
        header.findViewById(R.id.history_lay).setOnClickListener(new MainHistoryClickListener(this));
        header.findViewById(R.id.my_qr_lay).setOnClickListener(new MainMyQrClickListener(this));
        header.findViewById(R.id.creat_qr).setOnClickListener(new MainCreateClickListener(this));
        header.findViewById(R.id.setting_lay).setOnClickListener(new MainSettingClickListener(this));
        header.findViewById(R.id.share_lay).setOnClickListener(new MainShareClickListener(this));
        header.findViewById(R.id.our_rate).setOnClickListener(new MainDialogClickListener(this));
        header.findViewById(R.id.remove_ads).setOnClickListener(new MainVipClickListener(this));
    }

    @Override
    public void onDestroy() {
        // c() runs and the view's field e is cleared before super.onDestroy().
        zxingView.c();
        zxingView.e = null;
        super.onDestroy();
    }

    public void onNavClick(View view) {
        try {
            // DrawerLayout throws IllegalArgumentException when it has no drawer with the
            // requested gravity, and that case is only logged.
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        // Both scanner options default to true when their keys are absent. They are reread on
        // every start, so changes stored while the screen was stopped apply when it returns.
        boolean autoZoom = getSharedPreferences("ammusic", MODE_PRIVATE).getBoolean("_zi_dong_suo_fang_", true);
        zxingView.setIsAutoZoom(autoZoom);
        boolean invertScan = getSharedPreferences("ammusic", MODE_PRIVATE).getBoolean("_INVERT_SCAN_", true);
        zxingView.setSupportLuminanceInvert(invertScan);
        // Runs after both options are applied: b(zxingView.h) first, then b().
        zxingView.b(zxingView.h);
        zxingView.b();
        ObserverRegistry registry = ObserverRegistry.SingletonHolder.instance;
        // The contains check keeps a single entry if onStart runs again without a matching onStop.
        // onStop removes the entry after super.onStop().
        if (!registry.observers.contains(this)) {
            registry.observers.add(this);
        }
        if (!(drawerLayout.isDrawerOpen(Gravity.LEFT)) && !ratingDialogShown) {
            int mode = App.config.mode;
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        zxingView.c();
        // The flash button is shown unselected again whenever the screen stops.
        flashButton.setSelected(false);
        super.onStop();
        ObserverRegistry.SingletonHolder.instance.observers.remove(this);
    }

    @Override
    public void a(n result) {
        try {
            // A null result or a null result.a falls back to the error toast and opens nothing.
            if (result == null || result.a == null) {
                Toast.makeText(this, getString(R.string.creat_error), Toast.LENGTH_SHORT).show();

            } else {
                // Beeping defaults to on when the _sheng_yin_kai_qi_ key is missing.
                boolean beepOn = MainActivity.this
                        .getSharedPreferences("ammusic", Context.MODE_PRIVATE)
                        .getBoolean("_sheng_yin_kai_qi_", true);
                if (beepOn) {
                    new BeepPlayer(this).playBeep();
                }
                // payload is cleared before zxingResult is set, so the singleton holds only this
                // scan's converted result. The intent below carries no extras.
                ScanState.SingletonHolder.instance.payload = null;
                ScanState.SingletonHolder.instance.zxingResult = AppUtils.getZxingResult(result);

                Intent intent = new Intent(this, ResultActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void a(boolean isDark) {

    }

}
