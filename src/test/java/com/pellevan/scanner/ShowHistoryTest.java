/*
 * Robolectric tests for ShowHistoryActivity, the screen that shows one saved record: the action
 * grid's cells for each kind of content, the favourite toggle and rename that write back to
 * QrCodeStore, and the overflow menu that saves the image, text or CSV or deletes the record. A
 * record is inserted through stored(), which reads it back from the store, and open() passes it to
 * the screen through the ScanState singleton's payload before the activity is built. actions()
 * taps every laid-out grid cell and turns what each tap did into a short string: "copy" plus the
 * clipboard text, followed by describe() of any started intent. setUp clears stored state through
 * HistoryTest.freshProcess().
 */
package com.pellevan.scanner;

import android.app.Application;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract.Events;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.billing.ScanState;
import app.codes.model.ScanResult;
import app.dialog.ConfirmDialog;
import app.dialog.InputDialog;
import app.history.QrCodeStore;

import static com.pellevan.scanner.HistoryTest.exportDir;
import static com.pellevan.scanner.HistoryTest.pick;
import static com.pellevan.scanner.HistoryTest.read;
import static com.pellevan.scanner.HistoryTest.until;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A common phone screen, so the whole action grid of a long record is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ShowHistoryTest {
    private Application app;
    /**
     * Adds one second to each inserted record's timestamp, starting at :10; JUnit builds a new
     * test instance per test, so it starts again at 0 in each test.
     */
    private int second;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        HistoryTest.freshProcess();
    }

    @Test
    public void eachGridActionStartsItsIntentOrCopies() {
        String card = "MECARD:N:Doe,John;TEL:5551234;EMAIL:j@ex.com;;";
        // From N:Doe,John the contact insert carries the name "John Doe", and the @ in the mail
        // address is encoded as %40 in the mailto URI.
        assertEquals(Arrays.asList("INSERT " + RawContacts.CONTENT_TYPE + " John Doe", "DIAL tel:5551234",
                "SENDTO mailto:j%40ex.com", "copy " + card, "CHOOSER text/plain " + card),
                actions(open(scanned(card, BarcodeFormat.QR_CODE))));
        assertEquals(Arrays.asList("VIEW geo:48.85,2.35?q=48.85,2.35", "copy geo:48.85,2.35", "CHOOSER text/plain geo:48.85,2.35"),
                actions(open(scanned("geo:48.85,2.35", BarcodeFormat.QR_CODE))));
        assertEquals("VIEW market://details?id=com.example.app",
                actions(open(scanned("market://details?id=com.example.app", BarcodeFormat.QR_CODE))).get(0));
        // For a Wi-Fi code the first cell copies the password and also opens the Wi-Fi settings
        // screen.
        assertEquals("copy secret WIFI_SETTINGS",
                actions(open(scanned("WIFI:S:home;T:WPA;P:secret;;", BarcodeFormat.QR_CODE))).get(0));
        // A product number gets two web-search cells with the same query.
        assertEquals(Arrays.asList("WEB_SEARCH 5701234567899", "WEB_SEARCH 5701234567899", "CHOOSER text/plain 5701234567899"),
                actions(open(scanned("5701234567899", BarcodeFormat.EAN_13))));
        String event = "BEGIN:VEVENT\nSUMMARY:Meet\nDTSTART:20240506T100000\nDTEND:20240506T110000\nEND:VEVENT";
        // The empty string is a cell whose tap neither copied anything nor started an intent.
        assertEquals(Arrays.asList("INSERT " + Events.CONTENT_URI + " Meet", "", "copy " + event, "CHOOSER text/plain " + event),
                actions(open(scanned(event, BarcodeFormat.QR_CODE))));
        assertEquals("VIEW http://example.com", actions(open(scanned("http://example.com", BarcodeFormat.QR_CODE))).get(0));
        assertEquals("SENDTO smsto:5551234 hi", actions(open(scanned("smsto:5551234:hi", BarcodeFormat.QR_CODE))).get(0));
        // A created record shares the code image instead of its text.
        assertEquals(Arrays.asList("WEB_SEARCH hello", "copy hello", "CHOOSER image/png"), actions(open(created("hello"))));
    }

    @Test
    public void renameAndFavourite() {
        ScanResult record = scanned("milk", BarcodeFormat.QR_CODE);
        // The record is stored as favourite so the screen opens with the button already selected.
        record.favorite = "1";
        QrCodeStore.getInstance(app).markLoved(record);
        ShowHistoryActivity s = open(record);
        assertTrue(s.favoriteButton.isSelected());

        s.findViewById(R.id.favorite_cover).performClick();
        assertFalse(s.favoriteButton.isSelected());
        assertEquals("0", stored().favorite);
        s.findViewById(R.id.favorite_cover).performClick();
        assertTrue(s.favoriteButton.isSelected());
        assertEquals("1", stored().favorite);

        // Confirming with an empty name shows can_not_null and leaves the stored kind at its
        // default code_text.
        s.findViewById(R.id.rename_cover).performClick();
        ((InputDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.positive).performClick();
        assertEquals(app.getString(R.string.can_not_null), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.code_text), stored().kind);

        s.findViewById(R.id.rename_cover).performClick();
        InputDialog rename = (InputDialog) ShadowDialog.getLatestDialog();
        rename.inputView.setText("Groceries");
        rename.findViewById(R.id.positive).performClick();
        assertEquals("Groceries", stored().kind);
        // The new name is written to the store and to the screen title.
        assertEquals("Groceries", ((TextView) s.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void menuSavesImageTextAndCsv_andDeleteFinishes() throws Exception {
        // Quotes in the text exercise CSV escaping below.
        ShowHistoryActivity s = open(scanned("a \"b\"", BarcodeFormat.QR_CODE));
        String kind = app.getString(R.string.code_text);

        menu(s, R.id.save_image);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith(app.getString(R.string.save_bit) + exportDir()));
        // The toast is save_bit followed by the saved path, so cutting off that prefix leaves the
        // image file.
        assertTrue(new File(toast.substring(app.getString(R.string.save_bit).length())).length() > 0);

        menu(s, R.id.save_text);
        menu(s, R.id.save_csv);
        menu(s, R.id.save_text);
        // Text and CSV saves share one running number: 1.txt, then _2.csv, then 3.txt, all named
        // after the kind.
        assertEquals("a \"b\"", read(kind + "1.txt"));
        // The CSV field is wrapped in quotes and each inner quote doubled: a "b" becomes "a ""b"""
        // followed by a newline.
        assertEquals("\"a \"\"b\"\"\"\n", read(kind + "_2.csv"));
        assertEquals("a \"b\"", read(kind + "3.txt"));

        menu(s, R.id.del);
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_delet_this_tip), confirm.contentView.getText().toString());
        // Opening the confirm dialog alone does not close the screen.
        assertFalse(s.isFinishing());
        confirm.positiveButton.performClick();
        assertTrue(s.isFinishing());
        // Confirming deletes the record from the store and finishes the screen.
        assertTrue(QrCodeStore.getInstance(app).queryByType("0").isEmpty());
    }

    // ---- helpers ----

    private ScanResult scanned(String text, BarcodeFormat format) {
        // A scanned record is built from a ZXing Result, a created one from a format and text;
        // stored() shows their source differs.
        return stored(new ScanResult(new Result(text, null, null, format)));
    }

    private ScanResult created(String text) {
        return stored(new ScanResult(BarcodeFormat.QR_CODE, text));
    }

    /** Stores the record and returns it as the history list reads it back. */
    private ScanResult stored(ScanResult r) {
        // Timestamps rise by one second per insert, so records inserted within one test never
        // share a timestamp.
        r.timestamp = "2024/05/06 10:00:" + (10 + second++);
        QrCodeStore.getInstance(app).insert(r);
        // Index 0 is taken as the record just inserted; the rising timestamps make it the newest
        // of its source.
        return QrCodeStore.getInstance(app).queryByType(r.source).get(0);
    }

    /** Opens the saved item screen the way the history and favourite lists do. */
    private ShowHistoryActivity open(ScanResult record) {
        // The screen reads its record from this singleton payload, not from intent extras.
        ScanState.SingletonHolder.instance.payload = record;
        ShowHistoryActivity s = Robolectric.buildActivity(ShowHistoryActivity.class, new Intent(app, ShowHistoryActivity.class)).setup().get();
        // Waits until the code bitmap exists and every grid item has a laid-out child, so
        // actions() can tap them all.
        until(() -> s.qrBitmap != null && s.recyclerView.getChildCount() == s.actionAdapter.getItemCount());
        return s;
    }

    private ScanResult stored() {
        // Scanned records are kept under source "0", and each test that calls this holds a single
        // record.
        return QrCodeStore.getInstance(app).queryByType("0").get(0);
    }

    private static void menu(ShowHistoryActivity s, int item) {
        // The more button opens the overflow menu, and HistoryTest.pick chooses the item with the
        // given id.
        s.findViewById(R.id.more_nav).performClick();
        pick(item);
    }

    /** Taps every cell of the action grid and tells what each tap did. */
    private List<String> actions(ShowHistoryActivity s) {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < s.recyclerView.getChildCount(); i++) {
            // The clipboard is emptied before each tap, so a non-empty clip afterwards came from
            // that tap.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", ""));
            s.recyclerView.getChildAt(i).findViewById(R.id.root_lay).performClick();
            // Runs work the click posted to the main looper before its effects are read.
            shadowOf(getMainLooper()).idle();
            String did = "";
            CharSequence clip = clipboard.getPrimaryClip().getItemAt(0).getText();
            if (clip.length() > 0) {
                did += "copy " + clip + " ";
            }
            // Returns the oldest started intent not yet read and removes it, so each cell sees
            // only what the tap before it did not leave behind.
            Intent started = shadowOf(s).getNextStartedActivity();
            if (started != null) {
                did += describe(started);
            }
            // trim drops the space left after a copy with no intent, and a cell that did nothing
            // yields "".
            out.add(did.trim());
        }
        return out;
    }

    private static String describe(Intent intent) {
        // Keeps only the last dotted part of the action, so "android.intent.action.DIAL" becomes
        // "DIAL".
        String action = intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1);
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            // A chooser is described by the intent it wraps: its type and any EXTRA_TEXT, giving
            // for example "CHOOSER text/plain hello", or "CHOOSER image/png" when an image is
            // shared without text.
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            String text = inner.getStringExtra(Intent.EXTRA_TEXT);
            return action + " " + inner.getType() + (text != null ? " " + text : "");
        }
        // The data URI is shown when present, otherwise the MIME type, otherwise nothing.
        String said = intent.getData() != null ? " " + intent.getData() : intent.getType() != null ? " " + intent.getType() : "";
        // Extras are appended in this fixed order, and only the ones the intent carries.
        for (String key : new String[]{"sms_body", SearchManager.QUERY, Events.TITLE, ContactsContract.Intents.Insert.NAME}) {
            if (intent.getStringExtra(key) != null) {
                said += " " + intent.getStringExtra(key);
            }
        }
        return action + said;
    }
}
