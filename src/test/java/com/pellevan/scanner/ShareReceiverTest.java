/*
 * Robolectric tests for ShowShareActivity receiving ACTION_SEND: shared text is drawn in the
 * format named by EXTRA_SUBJECT, or as a QR code when the subject names no format; a shared image
 * is decoded; an image without a code shows the creat_error toast; a content stream with no file
 * path is copied under the files directory before it is decoded. The activity does its work on
 * background threads, so setUp routes their uncaught exceptions into crashes, and several tests
 * assert that list is empty. share() drives the activity and waits for every new worker thread and
 * the main looper before the test reads the screen; read() decodes the drawn cover again with
 * ZXing to prove what was drawn.
 */
package com.pellevan.scanner;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.pellevan.scanner.DesignerTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Codes shared into the app (ACTION_SEND to ShowShareActivity): text with a format, and images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareReceiverTest {
    /**
     * Synchronized because the handler adds from whatever worker thread failed.
     */
    private final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
    /**
     * Restored in tearDown so the capturing handler does not outlive this test class.
     */
    private Thread.UncaughtExceptionHandler previous;
    /**
     * Threads alive before the test, so share() waits only on threads started after setUp; each
     * thread added here is joined at most once.
     */
    private Set<Thread> seen;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        seen = new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void sharedTextWithAFormatIsDrawnInThatFormat() throws Exception {
        ShowShareActivity a = share(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "HELLO-123").putExtra(Intent.EXTRA_SUBJECT, "CODE_128"));
        assertEquals("HELLO-123", text(a, R.id.content_text));
        // The description ends with the format name after a comma; the subject "CODE_128" is taken
        // as the format.
        assertTrue(text(a, R.id.desc).endsWith(",CODE_128"));
        Bitmap drawn = cover(a);
        // The drawn barcode is 800 pixels wide here, while the QR case below draws 600.
        assertEquals(800, drawn.getWidth());
        Result read = read(drawn);
        assertEquals(BarcodeFormat.CODE_128, read.getBarcodeFormat());
        assertEquals("HELLO-123", read.getText());
        // Failures on worker threads do not fail the test on their own; this check surfaces them.
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void sharedTextWithoutAFormatIsAQrCode() throws Exception {
        ShowShareActivity a = share(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "plain words").putExtra(Intent.EXTRA_SUBJECT, "A note"));
        // "A note" is not a format name, so the text falls back to QR_CODE.
        assertTrue(text(a, R.id.desc).endsWith(",QR_CODE"));
        assertEquals(600, cover(a).getWidth());
        assertEquals("plain words", read(cover(a)).getText());
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void sharedImageIsDecodedAndAnImageWithoutACodeWarns() throws Exception {
        File code = png("code.png", qr("https://example.org/shared"));
        ShowShareActivity a = share(image(Uri.fromFile(code)));
        assertEquals("https://example.org/shared", text(a, R.id.content_text));
        assertTrue(text(a, R.id.desc).endsWith(",QR_CODE"));
        assertEquals("https://example.org/shared", read(cover(a)).getText());

        // A plain white bitmap contains no code at all, which drives the warning path.
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        share(image(Uri.fromFile(png("blank.png", blank))));
        assertEquals(app.getString(R.string.creat_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void sharedStreamWithoutAFilePathIsCopiedAndDecoded() throws Exception {
        // A private file named like the shared one; the final check shows the copy went under
        // shared/ and left this file as it was.
        File mine = new File(app.getFilesDir(), "picture.png"); // a private file of the same name
        Files.write(mine.toPath(), "mine".getBytes());
        Uri uri = Uri.parse("content://other.app.files/shared/picture.png");
        // The content URI has no file behind it, so the shadow resolver is told to serve the PNG
        // bytes as its stream.
        shadowOf(app.getContentResolver()).registerInputStream(uri,
                new FileInputStream(png("source.png", qr("from a stream"))));
        ShowShareActivity a = share(image(uri));
        assertEquals("from a stream", text(a, R.id.content_text));
        // The stream was copied to files/shared/ under the last path segment of the URI.
        assertTrue(new File(app.getFilesDir(), "shared/picture.png").length() > 0);
        assertEquals("mine", new String(Files.readAllBytes(mine.toPath())));
    }

    /** Starts the receiver and lets its worker threads and their UI posts finish. */
    private ShowShareActivity share(Intent intent) throws InterruptedException {
        ShowShareActivity a = Robolectric.buildActivity(ShowShareActivity.class, intent).setup().get();
        // Loops because work posted to the main looper can start more threads, and joined threads
        // can post more work; it stops only after a pass that joined nothing while the main looper
        // was idle.
        while (true) {
            idle();
            boolean joined = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // "Thread-" is the default name prefix of unnamed Java threads; seen.add is true
                // only the first time a thread appears, so each one is joined once.
                if (t.getName().startsWith("Thread-") && seen.add(t)) {
                    // Waits up to 10000 ms; a thread still running after that is not waited on
                    // again.
                    t.join(10000);
                    joined = true;
                }
            }
            // A thread that ended before it was listed has already posted to the main looper.
            if (!joined && shadowOf(Looper.getMainLooper()).isIdle()) {
                return a;
            }
        }
    }

    private static Intent image(Uri uri) {
        return new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
    }

    private static Bitmap qr(String text) throws Exception {
        // A 400 by 400 BitMatrix, copied pixel by pixel: set modules become black and the rest
        // white.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        return b;
    }

    private File png(String name, Bitmap bitmap) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Bitmap cover(ShowShareActivity a) {
        // Assumes the cover ImageView holds a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.cover)).getDrawable()).getBitmap();
    }

    private static Result read(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer turns the luminance into black and white, and MultiFormatReader tries
        // every format it supports; decode throws when no code is found, which fails the calling
        // test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))));
    }

    private static String text(ShowShareActivity a, int id) {
        // String.valueOf turns a null text into "null" rather than throwing.
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }
}
