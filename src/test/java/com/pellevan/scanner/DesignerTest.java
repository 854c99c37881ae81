/*
 * Drives the code-design screens under Robolectric with native graphics: the colour step, the logo
 * step, the shape step and the create screen, each built as its own activity. Before every test a
 * fresh ScanItem is put into the ScanState singleton, and the screens read and write that item, so
 * the asserts check both the views and the item. Helpers find seek bars inside dialogs, lay out
 * lists so their rows exist, run the main looper, and poll until the create screen's bitmap
 * appears. A PdfDocument shadow writes the PDF page as a PNG, so the saved page can be decoded
 * with zxing just like the drawn code.
 */
package com.pellevan.scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;
import java.util.function.BooleanSupplier;

import app.billing.ScanState;
import app.model.ScanItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The code designer: colour, logo, shape, show and save, through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignerTest {
    /**
     * Content encoded in every drawn code; decode() results are compared with it.
     */
    private static final String TEXT = "https://example.com/designer";
    private ScanItem item;
    private Application app;

    /**
     * Runs before each test, so each screen starts from an item holding only this content. Any
     * colour, logo or shape fields start at whatever ScanItem's constructor gives them.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        item = new ScanItem();
        item.content = TEXT;
        // The activities take their item from this singleton, so it must be set before any
        // activity is built.
        ScanState.SingletonHolder.instance.item = item;
    }

    @Test
    public void coloursPickedInTheDialogShowAndAreStored() {
        SysColorCodeActivity a = Robolectric.buildActivity(SysColorCodeActivity.class).setup().get();
        // The colour screen's defaults are already in the item before anything is picked.
        assertEquals("#000000", item.foregroundColor);
        assertEquals("#FFFFFF", item.backgroundColor);

        // Hue 0 with the other two bars at 100 is expected to store and show "#FF0000". The same
        // pattern gives blue at 240, green at 120 and yellow at 60.
        pickColour(a, R.id.foreground_color_lay, 0);        // red
        assertEquals("#FF0000", item.foregroundColor);
        assertEquals("#FF0000", text(a, R.id.foreground_color_text));
        assertEquals(Color.RED, swatch(a, R.id.foreground_color));
        pickColour(a, R.id.back_color_lay, 240);            // blue
        assertEquals("#0000FF", item.backgroundColor);
        assertEquals(Color.BLUE, swatch(a, R.id.back_color));

        // The eye colour rows stay hidden until this switch is tapped.
        a.findViewById(R.id.eye_switch_color_lay).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.eyes_lay).getVisibility());
        assertEquals("#000000", item.eye1Color);
        pickColour(a, R.id.eye1_color_lay, 120);            // green
        pickColour(a, R.id.eye2_color_lay, 60);             // yellow
        assertEquals("#00FF00", item.eye1Color);
        assertEquals("#FFFF00", item.eye2Color);
        assertEquals("#FFFF00", text(a, R.id.eye2_color_text));

        a.findViewById(R.id.next_btn).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SysCodeLogoActivity.class.getName(), next.getComponent().getClassName());
        // Leaving with the switch on records that eye colours are in use.
        assertTrue(item.openEyesColor);
    }

    @Test
    public void colourDialogCancelAndEyeSwitchOffKeepTheItem() {
        SysColorCodeActivity a = Robolectric.buildActivity(SysColorCodeActivity.class).setup().get();
        a.findViewById(R.id.foreground_color_lay).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A pick is made but then cancelled, so neither the item nor the label may change.
        seekBars(dialog).get(2).setProgress(100);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("#000000", item.foregroundColor);
        assertEquals("#000000", text(a, R.id.foreground_color_text));

        // on and off again: the eye colours are not used
        a.findViewById(R.id.eye_switch_color_lay).performClick();
        // The second tap turns the switch off again and hides the eye rows.
        a.findViewById(R.id.eye_switch_color_lay).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.eyes_lay).getVisibility());
        a.findViewById(R.id.next_btn).performClick();
        assertFalse(item.openEyesColor);
    }

    @Test
    public void logoFromGridFromGalleryAndRemoved() throws Exception {
        SysCodeLogoActivity a = Robolectric.buildActivity(SysCodeLogoActivity.class).setup().visible().get();
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        // A RecyclerView returns no view holders until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition(2) would return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.root).performClick();
        Bitmap logo3 = BitmapFactory.decodeResource(a.getResources(), R.mipmap.logo_3);
        // Only the width is compared, as a sign that the third bundled logo was loaded.
        assertEquals(logo3.getWidth(), item.logoBitmap.getWidth());
        assertEquals(2, a.logoAdapter.selectedPosition);
        assertEquals(View.VISIBLE, a.findViewById(R.id.remove).getVisibility());

        // gallery: the permission is asked, granted, and a picture comes back from the picker
        a.findViewById(R.id.upload).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertNotNull(asked);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED for every
        // requested permission. The activity should then open the picker.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        idle();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/77");
        // A 37x23 PNG is served for this URI, so the logo width of 37 proves the activity decoded
        // the returned picture.
        shadowOf(a.getContentResolver()).registerInputStream(picked, new FileInputStream(png(Bitmap.createBitmap(37, 23, Bitmap.Config.ARGB_8888))));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(37, item.logoBitmap.getWidth());
        // A gallery logo clears the grid selection to -1.
        assertEquals(-1, a.logoAdapter.selectedPosition);
        Uri noImage = Uri.parse("content://media/external/images/media/78"); // keeps the logo
        // Bytes that are not an image must leave the previous 37-wide logo in place.
        shadowOf(a.getContentResolver()).registerInputStream(noImage, new ByteArrayInputStream("text".getBytes()));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(noImage));
        assertEquals(37, item.logoBitmap.getWidth());

        // Removing the logo hides the button again, and the item's logo is null when moving on.
        a.findViewById(R.id.remove).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.remove).getVisibility());
        a.findViewById(R.id.next_btn).performClick();
        assertNull(item.logoBitmap);
        assertEquals(SysTypeCodeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shapesTappedAreStoredAndArrowsStayInRange() {
        SysTypeCodeActivity a = Robolectric.buildActivity(SysTypeCodeActivity.class).setup().visible().get();
        // Each list is tapped at a different row, so a mix-up between the three positions would
        // show in the asserts.
        row(a, R.id.recyclerView1, 3).performClick();
        row(a, R.id.recyclerView2, 2).performClick();
        row(a, R.id.recyclerView3, 4).performClick();
        assertEquals(3, item.contentPosition);
        assertEquals(2, item.stylePosition);
        assertEquals(4, item.partPosition);
        assertEquals(3, a.contentAdapter.selectedPosition);

        // Two right taps from 0 give index 2, and three left taps then stop at 0 instead of going
        // to -1.
        a.findViewById(R.id.body_right).performClick();
        a.findViewById(R.id.body_right).performClick();
        assertEquals(2, a.contentIndex);
        for (int i = 0; i < 3; i++) a.findViewById(R.id.body_left).performClick();
        assertEquals(0, a.contentIndex);
        // Eight right taps leave partIndex at 5, so the arrow stops at its upper limit.
        for (int i = 0; i < 8; i++) a.findViewById(R.id.ball_right).performClick();
        assertEquals(5, a.partIndex);
        // Right then left returns styleIndex to 0.
        a.findViewById(R.id.frame_right).performClick();
        a.findViewById(R.id.frame_left).performClick();
        assertEquals(0, a.styleIndex);

        a.findViewById(R.id.next_btn).performClick();
        assertEquals(SysCodeCreate.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void styledCodeIsDrawnResizedAndEnlarged() throws Exception {
        item.foregroundColor = "#000080";
        item.backgroundColor = "#FFFFFF";
        // Navy on white makes it possible to find the foreground pixels below.
        SysCodeCreate a = Robolectric.buildActivity(SysCodeCreate.class).setup().get();
        // codeBitmap stays null until the screen has drawn it, so the test polls instead of
        // asserting right away.
        waitFor(() -> a.codeBitmap != null);
        assertEquals(1000, a.codeBitmap.getWidth());
        // A pixel near the corner must be the white background.
        assertEquals(Color.WHITE, a.codeBitmap.getPixel(2, 2));
        Bitmap drawn = a.codeBitmap;
        // Some pixel on the diagonal must carry the navy foreground (#000080 at full alpha), which
        // shows the item's colour was applied.
        assertTrue(IntStream.range(0, 1000).anyMatch(i -> drawn.getPixel(i, i) == 0xFF000080));
        assertEquals(TEXT, decode(a.codeBitmap));
        assertEquals(a.codeBitmap, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.cover)).getDrawable()).getBitmap());

        SeekBar bar = a.findViewById(R.id.seekbar);
        bar.setProgress(10);
        // setProgress does not call onStopTrackingTouch, so the listener is called directly to
        // start the resize. Progress 10 is expected to show 380x380.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("380x380 Px ", text(a, R.id.progress_text));
        // The resized bitmap arrives later, so the test polls for width 380 and then checks that
        // it still decodes.
        waitFor(() -> a.codeBitmap.getWidth() == 380);
        assertEquals(TEXT, decode(a.codeBitmap));

        a.findViewById(R.id.cover).performClick();
        View big = a.findViewById(R.id.showbig);
        ImageView bigImage = a.findViewById(R.id.big_image);
        assertEquals(View.VISIBLE, big.getVisibility());
        // The enlarged view is as wide as the screen and shows the same bitmap as the cover.
        assertEquals(a.getResources().getDisplayMetrics().widthPixels, bigImage.getLayoutParams().width);
        assertEquals(a.codeBitmap, ((BitmapDrawable) bigImage.getDrawable()).getBitmap());
        // Tapping the enlarged view hides it.
        big.performClick();
        assertEquals(View.GONE, big.getVisibility());
    }

    @Test
    public void unpaidSavesOpenThePayDialogWhoseBuyReportsNetworkErrorAndCancelCloses() {
        SysCodeCreate a = drawn();
        // Each save path (JPG, PDF, finish, and a long click on the enlarged image) must open the
        // pay dialog while unpaid. The buy button must toast the network error.
        for (int id : new int[]{R.id.jpg, R.id.pdf, R.id.finish_btn, R.id.big_image}) {
            // The toast is cleared on each pass, so every pass must raise its own network-error
            // toast.
            ShadowToast.reset();
            if (id == R.id.big_image) a.findViewById(id).performLongClick();
            else a.findViewById(id).performClick();
            Dialog pay = ShadowDialog.getLatestDialog();
            assertTrue(pay.isShowing());
            pay.findViewById(R.id.unlike).performClick();
            idle();
            assertEquals(a.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        }
        // Cancel on a second pay dialog closes it without a toast.
        ShadowToast.reset();
        a.findViewById(R.id.jpg).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.cancel).performClick();
        assertFalse(second.isShowing());
        assertNull(ShadowToast.getLatestToast());
        // Nothing may be written to the export folder, and the paid flag must stay 0.
        assertFalse(exportDir().exists() && exportDir().list().length > 0);
        assertEquals(0, app.getSharedPreferences("ammusic", 0).getInt("_PAY_CODE_", 0));
    }

    @Test
    @Config(shadows = PageAsPicture.class)
    public void paidSavesWritePngJpgAndPdf() throws Exception {
        // The paid flag is stored before launch, so every save path below writes a file instead of
        // opening the pay dialog.
        app.getSharedPreferences("ammusic", 0).edit().putInt("_PAY_CODE_", 1).commit();
        SysCodeCreate a = drawn();
        // create() without the rest of setup leaves this screen's code undrawn, so a PDF tap must
        // only toast that the bitmap is still being made.
        SysCodeCreate early = Robolectric.buildActivity(SysCodeCreate.class).create().get();
        early.findViewById(R.id.pdf).performClick(); // before its code is drawn
        assertEquals(app.getString(R.string.bitmap_cteating), ShadowToast.getTextOfLatestToast());
        // Waits for this screen's drawing to finish before the test goes on to the other screen.
        waitFor(() -> early.codeBitmap != null);
        String saved = a.getString(R.string.save_bit);

        a.findViewById(R.id.big_image).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.unlike).performClick();
        // The long click still opens the dialog, and its buy button saves a PNG. The file is
        // deleted so the later PNG check from finish cannot pass on this file if the same name is
        // reused.
        assertSaved(saved, ".png").delete();
        a.findViewById(R.id.jpg).performClick();
        assertSaved(saved, ".jpg");
        a.findViewById(R.id.pdf).performClick();
        // The shadow below writes the PDF page as a PNG, so it can be decoded as a bitmap.
        Bitmap page = BitmapFactory.decodeFile(assertSaved(saved, ".pdf").getPath());
        assertEquals(595, page.getWidth());        // A4, and the whole code lies on it
        assertEquals(TEXT, decode(page));
        a.findViewById(R.id.finish_btn).performClick();
        assertSaved(saved, ".png");
    }

    /** SysCodeCreate after the colour step's default colours, with its code drawn. */
    private SysCodeCreate drawn() {
        item.foregroundColor = "#000000";
        item.backgroundColor = "#FFFFFF";
        // Same black-on-white as the colour step's defaults; returns once the code bitmap exists.
        SysCodeCreate a = Robolectric.buildActivity(SysCodeCreate.class).setup().get();
        waitFor(() -> a.codeBitmap != null);
        return a;
    }

    /**
     * Runs the looper, then expects the latest toast to be the "saved" text followed by a file
     * path with the given suffix. That file must sit directly in the export folder and be
     * non-empty. The toast is cleared so the next save must raise its own.
     */
    private File assertSaved(String saved, String suffix) {
        idle();
        String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
        assertTrue(toast, toast.startsWith(saved) && toast.endsWith(suffix));
        File file = new File(toast.substring(saved.length()));
        assertTrue(file.getParentFile().equals(exportDir()) && file.length() > 0);
        ShadowToast.reset();
        return file;
    }

    /**
     * Opens the colour dialog from the given row, sets the first bar to the hue and the other two
     * to 100, then confirms. The looper is run so the result reaches the screen.
     */
    private void pickColour(Activity a, int layId, int hue) {
        a.findViewById(layId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<SeekBar> bars = seekBars(dialog);
        bars.get(0).setProgress(hue);
        bars.get(1).setProgress(100);
        bars.get(2).setProgress(100);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Collects the dialog's seek bars in layout order, so index 0 is the first bar in the view
     * tree.
     */
    private static List<SeekBar> seekBars(Dialog dialog) {
        List<SeekBar> bars = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), bars);
        return bars;
    }

    /**
     * Depth-first walk: a view is checked before its children, and children are visited in index
     * order.
     */
    private static void collect(View v, List<SeekBar> out) {
        if (v instanceof SeekBar) out.add((SeekBar) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Lays the list out 4000 wide so rows far along a horizontal list get view holders. Returns
     * the row's clickable root.
     */
    private static View row(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 4000, 400);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.root);
    }

    private static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    /**
     * Expects the swatch background to be a ColorDrawable and returns its colour.
     */
    private static int swatch(Activity a, int id) {
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    /**
     * Writes the bitmap as PNG to a fixed cache file. Each call overwrites the previous one.
     */
    private File png(Bitmap bitmap) throws Exception {
        File file = new File(app.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Folder the save asserts expect files in: "_qr_code_" under external storage.
     */
    private static File exportDir() {
        return new File(Environment.getExternalStorageDirectory(), "_qr_code_");
    }

    /**
     * Robolectric has no PDF engine (PdfDocument's natives do nothing, so every document is
     * closed). This keeps the page as a picture of the page size and writes it as PNG, so the test
     * sees what the app drew on the page.
     */
    @Implements(PdfDocument.class)
    public static class PageAsPicture {
        /**
         * Set by startPage and written by writeTo, so writeTo needs a page started first. Only the
         * last page started is kept.
         */
        private Bitmap picture;

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            // A white, page-sized bitmap stands for the blank page the app draws on.
            picture = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.WHITE);
            // The Page constructor is not public, so it is called by reflection with a Canvas over
            // the picture. Whatever the app draws on the page lands in the bitmap.
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ReflectionHelpers.ClassParameter.from(Canvas.class, new Canvas(picture)),
                    ReflectionHelpers.ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        /**
         * Nothing to finish: the drawing is already in the picture.
         */
        @Implementation
        protected void finishPage(PdfDocument.Page page) {
        }

        @Implementation
        protected void writeTo(OutputStream out) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Reads a QR code as a scanner would: hybrid, then global-histogram thresholds. Last, as a bare
     * code, for content whose modules happen to look like a finder pattern to zxing's detector.
     */
    static String decode(Bitmap b) throws Exception {
        // zxing reads ARGB ints, so every pixel is copied out row by row using the bitmap width as
        // the stride.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        LuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        try {
            // The first reader that finds a code wins. A NotFoundException from the last attempt
            // is thrown to the test.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (NotFoundException e) {
            try {
                return new QRCodeReader().decode(new BinaryBitmap(new GlobalHistogramBinarizer(source))).getText();
            } catch (NotFoundException e2) {
                return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                        Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
            }
        }
    }

    /**
     * Runs every task queued on the main looper, such as dialog results and posted UI updates.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 10 seconds. Each round runs the main looper, so results posted from other
     * threads are delivered, then sleeps 10 ms. The test fails with "timed out" once the deadline
     * passes.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
