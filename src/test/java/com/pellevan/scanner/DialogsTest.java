/*
 * Tests the rating dialog and the Back behaviour of MainActivity by launching it under Robolectric
 * and checking dialogs, toasts, started intents and the shared preferences the app uses. The
 * rating tests check that a rating is asked for on the second launch but not the first, and that
 * any star or OK stores a flag that stops further prompts. The Back tests seed a preference to
 * choose between closing every screen and showing the exit prompt, then check what each button
 * does.
 */
package com.pellevan.scanner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.ConfirmDialog;
import app.dialog.RatingDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rating dialog (at a later launch and from the drawer) and Back on the scan screen, with its
 * exit prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The same preferences file the app reads, so tests can seed it and check what the app
        // stored.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ammusic", 0);
    }

    /**
     * Builds MainActivity through the whole lifecycle; each call counts as one more launch.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Job 6: the second launch asks for a rating once; five stars open this app's store page. */
    @Test
    public void ratingAtLaterLaunchFiveStarsOpensStorePage() {
        launch();
        // The first launch must not show the rating dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof RatingDialog);

        MainActivity second = launch();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog);
        assertTrue(rating.isShowing());
        rating.findViewById(R.id.star_5).performClick();
        Intent store = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.pellevan.scanner", store.getDataString());
        assertFalse(rating.isShowing());
        // Five stars both open the store and store the "already rated" flag.
        assertTrue(prefs.getBoolean("_parse_shwo_", false));

        // Cleared so that a null latest dialog proves the third launch showed none.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Job 6: from the drawer's "rate", fewer than five stars thank the user and store the flag. */
    @Test
    public void drawerRateFewerStarsThanks() {
        MainActivity main = launch();
        main.navigationView.findViewById(R.id.our_rate).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog);
        rating.findViewById(R.id.star_3).performClick();
        assertEquals(main.getString(R.string.pra_thanks), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(rating.isShowing());
        assertTrue(prefs.getBoolean("_parse_shwo_", false));
    }

    /** Rating buttons: "later" and "close" only dismiss; OK with no star stores the flag only. */
    @Test
    public void ratingButtons() {
        MainActivity main = launch();
        // "Later" and "close" are each tried on a new dialog; neither may write the flag.
        for (int button : new int[]{R.id.negative, R.id.cancel}) {
            main.navigationView.findViewById(R.id.our_rate).performClick();
            Dialog rating = ShadowDialog.getLatestDialog();
            rating.findViewById(button).performClick();
            assertFalse(rating.isShowing());
            assertFalse(prefs.contains("_parse_shwo_"));
        }
        main.navigationView.findViewById(R.id.our_rate).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        // OK with no star chosen only stores the flag, with no store page and no toast.
        rating.findViewById(R.id.positive).performClick();
        assertFalse(rating.isShowing());
        assertTrue(prefs.getBoolean("_parse_shwo_", false));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    /** Job 7: the first Back ever stores the flag and closes every screen. */
    @Test
    public void firstBackClosesAllScreens() {
        MainActivity main = launch();
        // A second screen is opened to check that the first Back finishes it too.
        Activity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        main.onBackPressed();
        // The default is true, so reading false proves the app stored false.
        assertFalse(prefs.getBoolean("onBackPressed_frist", true));
        assertTrue(main.isFinishing());
        assertTrue(vip.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
    }

    /** Job 7: later, Back shows the exit prompt; "take a look" opens the pro app's store page. */
    @Test
    public void laterBackShowsExitPrompt() {
        // Seeds the flag as already past the first Back, so Back takes the prompt path.
        prefs.edit().putBoolean("onBackPressed_frist", false).commit();
        MainActivity main = launch();
        main.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof ConfirmDialog);
        assertTrue(prompt.isShowing());
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.remove_ads_desc), text(prompt, R.id.content));
        assertEquals(main.getString(R.string.remove_ads_sub_desc), text(prompt, R.id.sub_content));
        assertEquals(main.getString(R.string.exite), text(prompt, R.id.negative));
        assertEquals(main.getString(R.string.to_see), text(prompt, R.id.positive));
        assertTrue(main.zxingView.q);

        prompt.findViewById(R.id.positive).performClick();
        // The looper is run so any work the click posted has run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.pellevan.scannerpro", store.getDataString());
        assertFalse(prompt.isShowing());
        assertFalse(main.zxingView.q);
    }

    /** Job 7: dismissing the prompt with Back resumes the scanner and leaves the app open. */
    @Test
    public void dismissingExitPromptResumesScanner() {
        prefs.edit().putBoolean("onBackPressed_frist", false).commit();
        MainActivity main = launch();
        main.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(main.zxingView.q);
        // Back on the dialog cancels it instead of pressing either button.
        prompt.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertFalse(main.zxingView.q);
        assertFalse(main.isFinishing());
        // No activity may be started when the prompt is merely dismissed.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static String text(Dialog dialog, int id) {
        // Reads a TextView inside the dialog; the ids checked here must be TextViews.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
