/*
 * Base activity that, on create, adds itself to App.activities and ListenerRegistry.listeners and
 * tints the status bar with color A1, then removes itself from both lists on destroy. Back press
 * finishes every tracked activity through ActivityHelper, not just this one.
 */
package app.codes.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import core.common.util.AppUtils;

import com.pellevan.scanner.App;
import com.pellevan.scanner.R;

import app.billing.ListenerRegistry;
import app.billing.data.ScanOutcome;

import e.b.a.b;

/**
 * 页面基类，统一状态栏样式并管理页面堆栈
 */
public class ScanBaseActivity extends AppCompatActivity implements ListenerRegistry.RegistryListener {

    public ScanOutcome scanOutcome = null;

    /**
     * Empty on purpose; subclasses override it to react when the registry reports ready.
     */
    @Override
    public void onReady() {

    }

    @Override
    public void onBackPressed() {
        // super is not called, so back closes the whole stack instead of popping one page.
        ActivityHelper.finishAllActivities();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The contains check keeps a repeated onCreate on the same instance from listing it twice.
        if (!App.activities.contains(this)) {
            App.activities.add(this);
        }

        AppUtils.setStatusBarColor(getResources().getColor(R.color.A1), getWindow());

        if (!ListenerRegistry.listeners.contains(this)) {
            ListenerRegistry.listeners.add(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing here stops the static list from holding a reference to the destroyed activity.
        if (App.activities.contains(this)) {
            App.activities.remove(this);
        }

        if (ListenerRegistry.listeners.contains(this)) {
            ListenerRegistry.listeners.remove(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        b.a(this).c();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onStart() {
        super.onStart();

        b.a(this).I();

        App app = App.instance;
        // Starting any page resets the app-wide pendingStart flag.
        if (app.pendingStart) {
            app.pendingStart = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        b.a(this).S();
    }

    @Override
    public void onResume() {
        super.onResume();
        b.a(this).d();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
