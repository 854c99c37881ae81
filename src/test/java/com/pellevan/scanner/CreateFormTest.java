/*
 * Runs each create form hosted by CreateCodeActivity through its own views. open() starts the
 * activity with a "type" extra and idles the looper. fill() types the values into the fragment's
 * EditTexts by id. waitForQr() blocks until the fragment's qrReady flag is set after the encoding
 * thread finishes. assertFormat() matches a decoded image or a stored history column against the
 * FORMS template. edit() copies the history's edit action by putting a record into ScanState
 * before opening its form. The history store persists across steps within a test, so tests that
 * create several codes either delete rows as they go or pick rows by position.
 */
package com.pellevan.scanner;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;

import app.billing.ScanState;
import app.codes.model.ScanResult;
import app.create.fragment.CalendarQrFragment;
import app.create.fragment.ContactFragment;
import app.create.fragment.EmailFragment;
import app.create.fragment.PetFragment;
import app.create.fragment.QrCodeFragment;
import app.create.fragment.SmsFragment;
import app.create.fragment.WifiFragment;
import app.history.QrCodeStore;

import static com.pellevan.scanner.DesignerTest.decode;
import static com.pellevan.scanner.DesignerTest.idle;
import static com.pellevan.scanner.DesignerTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-10 of the create forms, each through CreateCodeActivity and its form's own views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateFormTest {

    /** type extra, field ids, typed values, the code text (NOW = the default date/time), its history column. */
    private static final Object[][] FORMS = {
            {"1", new int[]{R.id.text_edite}, new String[]{"hello world"}, "hello world", (Function<ScanResult, String>) r -> r.text},
            {"0", new int[]{R.id.url_edite}, new String[]{"example.com"}, "URLTO:example.com", (Function<ScanResult, String>) r -> r.url},
            {"2", new int[]{R.id.name_edit, R.id.origanize_edit, R.id.add_edit, R.id.tel_edit, R.id.email_edit},
                    new String[]{"Ann Lee", "Acme", "1 Main St", "5550100", "ann@example.com"},
                    "BEGIN:VCARD\nN:Ann Lee\nORG:Acme\nADR:1 Main St\nTEL;;:5550100\nEMAIL;;:ann@example.com\nEND:VCARD",
                    (Function<ScanResult, String>) r -> r.contact},
            {"3", new int[]{R.id.email_edite, R.id.sub_edite, R.id.body_edite}, new String[]{"bob@example.com", "Hi", "See you"},
                    "mailto:bob@example.com?subject=Hi&body=See you", (Function<ScanResult, String>) r -> r.email},
            {"5", new int[]{R.id.sms_edite, R.id.message_edite}, new String[]{"5550100", "hello"}, "smsto:5550100:hello",
                    (Function<ScanResult, String>) r -> r.sms},
            {"6", new int[]{R.id.lat_edite, R.id.log_edite, R.id.query_edite}, new String[]{"48.85", "2.35", "Paris"},
                    "geo:48.85,2.35,Paris", (Function<ScanResult, String>) r -> r.location},
            {"7", new int[]{R.id.tel_edite}, new String[]{"5550100"}, "tel:5550100", (Function<ScanResult, String>) r -> r.phone},
            {"8", new int[]{R.id.title_edite, R.id.geo_edite, R.id.query_edite}, new String[]{"Party", "Home", "Bring cake"},
                    "BEGIN:VCALENDAR\nVERSION:2.0\nPRODID:Party\nBEGIN:VEVENT\nSUMMARY:Party\nDTSTART:NOW\nDTEND:NOW\n"
                            + "LOCATION:Home\nDESCRIPTION:Bring cake\nEND:VEVENT\nEND:VCALENDAR",
                    (Function<ScanResult, String>) r -> r.calendar},
            {"9", new int[]{R.id.name_edite, R.id.p_edite}, new String[]{"HomeNet", "secret"}, "WIFI:S:HomeNet;T:;P:secret;H:false",
                    (Function<ScanResult, String>) r -> r.wifi},
            {"11", new int[]{R.id.name_edit, R.id.muster_edit, R.id.tel_edit, R.id.email_edit, R.id.notes_edit},
                    new String[]{"Rex", "Ann", "5550100", "ann@example.com", "Friendly"},
                    "pet:Rex\nAnn\n5550100\nann@example.com\nFriendly", (Function<ScanResult, String>) r -> r.pet},
    };

    /**
     * Each test asserts an exact number of history rows, so this runs before every test, not once
     * per class.
     */
    @Before
    public void setUp() {
        HistoryTest.freshProcess();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachFormCreatesItsTextShowsTheQrAndStoresIt() throws Exception {
        // Each form gets its own activity, but they all share the one store, which is why the row
        // is deleted at the end of each pass.
        for (Object[] form : FORMS) {
            View v = fill(open((String) form[0]), form);
            v.findViewById(R.id.creat_btn).performClick();
            QrCodeFragment fragment = waitForQr(v);
            assertEquals(View.GONE, v.findViewById(R.id.creat_lay).getVisibility());
            String shownText = ((TextView) v.findViewById(R.id.result_text)).getText().toString();
            // Only the first typed value is looked for in the shown text. The absence of the
            // literal "null" means every part of that text came from a set value.
            assertTrue(shownText.contains(((String[]) form[2])[0]));
            assertFalse(shownText, shownText.contains("null"));
            Bitmap shown = ((BitmapDrawable) ((ImageView) v.findViewById(R.id.cover)).getDrawable()).getBitmap();
            // assertSame ties the image on screen to the exact bitmap object the fragment built.
            assertSame(fragment.qrBitmap, shown);
            // The code is checked twice: once decoded from the shown pixels, and once from the
            // stored column that form[4] selects.
            assertFormat(form, decode(shown));
            List<ScanResult> rows = store().queryByType("1");
            assertEquals(1, rows.size());
            assertFormat(form, ((Function<ScanResult, String>) form[4]).apply(rows.get(0)));
            store().delete(rows.get(0)); // rows are keyed by their second: make room for the next form
        }
    }

    @Test
    public void emptyFormsThatCheckToastAndStoreNothing() {
        // Types "0", "6" and "8" from FORMS are not in this list. Each listed type is reset,
        // opened and submitted empty.
        for (String type : new String[]{"1", "7", "5", "3", "2", "11", "9"}) {
            ShadowToast.reset();
            CreateCodeActivity activity = open(type);
            activity.fragment.getView().findViewById(R.id.creat_btn).performClick();
            idle();
            // The type is used as the assertion message, so a failure names the form that did not
            // toast.
            assertEquals(type, activity.getString(R.string.create_error_code), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.fragment.qrReady);
        }
        // Checked once after all seven forms: none of them stored a row.
        assertTrue(store().queryByType("1").isEmpty());
    }

    @Test
    public void savedImageLandsInExportFolderAndShareOffersIt() throws Exception {
        CreateCodeActivity activity = open("1");
        View v = fill(activity, FORMS[0]);
        v.findViewById(R.id.creat_btn).performClick();
        waitForQr(v);

        v.findViewById(R.id.save).performClick();
        // The _qr_code_ folder under external storage must hold exactly one file. It must be a
        // .jpg whose pixels still decode to the typed text.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "_qr_code_").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertEquals("hello world", decode(BitmapFactory.decodeStream(new FileInputStream(saved[0]))));
        // The toast is the save_bit string followed directly by the saved file's absolute path.
        assertEquals(activity.getString(R.string.save_bit) + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        v.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps an ACTION_SEND intent in a chooser. The inner intent's stream is a
        // file-provider URI, which the test reopens through the content resolver to confirm it
        // holds the same code.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.pellevan.scanner.fileprovider", stream.getAuthority());
        assertEquals("hello world", decode(BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream))));
    }

    @Test
    public void systemStyleHandsEachFormsTextToTheDesigner() {
        for (Object[] form : FORMS) {
            CreateCodeActivity activity = open((String) form[0]);
            // The system-style button generates nothing here. It starts SysColorCodeActivity, and
            // the form's text reaches it through the ScanState singleton's item.content rather
            // than through the intent.
            fill(activity, form).findViewById(R.id.sys_creat_btn).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(SysColorCodeActivity.class.getName(), next.getComponent().getClassName());
            assertFormat(form, ScanState.SingletonHolder.instance.item.content);
        }
    }

    @Test
    public void contactFromContactsAsksPermissionAndFillsTheSixFields() {
        // Registers MyQrCodeTest's provider under the contacts authority, so the picked row can be
        // read. The six values asserted below come from that provider's row 7.
        Robolectric.setupContentProvider(MyQrCodeTest.PhoneContacts.class, ContactsContract.AUTHORITY);
        CreateCodeActivity activity = open("2");
        ContactFragment form = (ContactFragment) activity.fragment;
        form.pickContactButton.performClick();
        idle();
        // The permission request must come before the pick intent, and it must ask for
        // READ_CONTACTS alone.
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, ask.requestedPermissions);
        // The grant is applied to the shadow application so later permission checks pass. The
        // result callback is then invoked directly with the request's own code.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();

        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.getType());
        // The result carries a Phone content URI ending in id 7. From that one row all six fields
        // are filled, and the phone number arrives as "555-0100".
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7")));
        assertEquals("Ann Lee", form.nameEdit.getText().toString());
        assertEquals("555-0100", form.telEdit.getText().toString());
        assertEquals("ann@example.com", form.emailEdit.getText().toString());
        assertEquals("1 Main St", form.addressEdit.getText().toString());
        assertEquals("Acme", form.orgEdit.getText().toString());
        assertEquals("Annie", form.notesEdit.getText().toString());
    }

    @Test
    public void calendarPickersAllDayAndDtstartDtend() {
        CalendarQrFragment form = (CalendarQrFragment) open("8").fragment;
        form.title.setText("Party");
        // DatePickerDialog months are zero-based, so month 2 is March and the field shows
        // 2024-03-05. The time 9:05 shows zero-padded as 09:05.
        pickDate(form.startDate, 2024, 2, 5);
        pickTime(form.startTime, 9, 5);
        pickDate(form.endDate, 2024, 2, 6);
        pickTime(form.endTime, 18, 30);
        assertEquals("2024-03-05 09:05 2024-03-06 18:30", form.startDate.getText() + " " + form.startTime.getText()
                + " " + form.endDate.getText() + " " + form.endTime.getText());

        // Selecting all-day greys both end fields to #99333333. Clicking them afterwards opens no
        // dialog, so the latest dialog stays the same object.
        form.allDayLayout.performClick();
        assertTrue(form.allDayLayout.isSelected());
        assertEquals(Color.parseColor("#99333333"), form.endDate.getCurrentTextColor());
        assertEquals(Color.parseColor("#99333333"), form.endTime.getCurrentTextColor());
        Dialog last = ShadowDialog.getLatestDialog();
        form.endDate.performClick();
        form.endTime.performClick();
        assertSame(last, ShadowDialog.getLatestDialog());

        form.createBtn.performClick();
        waitForQr(form.getView());
        String calendar = store().queryByType("1").get(0).calendar;
        // Even with all-day selected, DTSTART and DTEND keep the picked times. For example,
        // 2024-03-05 09:05 becomes 20240305T090500, with the seconds fixed at 00.
        assertTrue(calendar, calendar.contains("\nDTSTART:20240305T090500\nDTEND:20240306T183000\n"));
    }

    @Test
    public void wifiSecurityMenuAndHiddenToggle() {
        WifiFragment form = (WifiFragment) open("9").fragment;
        form.nameEdit.setText("HomeNet");
        int[] items = {R.id.wpa, R.id.no, R.id.wep};
        String[] types = {"WPA", "", "WEP"};
        // Each menu item sets the type title: WPA, an empty string for no security, then WEP. The
        // last pick, WEP, is the one the code keeps.
        for (int i = 0; i < items.length; i++) {
            form.typeSelectImage.performClick();
            ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(items[i], 0);
            assertEquals(types[i], form.typeTitle.getText().toString());
        }
        // In a new form the button reads create_btn. The edit test below expects the save label
        // instead.
        assertEquals(form.getString(R.string.create_btn), form.createButton.getText().toString());
        // The hidden toggle flips on each click. Three clicks leave it selected, which gives
        // H:true.
        form.hiddenLayout.performClick();
        assertTrue(form.hiddenLayout.isSelected());
        form.hiddenLayout.performClick();
        assertFalse(form.hiddenLayout.isSelected());
        form.hiddenLayout.performClick();

        form.createButton.performClick();
        waitForQr(form.getView());
        // The password field is never filled, so P: stays empty, while T:WEP comes from the last
        // menu pick.
        assertEquals("WIFI:S:HomeNet;T:WEP;P:;H:true", store().queryByType("1").get(0).wifi);
    }

    @Test
    public void petNotesStopAtFiftyAndOwnerComesFromMyQrCode() {
        // The owner fields are read from the vCard stored under _my_qr_code_ in the "ammusic"
        // preferences. commit() writes it synchronously, before the form opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("ammusic", 0).edit().putString("_my_qr_code_",
                "BEGIN:VCARD\nN:Ann Lee\nTEL;;:5550100\nEMAIL;;:ann@example.com\nEND:VCARD").commit();
        CreateCodeActivity activity = open("11");
        PetFragment form = (PetFragment) activity.fragment;
        assertEquals("Ann Lee", form.ownerEdit.getText().toString());
        assertEquals("5550100", form.telEdit.getText().toString());
        assertEquals("ann@example.com", form.emailEdit.getText().toString());

        // Fifty-five single characters are inserted at the cursor. Only 50 are kept, and the
        // max_str toast is shown once, not once per rejected character.
        for (int i = 0; i < 55; i++) {
            form.notesEdit.getText().insert(form.notesEdit.getSelectionEnd(), "n");
        }
        assertEquals(50, form.notesEdit.getText().length());
        assertEquals(activity.getString(R.string.max_str), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void editingSavedCodesFillsTheFormAndSavesTheSameRow() {
        QrCodeStore store = store();
        String calendar = "BEGIN:VCALENDAR\nVERSION:2.0\nPRODID:Party\nBEGIN:VEVENT\nSUMMARY:Party\nDTSTART:20240305T090500\n"
                + "DTEND:20240306T183000\nLOCATION:Home\nDESCRIPTION:Cake\nEND:VEVENT\nEND:VCALENDAR";
        String[] texts = {"pet:Rex\nAnn\n555\nann@example.com\nFriendly", "BEGIN:VCARD\nN:Bob\nEND:VCARD", calendar};
        for (int i = 0; i < texts.length; i++) {
            ScanResult created = new ScanResult(BarcodeFormat.QR_CODE, texts[i]);
            // Timestamps one day apart keep the three rows distinct and fix their newest-first
            // order.
            created.timestamp = "2024/03/0" + (i + 1) + " 10:00:00";
            store.insert(created);
        }
        List<ScanResult> rows = store.queryByType("1"); // newest first: calendar, contact, pet

        // In edit mode the create button reads save and the system-style button is hidden. Saving
        // finishes the activity and rewrites the same row, keeping its position and category.
        CreateCodeActivity activity = edit(rows.get(2));
        PetFragment pet = (PetFragment) activity.fragment;
        assertEquals(activity.getString(R.string.save), pet.createButton.getText().toString());
        assertEquals(View.GONE, pet.sysCreateButton.getVisibility());
        assertEquals("Rex Friendly", pet.nameEdit.getText() + " " + pet.notesEdit.getText());
        pet.nameEdit.setText("Max");
        pet.createButton.performClick();
        assertTrue(activity.isFinishing());
        ScanResult saved = store.queryByType("1").get(2);
        assertEquals(rows.get(2).category, saved.category);
        assertEquals("pet:Max\nAnn\n555\nann@example.com\nFriendly", saved.pet);
        // Only the pet column is written; the contact column of the edited row stays null.
        assertNull(saved.contact);

        activity = edit(rows.get(1)); // a card without TEL and EMAIL
        ContactFragment contact = (ContactFragment) activity.fragment;
        assertEquals("Bob", contact.nameEdit.getText().toString());
        // A card without TEL leaves that field empty. The rebuilt card then holds only the N and
        // ORG lines.
        assertEquals("", contact.telEdit.getText().toString());
        contact.orgEdit.setText("Acme");
        contact.createButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals("BEGIN:VCARD\nN:Bob\nORG:Acme\nEND:VCARD", store.queryByType("1").get(1).contact);

        activity = edit(rows.get(0)); // saved unchanged, the dates survive the round trip
        ((CalendarQrFragment) activity.fragment).createBtn.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(calendar, store.queryByType("1").get(0).calendar);
        // Still three rows after three saves, because each edit updated its row in place rather
        // than inserting a new one.
        assertEquals(3, store.queryByType("1").size());

        // an address alone, and a message with a colon, come back whole
        ScanResult mail = new ScanResult(BarcodeFormat.QR_CODE, "mailto:bob@example.com");
        mail.timestamp = "2024/03/04 10:00:00";
        store.insert(mail);
        EmailFragment email = (EmailFragment) edit(store.queryByType("1").get(0)).fragment;
        assertEquals("bob@example.com", email.toEdit.getText().toString());
        email.subjectEdit.setText("Hi");
        email.createButton.performClick();
        // A bare mailto address is parsed into the To field. Resaving it appends the new subject
        // and an empty body.
        assertEquals("mailto:bob@example.com?subject=Hi&body=", store.queryByType("1").get(0).email);
        ScanResult sms = new ScanResult(BarcodeFormat.QR_CODE, "smsto:5550100:at 10:30");
        sms.timestamp = "2024/03/05 10:00:00";
        store.insert(sms);
        SmsFragment message = (SmsFragment) edit(store.queryByType("1").get(0)).fragment;
        // Only the colon after the number splits the text. "smsto:5550100:at 10:30" yields the
        // message "at 10:30", and resaving reproduces the original string.
        assertEquals("at 10:30", message.messageEdit.getText().toString());
        message.createButton.performClick();
        assertEquals("smsto:5550100:at 10:30", store.queryByType("1").get(0).sms);
    }

    @Test
    public void leavingWhileTheCodeIsDrawnStillStoresIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateCodeActivity.class).putExtra("type", "1");
        ActivityController<CreateCodeActivity> screen = Robolectric.buildActivity(CreateCodeActivity.class, intent).setup();
        // Threads are snapshotted before the click, so the new encoding thread can be found by its
        // "Thread-" name and joined for up to 10 seconds. Only then is the screen torn down.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        fill(screen.get(), FORMS[0]).findViewById(R.id.creat_btn).performClick();
        for (Thread worker : Thread.getAllStackTraces().keySet()) {
            if (worker.getName().startsWith("Thread-") && !before.contains(worker)) worker.join(10000);
        }
        screen.pause().stop().destroy(); // left before the drawn code reaches the screen
        idle();
        // The row exists even though the activity was destroyed before the UI-thread step ran.
        assertEquals("hello world", store().queryByType("1").get(0).text);
    }

    private static CreateCodeActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateCodeActivity.class).putExtra("type", type);
        CreateCodeActivity activity = Robolectric.buildActivity(CreateCodeActivity.class, intent).setup().get();
        // Idling lets work posted during setup, such as prefilling fields, run before the caller
        // inspects the form.
        idle();
        return activity;
    }

    /** The history's "edit": the record goes into ScanState, then the form of its type opens. */
    private static CreateCodeActivity edit(ScanResult record) {
        ScanState.SingletonHolder.instance.qrCode = record;
        return open(record.getTypeCode());
    }

    private static View fill(CreateCodeActivity activity, Object[] form) {
        // Ids in form[1] are paired by index with values in form[2], so both arrays must have the
        // same length.
        View v = activity.fragment.getView();
        for (int i = 0; i < ((int[]) form[1]).length; i++) {
            ((EditText) v.findViewById(((int[]) form[1])[i])).setText(((String[]) form[2])[i]);
        }
        return v;
    }

    /** The form's text, with NOW standing for any yyyyMMdd'T'HHmm00 (the default date and time). */
    private static void assertFormat(Object[] form, String actual) {
        // Pattern.quote wraps the template in \Q...\E. Replacing NOW with \E\d{8}T\d{4}00\Q
        // briefly leaves the quoted part, so "DTSTART:NOW" matches "DTSTART:20240305T090500".
        String regex = Pattern.quote((String) form[3]).replace("NOW", "\\E\\d{8}T\\d{4}00\\Q");
        // The null check makes a missing column fail with the assertion message rather than an
        // exception.
        assertTrue(actual, actual != null && actual.matches(regex));
    }

    private static void pickDate(TextView field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is set on the dialog and then the positive button is pressed, which delivers it
        // to the form's listener as a user pick would.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void pickTime(TextView field, int hour, int minute) {
        field.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Same sequence as pickDate: set the time, confirm with the positive button, then idle so
        // the field shows the new value.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** generateQr encodes on a worker thread and shows the image from the UI thread. */
    private static QrCodeFragment waitForQr(View v) {
        CreateCodeActivity activity = (CreateCodeActivity) v.getContext();
        waitFor(() -> activity.fragment.qrReady);
        // Once qrReady is set, the result panel must already be visible.
        assertEquals(View.VISIBLE, v.findViewById(R.id.qr_requst_lay).getVisibility());
        return activity.fragment;
    }

    private static QrCodeStore store() {
        return QrCodeStore.getInstance(RuntimeEnvironment.getApplication());
    }
}
