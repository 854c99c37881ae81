/*
 * Feeds decoded text to the scan screen as the camera would, then follows the started intent into
 * ResultActivity. It checks what that screen shows, stores, copies and starts. Each test scans
 * through main, which setUp builds right after HistoryTest.freshProcess. The scan helper waits for
 * the code bitmap, and tap presses one entry of the action grid and returns the intent it started.
 * The menu helper drives the overflow popup, and column reads the first QRCode row straight from
 * the database. Action lists are compared as ordered BarcodeType lists, so grid order is part of
 * what is tested.
 */
package com.pellevan.scanner;

import android.app.Application;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract.Intents.Insert;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;


import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import app.billing.BarcodeType;
import app.codes.model.ScanResult;
import app.history.QrCodeStore;
import d.a.a.a.n;

import static app.billing.BarcodeType.*;
import static com.google.zxing.BarcodeFormat.EAN_13;
import static com.google.zxing.BarcodeFormat.QR_CODE;
import static com.pellevan.scanner.ScanTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The result screen after a scan: what it shows and stores, its actions and its menus (issue 9, jobs 7-8). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultTest {
    private Application app;
    /**
     * One MainActivity serves every scan in a test, so all scans go through the same scan screen.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        HistoryTest.freshProcess();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        HistoryTest.freshProcess();
    }

    @Test
    public void qrAndBarcodeResultsAreShownAndStored() throws Exception {
        ResultActivity qr = scan("https://example.com/a", QR_CODE);
        assertEquals(app.getString(R.string.code_url), text(qr, R.id.title));
        // desc is the scan time in yyyy/MM/dd HH:mm:ss, a comma, then the format name; the regex
        // checks the shape, not the time.
        assertTrue(text(qr, R.id.desc).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d,QR_CODE"));
        assertEquals("https://example.com/a", text(qr, R.id.content_text));
        assertEquals(R.mipmap.ic_creat_url, shadowOf(((ImageView) qr.findViewById(R.id.type_cover)).getDrawable()).getCreatedFromResId());
        // A QR code is drawn 600 pixels wide, unlike the 800 by 200 linear code below.
        assertEquals(600, ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.cover)).getDrawable()).getBitmap().getWidth());
        // A URL gets URL, COPY, SHARE in that order. The clipboard check passes without any tap,
        // because opening the result copies the text.
        assertEquals(Arrays.asList(URL, COPY, SHARE), qr.actionAdapter.items);
        assertEquals("https://example.com/a", clipboard());

        // two scans in one second share create_timer and the later row is dropped (as written)
        while (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()).equals(qr.currentRecord.timestamp)) Thread.sleep(20);
        ResultActivity ean = scan("5901234123457", EAN_13);
        assertEquals(app.getString(R.string.code_product), text(ean, R.id.title));
        assertTrue(text(ean, R.id.desc).endsWith(",EAN_13"));
        assertEquals(800, ean.codeBitmap.getWidth());
        assertEquals(200, ean.codeBitmap.getHeight());
        // A product code gets PRODUCT, TEXT, SHARE instead of the URL set.
        assertEquals(Arrays.asList(PRODUCT, TEXT, SHARE), ean.actionAdapter.items);

        // both are in the scanned history, newest first, each with its row id read back
        ScanResult[] rows = QrCodeStore.getInstance(app).queryByType("0").toArray(new ScanResult[0]);
        assertEquals(2, rows.length);
        // rows[0] is the later EAN scan. A product row keeps its text in product, and a URL row
        // keeps it in url.
        assertEquals(Arrays.asList("5901234123457", "EAN_13", ean.currentRecord.category), Arrays.asList(rows[0].product, rows[0].format, rows[0].category));
        assertEquals(Arrays.asList("https://example.com/a", "QR_CODE", qr.currentRecord.category), Arrays.asList(rows[1].url, rows[1].format, rows[1].category));
    }

    @Test
    public void contactCardActionsAddDialMailCopyAndShare() throws Exception {
        // A vCard with name, organisation, phone and email yields five actions: add contact, call,
        // mail, copy and share.
        String card = "BEGIN:VCARD\nFN:Ann Lee\nORG:Acme\nTEL:5551234\nEMAIL:ann@example.com\nEND:VCARD";
        ResultActivity r = scan(card, QR_CODE);
        assertEquals(Arrays.asList(CONTACT, CALL, EMAIL, COPY, SHARE), r.actionAdapter.items);

        // The contact insert intent maps FN, ORG and TEL to the name, company and phone extras.
        Intent add = tap(r, CONTACT);
        assertEquals(Insert.ACTION, add.getAction());
        assertEquals("Ann Lee", add.getStringExtra(Insert.NAME));
        assertEquals("Acme", add.getStringExtra(Insert.COMPANY));
        assertEquals("5551234", add.getStringExtra(Insert.PHONE));
        assertEquals("tel:5551234", tap(r, CALL).getDataString());
        assertEquals("ann@example.com", tap(r, EMAIL).getData().getSchemeSpecificPart());
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("t", ""));
        // COPY starts no activity, so tap returns null.
        assertNull(tap(r, COPY));
        assertEquals(card, clipboard());
        // Sharing a result wraps a send intent of type image/png with a stream extra, unlike
        // ProductTest's text share.
        Intent send = tap(r, SHARE).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void eachKindStartsItsAction() throws Exception {
        // A Wi-Fi code opens Wi-Fi settings and copies the password (P field) to the clipboard.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, tap(scan("WIFI:S:home;T:WPA;P:secret;;", QR_CODE), WIFI).getAction());
        assertEquals("secret", clipboard());
        // A mailto code puts the address in the data and its subject parameter in EXTRA_SUBJECT.
        Intent mail = tap(scan("mailto:bob@example.com?subject=Hi&body=Yo", QR_CODE), EMAIL);
        assertEquals("bob@example.com", mail.getData().getSchemeSpecificPart());
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // A store details link is rewritten to a market: URI with the same id.
        assertEquals("market://details?id=com.example.app",
                tap(scan("https://play.google.com/store/apps/details?id=com.example.app", QR_CODE), APP).getDataString());
        assertEquals("tel:5551234", tap(scan("tel:5551234", QR_CODE), CALL).getDataString());
        // For geo: the coordinates are repeated as the q query after the geo: data.
        assertTrue(tap(scan("geo:48.85,2.35,Paris", QR_CODE), MAP).getDataString().startsWith("geo:48.85,2.35?q=48.85,2.35"));
        // smsto: splits at the second colon into the number (data) and the sms_body extra.
        Intent sms = tap(scan("smsto:5551234:hello", QR_CODE), SMS);
        assertEquals("smsto:5551234", sms.getDataString());
        assertEquals("hello", sms.getStringExtra("sms_body"));
        assertEquals("http://example.org", tap(scan("http://example.org", QR_CODE), BarcodeType.URL).getDataString());
        // A VEVENT becomes an insert on the calendar events URI, with SUMMARY as the title and a
        // begin-time extra.
        Intent event = tap(scan("BEGIN:VEVENT\nSUMMARY:Meet\nDTSTART:20240305T090000\nEND:VEVENT", QR_CODE), CALENDAR);
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
        assertEquals("Meet", event.getStringExtra(CalendarContract.Events.TITLE));
        assertTrue(event.hasExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME));
        // A pet: payload is newline-separated; its phone and email lines drive CALL and EMAIL.
        ResultActivity pet = scan("pet:Rex\nAnn\n5550000\nann@example.com\nfriendly", QR_CODE);
        assertEquals("tel:5550000", tap(pet, CALL).getDataString());
        assertEquals("ann@example.com", tap(pet, EMAIL).getData().getSchemeSpecificPart());
        // Plain text gets a search intent with the whole text as its query, as does a product code
        // below.
        assertEquals("hello world", tap(scan("hello world", QR_CODE), TEXT).getStringExtra(SearchManager.QUERY));
        Intent product = tap(scan("5901234123457", EAN_13), PRODUCT);
        assertEquals(Intent.ACTION_WEB_SEARCH, product.getAction());
        assertEquals("5901234123457", product.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void renameFavouriteAndMoreMenu() throws Exception {
        ResultActivity r = scan("just some text", QR_CODE);
        // Confirming the rename with an empty field is refused with the can_not_null toast.
        r.findViewById(R.id.rename_cover).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals(app.getString(R.string.can_not_null), ShadowToast.getTextOfLatestToast());
        r.findViewById(R.id.rename_cover).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext)).setText("Note");
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals("Note", text(r, R.id.title));
        // Renaming changes the title and also the name column of the stored row.
        assertEquals("Note", column("name"));

        View favourite = r.findViewById(R.id.favorite_cover);
        // Each favourite tap toggles the selected state and writes islove as "1" or "0".
        favourite.performClick();
        assertTrue(favourite.isSelected());
        assertEquals("1", column("islove"));
        favourite.performClick();
        assertFalse(favourite.isSelected());
        assertEquals("0", column("islove"));

        // CSV and text share one counter per name, and each save advances it
        File dir = new File(Environment.getExternalStorageDirectory(), "_qr_code_");
        // Four saves in the order csv, csv, text, text take counters 1 to 4. CSV names put an
        // underscore before the number and text names do not, giving Note_1.csv, Note_2.csv,
        // Note3.txt and Note4.txt.
        for (int item : new int[]{R.id.save_csv, R.id.save_csv, R.id.save_text, R.id.save_text}) menu(r, item);
        // The toast names the directory with a trailing slash.
        assertEquals(app.getString(R.string.save_tip, dir.getAbsolutePath() + "/"), ShadowToast.getTextOfLatestToast());
        for (String name : new String[]{"Note_1.csv", "Note_2.csv", "Note3.txt"}) assertTrue(name, new File(dir, name).exists());
        // A text save holds the raw scanned content, read back as UTF-8.
        assertEquals("just some text", new String(Files.readAllBytes(new File(dir, "Note4.txt").toPath()), "UTF-8"));

        // delete asks first: cancel keeps the row, confirm removes it and closes the screen
        menu(r, R.id.del);
        // Negative dismisses the confirm without touching the row.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        assertEquals("Note", column("name"));
        menu(r, R.id.del);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // Confirming removes the only scanned row and finishes the screen.
        assertTrue(QrCodeStore.getInstance(app).queryByType("0").isEmpty());
        assertTrue(r.isFinishing());
    }

    /** Hands a decoded code to the scan screen, as the camera does, and opens the result screen it starts. */
    private ResultActivity scan(String text, BarcodeFormat format) throws InterruptedException {
        // Hands main's scan view the text paired with a ZXing Result of the given format. Main
        // starts the result screen, which is then built from that intent.
        main.zxingView.e.a(new n(text, new Result(text, null, null, format)));
        ResultActivity r = Robolectric.buildActivity(ResultActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The code image is drawn asynchronously, so this polls for up to 500 rounds of 10 ms,
        // idling the main looper each time.
        for (int i = 0; i < 500 && r.codeBitmap == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("code image", r.codeBitmap);
        return r;
    }

    /** Taps the action in the grid; returns the screen it started, if any. */
    private static Intent tap(ResultActivity r, BarcodeType type) {
        // Clearing first means a null return proves this tap started nothing.
        shadowOf(r).clearNextStartedActivities();
        int position = r.actionAdapter.items.indexOf(type);
        // Scrolling and idling lay the item out, so its view holder exists; root_lay is the
        // clickable part of each grid item.
        r.actionList.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        r.actionList.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.root_lay).performClick();
        return shadowOf(r).getNextStartedActivity();
    }

    private static void menu(ResultActivity r, int item) {
        // Opens the overflow popup, then runs the menu item by its id, as a tap on it would.
        r.findViewById(R.id.more_nav).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    private String column(String name) {
        // Reads one column of the first QRCode row. renameFavouriteAndMoreMenu scans only once, so
        // that row is its scan.
        try (Cursor c = QrCodeStore.getInstance(app).dbHelper.getReadableDatabase().rawQuery("select " + name + " from QRCode", null)) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    private String clipboard() {
        // Returns the text of the first clip item; this fails if nothing was ever copied.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }
}
