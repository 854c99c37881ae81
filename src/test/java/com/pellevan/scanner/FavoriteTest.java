/*
 * Robolectric tests of the favourites screen. Each test seeds the shared QrCodeStore through add,
 * opens FavoriteActivity, and drives its rows, its swipe callback and its popup menus. It then
 * checks the visible list, the stored favorite flags, the started intents and the exported files.
 * setUp clears static state through HistoryTest.freshProcess, so no store or hand-over slot
 * survives from an earlier test. The list loads and some actions finish asynchronously, so the
 * shared HistoryTest helper until pumps the main looper before the assertions. Rows are addressed
 * by child index in recyclerView, so index 0 is the newest favourite.
 */
package com.pellevan.scanner;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.billing.ScanState;
import app.codes.model.ScanResult;
import app.dialog.ConfirmDialog;
import app.dialog.InputDialog;
import app.history.QrCodeStore;

import static com.pellevan.scanner.HistoryTest.chosen;
import static com.pellevan.scanner.HistoryTest.exportDir;
import static com.pellevan.scanner.HistoryTest.pick;
import static com.pellevan.scanner.HistoryTest.read;
import static com.pellevan.scanner.HistoryTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
    private Application app;
    /**
     * Seconds counter for add, so each record is stamped one second later than the one before;
     * JUnit makes a new instance per test, so it restarts at 0 each test.
     */
    private int second;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Must run before the first store() call, or QrCodeStore.getInstance would hand back the
        // previous test's database.
        HistoryTest.freshProcess();
    }

    @Test
    public void open_showsFavouritesNewestFirst_orTheEmptyState() {
        // Opened before any record exists, so the no-data layout is expected to show.
        FavoriteActivity empty = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_data_lay).getVisibility());

        // Five records, of which only three are loved, from both sources; the expected list below
        // shows that favourites span scanned ("0") and created ("1") records alike.
        add("not loved", "0", false);
        add("loved 1", "0", true);
        add("plain", "0", false);
        add("loved 2", "0", true);
        add("loved 3", "1", true);
        FavoriteActivity a = open();
        // Newest first by timestamp: "loved 3" was stamped second 4, "loved 2" second 3 and "loved
        // 1" second 1.
        assertEquals(Arrays.asList("loved 3", "loved 2", "loved 1"), contents(a));
        assertEquals(View.GONE, a.findViewById(R.id.no_data_lay).getVisibility());
    }

    @Test
    public void tapFavourite_opensSavedItemScreenWithIt() {
        add("tap me", "0", true);
        FavoriteActivity a = open();
        row(a, 0).findViewById(R.id.rootview).performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowHistoryActivity.class.getName(), next.getComponent().getClassName());
        ShowHistoryActivity show = Robolectric.buildActivity(ShowHistoryActivity.class, next).setup().get();
        assertEquals("tap me", ((TextView) show.findViewById(R.id.content_text)).getText().toString());
        // The favorite flag of the tapped record reaches the opened screen as "1".
        assertEquals("1", show.historyItem.favorite);
    }

    @Test
    public void swipeLeft_unfavouritesAndRemovesTheRow() {
        add("stays", "0", true);
        add("goes", "0", true);
        FavoriteActivity a = open();
        // getMovementFlags packs drag flags in bits 16-23, swipe flags in bits 8-15 and idle flags
        // in bits 0-7, so shifting by 8 and masking with 0xff isolates the swipe directions.
        int swipeFlags = a.itemTouchCallback.getMovementFlags(a.recyclerView, holder(a, 0)) >> 8 & 0xff;
        assertEquals(ItemTouchHelper.LEFT, swipeFlags & ItemTouchHelper.LEFT);

        // Row 0 is "goes", the newer record; the row disappears asynchronously, hence the wait
        // before the asserts.
        a.itemTouchCallback.onSwiped(holder(a, 0), ItemTouchHelper.LEFT);
        until(() -> contents(a).equals(Arrays.asList("stays")));
        assertEquals(Arrays.asList("stays"), contents(a));
        // The swiped record stays in the store and only its flag drops to "0"; loved() lists
        // "stays" first because it is older.
        assertEquals(Arrays.asList("1", "0"), loved());

        // Swiping the last favourite leaves the list empty, so the no-data layout shows again and
        // both stored flags read "0".
        a.itemTouchCallback.onSwiped(holder(a, 0), ItemTouchHelper.LEFT);
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_lay).getVisibility());
        assertEquals(Arrays.asList("0", "0"), loved());
    }

    @Test
    public void rowMenu_shareOpensOneChooser() {
        add("created text", "1", true);
        add("scanned text", "0", true);
        FavoriteActivity a = open();

        // Row 0 is the newer, scanned record; a scanned record is shared as plain text, and
        // exactly one chooser is started.
        rowMenu(a, 0, R.id.share);
        Intent send = chosen(shadowOf(a).getNextStartedActivity());
        assertEquals("text/plain", send.getType());
        assertEquals("scanned text", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(shadowOf(a).getNextStartedActivity());

        // The created record is shared as a PNG image that is produced asynchronously, so the test
        // waits with peek, which does not consume the intent.
        rowMenu(a, 1, R.id.share);
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("image/png", chosen(shadowOf(a).getNextStartedActivity()).getType());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void rowMenu_saveRenameEditDelete() throws Exception {
        add("other", "0", true);
        add("mine", "0", true);
        FavoriteActivity a = open();
        String kind = app.getString(R.string.code_text);

        // The three row saves draw from one running number across both formats: text 1, CSV 2,
        // text 3; the CSV form ends each value with a newline.
        rowMenu(a, 0, R.id.save_text);
        rowMenu(a, 0, R.id.save_csv);
        rowMenu(a, 0, R.id.save_text);
        assertEquals("mine", read(kind + "1.txt"));
        assertEquals("mine\n", read(kind + "_2.csv"));
        assertEquals("mine", read(kind + "3.txt"));
        // This toast comes from the last save, a text file, so it names only the export folder.
        assertEquals(app.getString(R.string.save_tip, exportDir()), ShadowToast.getTextOfLatestToast());

        // The title updates asynchronously after the dialog's positive button, so the test waits
        // for it.
        rowMenu(a, 0, R.id.re_name);
        InputDialog rename = (InputDialog) ShadowDialog.getLatestDialog();
        rename.inputView.setText("Note");
        rename.findViewById(R.id.positive).performClick();
        until(() -> "Note".equals(title(a, 0)));
        assertEquals("Note", title(a, 0));

        // The edit intent carries type "1", and the record's text is handed over through the
        // ScanState singleton rather than as an intent extra.
        rowMenu(a, 0, R.id.eidte);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateCodeActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("1", edit.getStringExtra("type"));
        assertEquals("mine", ScanState.SingletonHolder.instance.qrCode.getContentText());

        // A long press on the row opens the same popup as the more button without starting any
        // screen.
        HistoryTest.longPress(row(a, 0).findViewById(R.id.rootview)); // the same menu, and no screen opens
        assertNull(shadowOf(a).getNextStartedActivity());
        // Delete removes the record from the store, unlike a swipe: only "other" is left among the
        // scanned ("0") records.
        pick(R.id.del);
        until(() -> contents(a).equals(Arrays.asList("other")));
        assertEquals(Arrays.asList("other"), contents(a));
        assertEquals(1, store().queryByType("0").size());
    }

    @Test
    public void pageMenu_saveAllThenClearAllAfterConfirming() throws Exception {
        add("first", "0", true);
        add("second", "1", true);
        FavoriteActivity a = open();

        // Save-all writes the favourites newest first, text concatenated with no separator and CSV
        // one value per line; each format's file starts at number 1 here.
        pageMenu(a, R.id.save_text);
        assertEquals("secondfirst", read("Favorite1.txt"));
        pageMenu(a, R.id.save_csv);
        assertEquals("second\nfirst\n", read("Favorite_1.csv"));

        // Clearing asks for confirmation first; after it, the list is empty but both records
        // remain stored, with their flags set to "0".
        pageMenu(a, R.id.del);
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_delet_all_tip), confirm.contentView.getText().toString());
        confirm.positiveButton.performClick();
        assertEquals(0, a.favoriteItems.size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_lay).getVisibility());
        assertEquals(Arrays.asList("0", "0"), loved());
    }

    // ---- helpers ----

    private QrCodeStore store() {
        return QrCodeStore.getInstance(app);
    }

    /** Stores a scanned ("0") or created ("1") text record the way the app builds it. */
    private void add(String text, String source, boolean loved) {
        // Source "0" builds the record from a zxing Result, as a scan does, and any other source
        // builds it from a format and text, as creating a code does.
        ScanResult r = "0".equals(source)
                ? new ScanResult(new Result(text, null, null, BarcodeFormat.QR_CODE))
                : new ScanResult(BarcodeFormat.QR_CODE, text);
        // Plain string concatenation keeps a two-digit second only for the first ten calls; the
        // tests here call add at most five times.
        r.timestamp = "2024/05/06 10:00:0" + (second++);
        r.favorite = loved ? "1" : "0";
        store().insert(r);
    }

    /** islove of the stored rows, oldest first. */
    private List<String> loved() {
        List<String> out = new ArrayList<>();
        for (String type : new String[]{"0", "1"}) {
            for (ScanResult r : store().queryByType(type)) {
                // Prepending reverses each newest-first query, so every type's flags come out
                // oldest first, and type "1" rows end up ahead of type "0" rows.
                out.add(0, r.favorite);
            }
        }
        return out;
    }

    private FavoriteActivity open() {
        FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // Waits until every favourite has a bound child view; contents then reads children, so the
        // helper assumes the whole list fits on screen.
        until(() -> a.recyclerView.getChildCount() == a.favoriteItems.size());
        return a;
    }

    private static List<String> contents(FavoriteActivity a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.recyclerView.getChildCount(); i++) {
            out.add(((TextView) a.recyclerView.getChildAt(i).findViewById(R.id.content)).getText().toString());
        }
        return out;
    }

    private static View row(FavoriteActivity a, int i) {
        return a.recyclerView.getChildAt(i);
    }

    private static String title(FavoriteActivity a, int i) {
        return ((TextView) row(a, i).findViewById(R.id.title)).getText().toString();
    }

    private static RecyclerView.ViewHolder holder(FavoriteActivity a, int i) {
        // Looks the holder up by adapter position, which is what the swipe callback expects to
        // receive.
        return a.recyclerView.findViewHolderForAdapterPosition(i);
    }

    private static void rowMenu(FavoriteActivity a, int i, int item) {
        // The more button opens the row's popup menu, and pick then fires the chosen item through
        // the app's listener.
        row(a, i).findViewById(R.id.more).performClick();
        pick(item);
    }

    private static void pageMenu(FavoriteActivity a, int item) {
        ArrayList<View> found = new ArrayList<>();
        // The page menu is found as the first view in the window whose text matches "More".
        a.getWindow().getDecorView().findViewsWithText(found, "More", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        pick(item);
    }
}
