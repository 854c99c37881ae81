/*
 * Robolectric tests of the history screen, where scanned ("0") and created ("1") records sit on
 * two tabs. Each tab groups records under day headers, with each group holding a nested
 * RecyclerView of rows. Tests seed QrCodeStore through scanned and created and open
 * HistoryActivity. They then drive rows, the heart, the popup menus and the tab buttons, and check
 * the shown list, the stored records, the started intents and the exported files. The class also
 * holds static helpers used by FavoriteTest and MyQrCodeTest. freshProcess resets static state
 * between tests. until pumps the main looper, because loading and several actions finish off the
 * main thread.
 */
package com.pellevan.scanner;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.billing.ScanState;
import app.dialog.ConfirmDialog;
import app.dialog.InputDialog;
import app.codes.model.ScanResult;
import app.history.QrCodeStore;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private Application app;
    /**
     * Today's date in the same yyyy/MM/dd form that record timestamps start with, so records can
     * be placed in today's group.
     */
    private String today;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        freshProcess();
        // Computed at run time, so the "Today" header holds whatever day the test runs.
        today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    }

    @Test
    public void openHistory_groupsByDayNewestFirst_andTabSwitchReloads() {
        scanned("old scan", "2020/01/02 10:00:00");
        scanned("first today", today + " 00:00:01");
        scanned("second today", today + " 00:00:02");
        created("made code", today + " 00:00:03");
        // The extra field of each scanned record is its position; the three scanned inserts come
        // back "3", "2", "1", newest first, and the created record does not count toward them.
        List<String> positions = new ArrayList<>(); // each new record goes one past the newest
        for (ScanResult r : store().queryByType("0")) positions.add(r.extra);
        assertEquals(Arrays.asList("3", "2", "1"), positions);

        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Older days get a header with dots ("2020.01.02") although the timestamp uses slashes;
        // today's records sit under "Today".
        expectRows(a, "# Today", "second today", "first today", "# 2020.01.02", "old scan");

        // new_lay switches to the created tab; its indicator becomes visible while the history
        // indicator turns invisible.
        a.findViewById(R.id.new_lay).performClick();
        expectRows(a, "# Today", "made code");
        assertEquals(View.VISIBLE, a.findViewById(R.id.new_view).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.hist_view).getVisibility());

        // Switching back reloads the scanned records in the same grouping.
        a.findViewById(R.id.history_lay).performClick();
        expectRows(a, "# Today", "second today", "first today", "# 2020.01.02", "old scan");
    }

    @Test
    public void tapRecord_opensSavedItemScreenWithIt() {
        scanned("hello there", today + " 00:00:01");
        HistoryActivity a = open();
        row(a, 0, 0).findViewById(R.id.rootview).performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowHistoryActivity.class.getName(), next.getComponent().getClassName());
        ShowHistoryActivity show = Robolectric.buildActivity(ShowHistoryActivity.class, next).setup().get();
        assertEquals("hello there", ((TextView) show.findViewById(R.id.content_text)).getText().toString());
        // A scanned text record with no rename shows the code_text string as its title.
        assertEquals(app.getString(R.string.code_text), ((TextView) show.findViewById(R.id.title)).getText().toString());
        // The code image is drawn asynchronously; the action list is checked only once it exists.
        until(() -> show.qrBitmap != null);
        assertEquals(3, show.actionAdapter.getItemCount());
    }

    @Test
    public void heart_togglesAndStoresFavourite() {
        scanned("love me", today + " 00:00:01");
        HistoryActivity a = open();
        View love = row(a, 0, 0).findViewById(R.id.love);

        // Each click flips the heart's selected state and writes "1" or "0" to the stored record
        // straight away, so no wait is needed.
        love.performClick();
        assertTrue(love.isSelected());
        assertEquals("1", store().queryByType("0").get(0).favorite);

        love.performClick();
        assertFalse(love.isSelected());
        assertEquals("0", store().queryByType("0").get(0).favorite);
    }

    @Test
    public void rowMenu_deleteAndRename() {
        scanned("keep", today + " 00:00:01");
        scanned("drop", today + " 00:00:02");
        HistoryActivity a = open();

        // Row 0 of today's group is "drop", the newest record.
        longPress(row(a, 0, 0).findViewById(R.id.rootview)); // the same menu, and no screen opens
        assertNull(shadowOf(a).getNextStartedActivity());
        pick(R.id.del);
        expectRows(a, "# Today", "keep");
        assertEquals(1, store().queryByType("0").size());

        rowMenu(a, 0, R.id.re_name);
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        // Confirming with an empty name only shows the can_not_null toast and leaves the stored
        // kind at its default.
        dialog.findViewById(R.id.positive).performClick();
        assertEquals(app.getString(R.string.can_not_null), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.code_text), store().queryByType("0").get(0).kind);

        rowMenu(a, 0, R.id.re_name);
        dialog = (InputDialog) ShadowDialog.getLatestDialog();
        dialog.inputView.setText("Shopping");
        dialog.findViewById(R.id.positive).performClick();
        // The new name is in the store at once, but the row title refreshes asynchronously, hence
        // the wait below.
        assertEquals("Shopping", store().queryByType("0").get(0).kind);
        until(() -> "Shopping".equals(((TextView) row(a, 0, 0).findViewById(R.id.title)).getText().toString()));
        assertEquals("Shopping", ((TextView) row(a, 0, 0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void rowMenu_saveTextAndCsv_twoSavesMakeTwoFiles() throws Exception {
        // The text contains a comma, so the CSV writer quotes it.
        scanned("a,b", today + " 00:00:01");
        HistoryActivity a = open();
        String kind = app.getString(R.string.code_text);

        // Every save takes the next number, shared by both formats: text files 1 and 2, then CSV
        // files 3 and 4, so saving twice never overwrites.
        rowMenu(a, 0, R.id.save_text);
        rowMenu(a, 0, R.id.save_text);
        assertEquals("a,b", read(kind + "1.txt"));
        assertEquals("a,b", read(kind + "2.txt"));
        assertEquals(app.getString(R.string.save_tip, exportDir()), ShadowToast.getTextOfLatestToast());

        rowMenu(a, 0, R.id.save_csv);
        rowMenu(a, 0, R.id.save_csv);
        assertEquals("\"a,b\"\n", read(kind + "_3.csv"));
        assertEquals("\"a,b\"\n", read(kind + "_4.csv"));
        // The CSV toast names the full file path, while the text toast names only the folder.
        assertEquals(app.getString(R.string.save_tip, exportDir() + kind + "_4.csv"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowMenu_shareSendsTextForScannedAndImageForCreated() {
        scanned("scanned text", today + " 00:00:01");
        created("made text", today + " 00:00:02");
        HistoryActivity a = open();

        // Scanned records share as plain text; the created record is reached by switching tabs and
        // is shared as a PNG stream once the image is ready.
        rowMenu(a, 0, R.id.share);
        Intent send = chosen(shadowOf(a).getNextStartedActivity());
        assertEquals("text/plain", send.getType());
        assertEquals("scanned text", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.new_lay).performClick();
        expectRows(a, "# Today", "made text");
        rowMenu(a, 0, R.id.share);
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        send = chosen(shadowOf(a).getNextStartedActivity());
        assertEquals("image/png", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void rowMenu_editOpensFilledFormAndSavingUpdatesTheSameRow() {
        created("first draft", today + " 00:00:01");
        HistoryActivity a = open();
        a.findViewById(R.id.new_lay).performClick();
        expectRows(a, "# Today", "first draft");
        // category serves as the record's identity; after editing, the same category must still be
        // there with the new text, so saving updates rather than inserts.
        String id = store().queryByType("1").get(0).category;

        rowMenu(a, 0, R.id.eidte);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("type"));
        CreateCodeActivity form = Robolectric.buildActivity(CreateCodeActivity.class, next).setup().get();
        EditText text = form.findViewById(R.id.text_edite);
        assertEquals("first draft", text.getText().toString());
        text.setText("final text");
        form.findViewById(R.id.creat_btn).performClick();

        List<ScanResult> rows = store().queryByType("1");
        assertEquals(1, rows.size());
        assertEquals(id, rows.get(0).category);
        assertEquals("final text", rows.get(0).text);
        assertTrue(form.isFinishing());
    }

    @Test
    public void rowMenu_editBarcodeOpensProductScreen() {
        // An EAN_13 scan instead opens the product screen, with the format name as its type extra
        // and a button reading save.
        ScanResult r = new ScanResult(new Result("5701234567899", null, null, BarcodeFormat.EAN_13));
        r.timestamp = today + " 00:00:01";
        store().insert(r);
        HistoryActivity a = open();

        rowMenu(a, 0, R.id.eidte);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EAN_13", next.getStringExtra("type"));
        ProductActivity form = Robolectric.buildActivity(ProductActivity.class, next).setup().get();
        EditText product = form.findViewById(R.id.product);
        assertEquals("5701234567899", product.getText().toString());
        assertEquals(app.getString(R.string.save), ((TextView) form.findViewById(R.id.creat_btn)).getText().toString());
        product.setText("4006381333931");
        form.findViewById(R.id.creat_btn).performClick();
        assertTrue(form.isFinishing());

        List<ScanResult> rows = store().queryByType("0");
        assertEquals(1, rows.size());
        // Saving the product form changes the product field of the one stored record rather than
        // adding a record.
        assertEquals("4006381333931", rows.get(0).product);
    }

    @Test
    public void pageMenu_deleteAllAfterConfirming_andSaveAll() throws Exception {
        scanned("one", today + " 00:00:01");
        scanned("two", today + " 00:00:02");
        created("mine", today + " 00:00:03");
        HistoryActivity a = open();

        // Page actions work on the current tab only: the scanned texts newest first, without the
        // created "mine"; the files are named Favorite even here.
        pageMenu(a, R.id.save_text);
        assertEquals("twoone", read("Favorite1.txt"));
        pageMenu(a, R.id.save_csv);
        assertEquals("two\none\n", read("Favorite_1.csv"));
        // Like the row saves, a CSV save's toast names the whole file path.
        assertEquals(app.getString(R.string.save_tip, exportDir() + "Favorite_1.csv"), ShadowToast.getTextOfLatestToast());

        pageMenu(a, R.id.del);
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        // Opening the confirm dialog deletes nothing yet.
        assertEquals(2, store().queryByType("0").size());
        confirm.positiveButton.performClick();
        expectRows(a);
        // Delete-all clears only the scanned tab; the created record stays.
        assertEquals(0, store().queryByType("0").size());
        assertEquals(1, store().queryByType("1").size());

        // An empty tab saves nothing.
        pageMenu(a, R.id.save_text);
        // Favorite2.txt would be the next text file, so its absence shows the empty tab wrote
        // nothing.
        assertFalse(new File(exportDir(), "Favorite2.txt").exists());
    }

    // ---- helpers ----

    /**
     * Each test is a new app process, but Robolectric keeps static fields between tests: drop the
     * store (it holds the last test's database), the hand-over slots and FileProvider's cached
     * roots (they point into the last test's cache folder).
     */
    static void freshProcess() {
        if (QrCodeStore.instance != null) {
            // The old database helper is closed before the singleton is dropped, so the next
            // getInstance opens this test's database afresh.
            QrCodeStore.instance.dbHelper.close();
        }
        QrCodeStore.instance = null;
        ScanState.SingletonHolder.instance.payload = null;
        ScanState.SingletonHolder.instance.zxingResult = null;
        ScanState.SingletonHolder.instance.qrCode = null;
        ScanState.SingletonHolder.instance.item = null;
        // sCache is FileProvider's private static map of roots, reached by reflection and emptied
        // so new roots are built for this test.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private ScanResult scanned(String text, String time) {
        ScanResult r = new ScanResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        r.timestamp = time;
        QrCodeStore.getInstance(app).insert(r);
        return r;
    }

    private ScanResult created(String text, String time) {
        ScanResult r = new ScanResult(BarcodeFormat.QR_CODE, text);
        r.timestamp = time;
        QrCodeStore.getInstance(app).insert(r);
        return r;
    }


    private QrCodeStore store() {
        return QrCodeStore.getInstance(app);
    }

    private HistoryActivity open() {
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Waits for at least one row, so callers seed a record first; with none, until gives up
        // after its rounds and returns without failing.
        until(() -> rows(a).size() > 0);
        return a;
    }

    private static View row(HistoryActivity a, int group, int index) {
        // The outer list holds one child per day group; the row is then taken by index from that
        // group's inner list.
        RecyclerView inner = a.recyclerView.getChildAt(group).findViewById(R.id.recyclerView);
        return inner.getChildAt(index);
    }

    /** Opens the row's menu with its "more" button and picks the item through the app's listener. */
    private static void rowMenu(HistoryActivity a, int index, int item) {
        // Always uses group 0, so only rows under the first header are reachable this way.
        row(a, 0, index).findViewById(R.id.more).performClick();
        pick(item);
    }

    private static void pageMenu(android.app.Activity a, int item) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "More", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        pick(item);
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    static void longPress(View v) {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the looper clock past the long-press timeout lets the view's pending
        // long-press callback fire before the finger lifts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(getMainLooper()).idle();
    }

    static void pick(int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's click listener directly with the item, then idles the looper so work
        // the listener posts has run.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(getMainLooper()).idle();
    }

    static Intent chosen(Intent chooser) {
        // Share actions are expected to wrap an ACTION_SEND intent in a chooser; the inner intent
        // is returned for checks.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    static String exportDir() {
        // Folder under external storage where exports and saved images go, with a trailing slash
        // so file names can be appended.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/_qr_code_/";
    }

    static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(exportDir(), name).toPath()), StandardCharsets.UTF_8);
    }

    /** Headers ("# ...") and the content texts of the rows as the list shows them. */
    private static List<String> rows(HistoryActivity a) {
        List<String> out = new ArrayList<>();
        RecyclerView outer = a.recyclerView;
        for (int i = 0; i < outer.getChildCount(); i++) {
            View group = outer.getChildAt(i);
            // Headers are marked with "# " so they can be told apart from row texts in one flat
            // list.
            out.add("# " + ((TextView) group.findViewById(R.id.title)).getText());
            ViewGroup inner = group.findViewById(R.id.recyclerView);
            for (int j = 0; j < inner.getChildCount(); j++) {
                out.add(((TextView) inner.getChildAt(j).findViewById(R.id.content)).getText().toString());
            }
        }
        return out;
    }

    private static void expectRows(HistoryActivity a, String... expected) {
        List<String> want = Arrays.asList(expected);
        // Waits for the expected list first, then asserts, so a mismatch fails with both lists in
        // the message.
        until(() -> rows(a).equals(want));
        assertEquals(want, rows(a));
    }

    static void until(BooleanSupplier done) {
        // At most 300 rounds of idling plus a 10 ms sleep, about three seconds, so work on
        // background threads can finish; a timeout does not fail here, the caller's assertion
        // does.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs any work posted after the final check.
        shadowOf(getMainLooper()).idle();
    }
}
