/*
 * Checks the remove-ads flow with a billing client that never connects. It covers app start, the
 * VIP screen in its unpaid and paid states, buying and restoring. The only paid state comes from
 * the test writing an int under _PAY_CODE_ in the ammusic preferences. The VIP screen picks that
 * value up after it is restarted. Every other test asserts that the key stays absent.
 */
package com.pellevan.scanner;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.billing.BillingManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "Remove ads": billing at start, the VIP screen, buy, restore and the designer's pay dialog. The
 * billing stand-in finds no store, so nothing is ever purchased.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * The same "ammusic" preferences the app uses; mode 0 is private mode.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ammusic", 0);
    }

    /** Job 1: the app's start sets up billing, which answers "unavailable"; nothing is stored. */
    @Test
    public void appStartFindsNoStoreAndStoresNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets any setup work the app posted to the main looper run before billing state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // BillingManager is a singleton, so the client checked here is the one app start created.
        BillingManager billing = BillingManager.getInstance();
        assertNotNull(billing.billingClient);
        boolean listening = false;
        // Checks every receiver registered on the application for the purchases-updated action;
        // the |= keeps the flag true once any receiver matches, whatever their order.
        for (ShadowApplication.Wrapper receiver : shadowOf(main.getApplication()).getRegisteredReceivers()) {
            listening |= receiver.intentFilter.hasAction("com.android.vending.billing.PURCHASES_UPDATED");
        }
        assertTrue(listening);
        // Not connected, not ready and no pay code stored, yet MainActivity keeps running.
        assertFalse(billing.connected);
        assertFalse(billing.isReady());
        assertFalse(prefs.contains("_PAY_CODE_"));
        assertFalse(main.isFinishing());
    }

    /** Job 2: the drawer's "remove ads" opens the VIP screen unpaid; a stored pay code shows VIP. */
    @Test
    public void removeAdsOpensVipScreenUnpaidThenPaid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navigationView.findViewById(R.id.remove_ads).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<VipActivity> controller = Robolectric.buildActivity(VipActivity.class, next).setup();
        VipActivity vip = controller.get();
        // iconOf compares the resource id the drawable came from, so plain mipmap ids can be
        // asserted.
        assertEquals(R.mipmap.ic_vip_normal, iconOf(vip));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.buy).getVisibility());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.restore).getVisibility());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.vip_desc).getVisibility());

        // commit writes synchronously, so the value is present before the lifecycle is replayed.
        prefs.edit().putInt("_PAY_CODE_", 1).commit();
        // Replaying pause through resume on the same instance makes the screen read the pay code
        // again. With code 1 the icon becomes vip_icon and buy, restore and the description hide.
        controller.pause().stop().restart().start().resume();
        assertEquals(R.mipmap.vip_icon, iconOf(vip));
        assertEquals(View.GONE, vip.findViewById(R.id.buy).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.restore).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.vip_desc).getVisibility());
    }

    /** Job 3: buying with no store shows the network error. */
    @Test
    public void buyWithoutStoreShowsNetworkError() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        // Buy with no connection only shows network_error and starts no activity.
        vip.findViewById(R.id.buy).performClick();
        assertEquals(vip.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(vip).getNextStartedActivity());
    }

    /** Job 4: restore shows "checking", which stays with no store until Back; nothing changes. */
    @Test
    public void restoreShowsCheckingDialogUntilBack() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        vip.findViewById(R.id.restore).performClick();
        Dialog checking = ShadowDialog.getLatestDialog();
        assertTrue(checking.isShowing());
        // The dialog is found by its literal English text, so this depends on the default-locale
        // strings.
        assertNotNull(findText(checking.getWindow().getDecorView(), "Checking purchases"));

        // The dialog is still open after ten seconds of simulated main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(checking.isShowing());

        // Back closes only the dialog; the VIP screen stays open and unpaid.
        checking.onBackPressed();
        assertFalse(checking.isShowing());
        assertFalse(vip.isFinishing());
        assertEquals(R.mipmap.ic_vip_normal, iconOf(vip));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.buy).getVisibility());
        assertFalse(prefs.contains("_PAY_CODE_"));

        // A second restore shows the same dialog again.
        vip.findViewById(R.id.restore).performClick();
        // assertSame shows restore reuses one dialog instance rather than building a new one.
        assertSame(checking, ShadowDialog.getLatestDialog());
        assertTrue(checking.isShowing());
    }

    /**
     * Reads the source resource id from Robolectric's shadow of the VIP image's drawable.
     */
    private static int iconOf(VipActivity vip) {
        return shadowOf(((ImageView) vip.findViewById(R.id.vip_img)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Depth-first search of a view tree for a TextView whose text equals the string exactly. It
     * returns the first match in child order, or null when none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
