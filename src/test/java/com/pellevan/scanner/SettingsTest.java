/*
 * Robolectric tests that each of the six settings rows starts at its default, flips when tapped
 * and writes the new value to the "ammusic" shared preferences, and that the scan screen and
 * result screen then follow the stored values. Every test starts and ends with
 * HistoryTest.freshProcess(), so stored settings and history from one test do not carry into the
 * next. ROWS, KEYS and DEFAULTS are read together by index. openSettings reaches the settings
 * screen the way a user does, by tapping the drawer row on a freshly built MainActivity.
 */
package com.pellevan.scanner;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Vibrator;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import d.a.a.a.n;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The six settings rows, and the scanner and result screens following them (issue 9, job 10). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    /**
     * Index i names the same setting in ROWS, KEYS and DEFAULTS, so a row added to or moved in one
     * array has to be added or moved in all three.
     */
    private static final int[] ROWS = {R.id.beep_lay, R.id.invert_lay, R.id.copy_lay, R.id.auto_focus, R.id.touch_focus, R.id.auto_carmer_lay};
    private static final String[] KEYS = {"_sheng_yin_kai_qi_", "_INVERT_SCAN_", "_zi_dong_copy_", "_zi_dong_suo_fang_", "_DA_KAI_SUO_FANG_", "_TOURL_AUTO_"};
    /**
     * Used both as the expected first state of each row and as the getBoolean fallback, so a key
     * that was never written reads back as the default and fails the "flipped" check.
     */
    private static final boolean[] DEFAULTS = {true, true, true, true, false, false};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        HistoryTest.freshProcess();
    }

    @After
    public void tearDown() {
        HistoryTest.freshProcess();
    }

    @Test
    public void rowsShowFlipAndStoreTheirSettings() {
        SettingActivity settings = openSettings();
        for (int i = 0; i < ROWS.length; i++) {
            // The preference key is the assertion message, so a failure names the setting that
            // broke.
            assertEquals(KEYS[i], DEFAULTS[i], settings.findViewById(ROWS[i]).isSelected());
            settings.findViewById(ROWS[i]).performClick();
            assertEquals(KEYS[i], !DEFAULTS[i], settings.findViewById(ROWS[i]).isSelected());
            assertEquals(KEYS[i], !DEFAULTS[i], app.getSharedPreferences("ammusic", 0).getBoolean(KEYS[i], DEFAULTS[i]));
        }
        // A second settings screen built from scratch can only show the flipped values by reading
        // them back from storage.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int i = 0; i < ROWS.length; i++) {
            assertEquals(KEYS[i], !DEFAULTS[i], again.findViewById(ROWS[i]).isSelected());
        }
    }

    @Test
    public void scannerFollowsBeepZoomAndInvert() throws Exception {
        shadowOf(app).grantPermissions(ScanTest.PERMS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.beep_lay).performClick();
        settings.findViewById(R.id.auto_focus).performClick();
        settings.findViewById(R.id.invert_lay).performClick();
        // The lifecycle round trip takes the scan screen to the background and back; the
        // assertions after it expect the new beep, zoom and invert values to be in effect.
        controller.pause().stop().restart().resume();
        // The auto_focus row defaults to on, so the single tap above must have cleared autoZoom.
        assertFalse(main.zxingView.autoZoom);
        // a light-on-dark code is not read with invert off, and is read once it is back on
        Bitmap qr = ScanTest.code("inverted", BarcodeFormat.QR_CODE, 300, 300);
        int[] pixels = new int[300 * 300];
        qr.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        // XOR with 0x00FFFFFF flips the three colour channels and keeps alpha, so 0xFF000000
        // (black) becomes 0xFFFFFFFF (white) and the reverse, giving a light-on-dark code.
        for (int i = 0; i < pixels.length; i++) pixels[i] ^= 0x00FFFFFF;
        qr.setPixels(pixels, 0, 300, 0, 0, 300, 300);
        File inverted = ScanTest.png(app, "inverted", qr);
        main.findViewById(R.id.image_scan).performClick();
        // Invert defaults to on and was tapped off, so picking the light-on-dark image ends in the
        // creat_error text instead of a started screen.
        assertEquals(app.getString(R.string.creat_error), ScanTest.pick(main, inverted));
        // A second tap turns invert back on; the round trip after it brings the scan screen back
        // with the change applied.
        settings.findViewById(R.id.invert_lay).performClick();
        controller.pause().stop().restart().resume();
        main.findViewById(R.id.image_scan).performClick();
        assertEquals(ResultActivity.class.getName(), ((Intent) ScanTest.pick(main, inverted)).getComponent().getClassName());
        // no beep: nothing vibrated
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void resultScreenFollowsCopyAndAutoOpen() {
        SettingActivity settings = openSettings();
        // Copy defaults to on and auto-open to off, so these two taps turn copy off and auto-open
        // on.
        settings.findViewById(R.id.copy_lay).performClick();
        settings.findViewById(R.id.auto_carmer_lay).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A known clip is put in first so the check after the scan shows that nothing overwrote
        // it.
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "before"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.zxingView.e.a(new n("https://example.com/x", new Result("https://example.com/x", null, null, BarcodeFormat.QR_CODE)));
        // The intent the scan screen started next is used to build the result screen, so the
        // result screen sees the scanned text as a real launch would.
        ActivityController<ResultActivity> result = Robolectric.buildActivity(ResultActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // With auto-open on, the result screen starts a VIEW intent for the scanned text as soon
        // as it is set up.
        Intent open = shadowOf(result.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/x", open.getDataString());
        assertEquals("before", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // once per screen: coming back to it opens nothing more
        result.pause().stop().restart().resume();
        // getNextStartedActivity removes the intent it returns, so null here means the round trip
        // started nothing new.
        assertNull(shadowOf(result.get()).getNextStartedActivity());
    }

    /** Opens settings from the scan screen's drawer. */
    private SettingActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.setting_lay).performClick();
        // The settings screen is built from the intent the drawer tap started, not from a bare
        // intent.
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }
}
