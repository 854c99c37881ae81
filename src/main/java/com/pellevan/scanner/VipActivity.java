/*
 * Membership screen. It shows either the member state or the buy and restore options, based on a
 * stored pay code or on the result of a query. onStart reads the integer under "_PAY_CODE_" from
 * private preferences, and a nonzero value shows the member state. Buy starts the BillingManager
 * purchase flow for one product when the client is ready, and otherwise shows a network error
 * toast. Restore shows a full-screen query dialog, asks BillingManager for past purchases through
 * a PayCodeListener (connecting first if needed), and on either callback posts
 * VipDismissDialogRunnable one second later on the handler that onDestroy clears.
 */
package com.pellevan.scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import core.common.util.AppUtils;

import app.listeners.VipDismissDialogRunnable;
import app.codes.activity.ScanBaseActivity;
import app.billing.BillingManager;
import app.billing.ListenerAdapter;

import java.lang.ref.WeakReference;

public class VipActivity extends ScanBaseActivity {
    public ImageView vipImage;
    public TextView buyButton;
    public TextView restoreButton;
    public TextView vipDescription;

    public Dialog queryDialog;
    /**
     * Carries the delayed dialog dismissals; onDestroy drops anything still queued on it.
     */
    public android.os.Handler handler = new Handler();
    public void onStart() {
        super.onStart();
        // 0 is also the default when nothing is stored, so a device with no saved code shows the
        // buy and restore options.
        int s = getSharedPreferences("ammusic", MODE_PRIVATE).getInt("_PAY_CODE_", 0);
        if (s != 0) {
            vipImage.setImageResource(R.mipmap.vip_icon);
            buyButton.setVisibility(View.GONE);
            restoreButton.setVisibility(View.GONE);
            vipDescription.setVisibility(View.GONE);
        } else {
            vipImage.setImageResource(R.mipmap.ic_vip_normal);
            buyButton.setVisibility(View.VISIBLE);
            restoreButton.setVisibility(View.VISIBLE);
            vipDescription.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending dismissal and a showing query dialog go with the screen.
        handler.removeCallbacksAndMessages(null);
        if (queryDialog != null) {
            queryDialog.dismiss();
        }
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        vipImage = (ImageView) findViewById(R.id.vip_img);
        buyButton = (TextView) findViewById(R.id.buy);
        restoreButton = (TextView) findViewById(R.id.restore);
        vipDescription = (TextView) findViewById(R.id.vip_desc);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a ready client no purchase is attempted. The product's details are
                // looked up in skuDetailsMap at the moment of the tap.
                if (BillingManager.getInstance().isReady()) {
                    // A WeakReference lets the manager refer to the activity without keeping it
                    // from being garbage-collected.
                    BillingManager.getInstance().launchPurchaseFlow(new WeakReference<Activity>(VipActivity.this),
                            BillingManager.getInstance().skuDetailsMap.get("com.pellevan.scanner.product.20200727"));
                } else {
                    Toast.makeText(VipActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap and reused afterwards; later taps only show
                // it again.
                if (queryDialog == null) {
                    queryDialog = new AlertDialog.Builder(VipActivity.this).create();
                    queryDialog.show();
                    View parent = LayoutInflater.from(VipActivity.this).inflate(R.layout.dialog_query, null);
                    WindowManager.LayoutParams params = queryDialog.getWindow().getAttributes();
                    // Width comes from AppUtils and height from the default display metrics, so
                    // the dialog spans the screen. The transparent background set below leaves the
                    // drawing to the inflated layout.
                    params.width = AppUtils.getScreenWidth(getApplicationContext());
                    WindowManager windowManager = (WindowManager)getApplicationContext()
                            .getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    params.height = displayMetrics.heightPixels;
                    queryDialog.getWindow().setContentView(parent, params);
                    queryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                } else {
                    queryDialog.show();
                }
                final BillingManager billingManager = BillingManager.getInstance();
                BillingManager.PayCodeListener queryListener = new BillingManager.PayCodeListener() {

                    @Override
                    public void onPayResult() {
                        // Billing callbacks can come in off the main thread, so the view and
                        // handler work is posted with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (handler != null) {
                                    handler.postDelayed(new VipDismissDialogRunnable(VipActivity.this), 1000);
                                }
                            }
                        });
                    }

                    @Override
                    public void onPayResult(final int code) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int val = code;
                                // Same rule as onStart: a nonzero code hides the buy and restore
                                // options and shows the member icon, and 0 shows the options
                                // again.
                                if (val != 0) {
                                    vipImage.setImageResource(R.mipmap.vip_icon);
                                    buyButton.setVisibility(View.GONE);
                                    restoreButton.setVisibility(View.GONE);
                                    vipDescription.setVisibility(View.GONE);
                                } else {
                                    vipImage.setImageResource(R.mipmap.ic_vip_normal);
                                    buyButton.setVisibility(View.VISIBLE);
                                    restoreButton.setVisibility(View.VISIBLE);
                                    vipDescription.setVisibility(View.VISIBLE);
                                }
                                if (handler != null) {
                                    // The dismissal runs one second after the views update;
                                    // onDestroy removes it if the screen closes first.
                                    handler.postDelayed(new VipDismissDialogRunnable(VipActivity.this), 1000);
                                }
                            }
                        });
                    }

                };
                // With a live client the restore query runs now. Otherwise connectClient is given
                // a ListenerAdapter that wraps the manager and the query listener.
                if (billingManager.connected) {
                    billingManager.restorePurchases(queryListener);
                } else {
                    billingManager.connectClient(new ListenerAdapter(billingManager, queryListener));
                }
            }
        });
    }

}
