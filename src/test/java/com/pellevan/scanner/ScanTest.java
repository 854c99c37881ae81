/*
 * Covers the launcher's permission handling, the scan screen's own controls and drawer, scanning a
 * picked gallery image, and the hand-off of a decoded code to the result screen. Test images are
 * made by encoding text with ZXing's MultiFormatWriter into a black-and-white bitmap and writing
 * it as a PNG in the cache directory. pick then answers the gallery request with that file's URI
 * and polls until either an activity starts or a toast appears. Drawer tests press nav_btn and run
 * frames before asserting. ResultTest reuses the static text helper.
 */
package com.pellevan.scanner;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.billing.ScanState;
import app.dialog.ConfirmDialog;
import d.a.a.a.n;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Launch, the scan screen, scanning a picked image and the drawer (issue 9, jobs 1-6). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    /**
     * Order matters: indices 0 and 1 are storage and index 2 is camera, matching the grant-result
     * arrays passed to onRequestPermissionsResult.
     */
    static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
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
    public void launchWithPermissionsOpensMain() {
        // With all three granted, Loading starts MainActivity and finishes itself.
        shadowOf(app).grantPermissions(PERMS);
        Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
        assertEquals(MainActivity.class.getName(), started(loading));
        assertTrue(loading.isFinishing());
    }

    @Test
    public void cameraRefusedOffersRetryOrClose() {
        Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
        // With nothing granted, Loading asks for permissions with request code 1001.
        ShadowActivity.PermissionsRequest asked = shadowOf(loading).getLastRequestedPermission();
        assertEquals(1001, asked.requestCode);
        // storage granted, camera refused: the retry dialog, whose confirm asks again
        shadowOf(app).grantPermissions(PERMS[0], PERMS[1]);
        // In the result array 0 means granted and -1 denied, so here only the camera is refused;
        // the shadow grants are set to match.
        loading.onRequestPermissionsResult(1001, PERMS, new int[]{0, 0, -1});
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.camarr_error), dialog.contentView.getText().toString());
        // Confirm asks again, shown by a new request object replacing the first.
        dialog.findViewById(R.id.positive).performClick();
        assertNotSame(asked, shadowOf(loading).getLastRequestedPermission());
        assertFalse(loading.isFinishing());
        // refused again: close finishes the launcher
        shadowOf(loading).clearNextStartedActivities();
        loading.onRequestPermissionsResult(1001, PERMS, new int[]{0, 0, -1});
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        assertTrue(loading.isFinishing());
        assertNull(shadowOf(loading).getNextStartedActivity());
        // camera granted while storage is refused still opens the scanner
        Loading again = Robolectric.buildActivity(Loading.class).setup().get();
        shadowOf(app).grantPermissions(PERMS[2]);
        shadowOf(app).denyPermissions(PERMS[0], PERMS[1]);
        // Storage refused and camera granted still reaches MainActivity, so only the camera result
        // decides.
        again.onRequestPermissionsResult(1001, PERMS, new int[]{-1, -1, 0});
        assertEquals(MainActivity.class.getName(), started(again));
    }

    @Test
    public void firstLaunchIsRecordedAndSetsUpTheScanner() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The stored value defaults to true when absent, so reading false proves the first launch
        // wrote it.
        assertFalse(app.getSharedPreferences("ammusic", 0).getBoolean("_isFristload_", true));
        assertTrue(first.zxingView.autoZoom && first.zxingView.luminanceInvert);
    }

    @Test
    public void pickedImagesReachTheResultScreenOrShowError() throws Exception {
        MainActivity main = grantedMain();
        main.findViewById(R.id.image_scan).performClick();
        // A 300 by 300 QR image of a URL goes through the picker into the result screen, where
        // desc ends with the format name.
        ResultActivity result = follow(pick(main, png(app, "qr", code("https://example.com/p?id=7", BarcodeFormat.QR_CODE, 300, 300))));
        assertEquals("https://example.com/p?id=7", text(result, R.id.content_text));
        assertTrue(text(result, R.id.desc).endsWith(",QR_CODE"));
        // the drawer's "scan image", picked while the drawer is still open
        main.findViewById(R.id.nav_btn).performClick();
        frames(main);
        assertTrue(main.zxingView.q);
        main.findViewById(R.id.scan_image_lay).performClick();
        // A 600 by 200 EAN_13 image decodes to the same digits through the drawer's scan-image
        // row.
        result = follow(pick(main, png(app, "ean", code("5901234123457", BarcodeFormat.EAN_13, 600, 200))));
        assertEquals("5901234123457", text(result, R.id.content_text));
        assertTrue(text(result, R.id.desc).endsWith(",EAN_13"));
        // an image with no code in it
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        main.findViewById(R.id.image_scan).performClick();
        assertEquals(app.getString(R.string.creat_error), pick(main, png(app, "blank", blank)));
    }

    @Test
    public void scanResultBeepsAndOpensResult() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One decoded EAN_13 vibrates for 200 ms, stores the result in the ScanState singleton and
        // starts ResultActivity.
        main.zxingView.e.a(new n("4006381333931", new Result("4006381333931", null, null, BarcodeFormat.EAN_13)));
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(BarcodeFormat.EAN_13, ScanState.SingletonHolder.instance.zxingResult.getBarcodeFormat());
        assertEquals(ResultActivity.class.getName(), started(main));
        // nothing decoded
        main.zxingView.e.a(null);
        assertEquals(app.getString(R.string.creat_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void torchCameraSwitchAndDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each torch tap toggles the button's selected state.
        main.flashButton.performClick();
        assertTrue(main.flashButton.isSelected());
        main.flashButton.performClick();
        assertFalse(main.flashButton.isSelected());

        // Each reversal tap flips zxingView.h between 1 and 0.
        main.findViewById(R.id.reversal).performClick();
        assertEquals(1, main.zxingView.h);
        main.findViewById(R.id.reversal).performClick();
        assertEquals(0, main.zxingView.h);

        main.findViewById(R.id.nav_btn).performClick();
        frames(main);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.LEFT) && main.zxingView.q);
        main.findViewById(R.id.nav_btn).performClick();
        frames(main);
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.LEFT) || main.zxingView.q);
        // the drawer's "scan" row only closes it
        main.findViewById(R.id.nav_btn).performClick();
        frames(main);
        main.findViewById(R.id.scan_lay).performClick();
        frames(main);
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.LEFT));
        // leaving the screen turns the torch button off
        main.flashButton.performClick();
        // onStop is called directly, and it leaves the torch button deselected.
        main.onStop();
        assertFalse(main.flashButton.isSelected());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = grantedMain();
        // Each row pairs a drawer item with the screen it must start; building that screen from
        // the intent shows it opens with those extras.
        Object[][] rows = {{R.id.favorite_lay, FavoriteActivity.class}, {R.id.history_lay, HistoryActivity.class},
                {R.id.my_qr_lay, MyQRCodeActivity.class}};
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            Robolectric.buildActivity(((Class<?>) row[1]).asSubclass(Activity.class), next).setup();
        }

        main.findViewById(R.id.share_lay).performClick();
        // The share row wraps a send intent whose text is the app's store details link.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.pellevan.scanner", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Grants all three permissions before building MainActivity, for paths that need the camera or
     * storage.
     */
    private MainActivity grantedMain() {
        shadowOf(app).grantPermissions(PERMS);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Answers the gallery pick (request 2) with the file; returns the screen then opened or the toast shown. */
    static Object pick(MainActivity main, File image) throws InterruptedException {
        // Resetting first stops a toast from an earlier step from being taken as this pick's
        // outcome.
        ShadowToast.reset();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivity().getAction());
        // Delivers RESULT_OK for the pick, carrying a file URI for the image.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Polls up to 400 rounds of 25 ms (about 10 s). It returns the first started intent, else
        // the latest toast text, else null on timeout.
        for (int i = 0; i < 400; i++) {
            idle();
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null) return next;
            if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
            Thread.sleep(25);
        }
        return null;
    }

    private static ResultActivity follow(Object next) {
        // Casting fails if pick returned a toast string instead of an intent.
        assertEquals(ResultActivity.class.getName(), ((Intent) next).getComponent().getClassName());
        return Robolectric.buildActivity(ResultActivity.class, (Intent) next).setup().get();
    }

    static Bitmap code(String text, BarcodeFormat format, int w, int h) throws Exception {
        // The bitmap takes the matrix's own size, one pixel per cell, with set cells black and the
        // rest white.
        BitMatrix m = new MultiFormatWriter().encode(text, format, w, h);
        Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    static File png(Context context, String name, Bitmap bitmap) throws Exception {
        // PNG is lossless, so the quality value of 100 is ignored. Reusing a name overwrites the
        // earlier file.
        File file = new File(context.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String started(Activity activity) {
        // Takes the next started intent off the queue; it throws if none was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the screen draw a few frames, which is what moves the drawer. */
    private static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Draws the decor view onto an offscreen canvas 20 times, advancing 50 ms of looper time
        // before each draw, about one simulated second.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(canvas);
        }
        // A final idle runs anything the last frame posted.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
