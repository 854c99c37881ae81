package com.pellevan.scanner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.billing.BillingManager;

import core.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. It keeps the live screens and starts billing, whose results are stored under
 * "_PAY_CODE_".
 */
public class App extends Application {
    public static App instance;
    public static Context context;
    /**
     * The live screens. ScanBaseActivity adds each page in onCreate and removes it in onDestroy.
     */
    public static List<Activity> activities = new ArrayList<>();
    public static Config config = new Config();
    public static StatsTracker statsTracker = new StatsTracker();

    /**
     * Starts false, and nothing sets it to true.
     */
    public boolean pendingStart;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        BillingManager.getInstance().initialize(this, new BillingManager.PayCodeListener() {
            @Override
            public void onPayResult() {
                AppUtils.savePreference(context, "_PAY_CODE_", Integer.valueOf(0));
            }

            @Override
            public void onPayResult(int code) {
                AppUtils.savePreference(context, "_PAY_CODE_", Integer.valueOf(code));
            }
        });
    }

    public static class Config {
        public int mode = 0;
    }

    /**
     * Told of each finished export; it keeps nothing.
     */
    public static class StatsTracker {
        public void track() {
        }
    }
}
