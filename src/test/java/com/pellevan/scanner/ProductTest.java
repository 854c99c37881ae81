/*
 * Drives the product-barcode screen end to end under Robolectric. Each test taps a format in the
 * create chooser, follows the started intent into ProductActivity, enters content and presses
 * create. It then checks the drawn bitmap, the row kept in QrCodeStore and the save and share
 * actions. Drawing completes off the test thread, so the create helper and the error test poll,
 * sleeping and draining the main looper. HistoryTest.freshProcess runs before and after every
 * test, so store rows and singletons from one test are not seen by the next.
 */
package com.pellevan.scanner;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import java.util.List;

import app.codes.model.ScanResult;
import app.history.QrCodeStore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Product barcodes made from the create chooser's barcode formats (issue 9, job 9). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductTest {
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
    public void validDigitsMakeAStoredBarcodeToSaveAndShare() throws Exception {
        // Position 1 in the nested format list opens the EAN_13 screen, as the title check
        // confirms.
        ProductActivity p = openFromChooser(1);
        assertEquals("EAN_13", ((TextView) p.findViewById(R.id.type_title)).getText().toString());
        // With no bitmap drawn yet, save only shows the bitmap_cteating toast and writes no file.
        p.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.bitmap_cteating), ShadowToast.getTextOfLatestToast());

        create(p, "5901234123457");
        // An EAN_13 code is drawn 800 by 200 pixels, the same size ResultTest expects for a
        // scanned EAN_13.
        assertEquals(800, p.qrBitmap.getWidth());
        assertEquals(200, p.qrBitmap.getHeight());
        assertEquals(View.VISIBLE, p.findViewById(R.id.qr_requst_lay).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.creat_lay).getVisibility());
        // Created codes are stored under type "1", while scanned ones use "0" in ResultTest, so
        // this query sees only the one just made.
        List<ScanResult> created = QrCodeStore.getInstance(app).queryByType("1");
        assertEquals(1, created.size());
        // Joining product and format checks both stored columns in one assertion.
        assertEquals("5901234123457 EAN_13", created.get(0).product + " " + created.get(0).format);

        p.findViewById(R.id.save).performClick();
        // The save toast is the save_bit text followed directly by the file path, so stripping
        // that prefix gives the file to check.
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith(app.getString(R.string.save_bit)));
        File jpg = new File(saved.substring(app.getString(R.string.save_bit).length()));
        assertTrue(jpg.exists() && jpg.getName().endsWith(".jpg"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "_qr_code_"), jpg.getParentFile());

        p.findViewById(R.id.share).performClick();
        // Share starts a chooser, and the send intent it wraps carries the digits as text and the
        // format name as subject.
        Intent send = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("5901234123457", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("EAN_13", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void digitsTheFormatRejectsShowError() throws Exception {
        ProductActivity p = openFromChooser(1);
        ((EditText) p.findViewById(R.id.product)).setText("12345");
        // A rejected value yields only a toast and no bitmap, so this loop waits for any toast,
        // for at most 500 rounds of 10 ms.
        p.findViewById(R.id.creat_btn).performClick();
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.creat_error), ShadowToast.getTextOfLatestToast());
        // On failure qrBitmap stays null and the input layout stays visible.
        assertNull(p.qrBitmap);
        assertEquals(View.VISIBLE, p.findViewById(R.id.creat_lay).getVisibility());
    }

    @Test
    public void lettersTypedForATextFormatMakeItsCode() throws Exception {
        // Position 6 opens CODE_128, a format that takes letters as well as digits.
        ProductActivity p = openFromChooser(6);
        assertEquals("CODE_128", ((TextView) p.findViewById(R.id.type_title)).getText().toString());
        EditText product = p.findViewById(R.id.product);
        product.requestFocus();
        // The letters arrive as real key events from the virtual keyboard map rather than through
        // setText, so the field's key handling must accept them; the next check shows none were
        // dropped.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("code128".toCharArray())) {
            product.dispatchKeyEvent(key);
        }
        assertEquals("code128", product.getText().toString());
        create(p, "code128");
        assertEquals("code128", QrCodeStore.getInstance(app).queryByType("1").get(0).product);
    }

    /** Taps a format in the chooser's barcode section and opens the product screen it starts. */
    private ProductActivity openFromChooser(int format) {
        // Adapter position 1 of the chooser holds a nested RecyclerView of barcode formats. It is
        // scrolled into view and laid out by idling the looper first, because a view holder that
        // is not laid out is not returned.
        CreateActivity chooser = Robolectric.buildActivity(CreateActivity.class).setup().get();
        chooser.recyclerView.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView formats = chooser.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recyclerView);
        formats.findViewHolderForAdapterPosition(format).itemView.performClick();
        // The tap must start ProductActivity, and that same intent launches it, so its extras
        // choose the format.
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ProductActivity.class, next).setup().get();
    }

    /**
     * Sets the content and presses create, then polls qrBitmap for up to 500 rounds of 10 ms
     * (about 5 s), idling the main looper each round so posted results run. It fails if nothing is
     * drawn.
     */
    private static void create(ProductActivity p, String digits) throws InterruptedException {
        ((EditText) p.findViewById(R.id.product)).setText(digits);
        p.findViewById(R.id.creat_btn).performClick();
        for (int i = 0; i < 500 && p.qrBitmap == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("barcode drawn", p.qrBitmap != null);
    }
}
