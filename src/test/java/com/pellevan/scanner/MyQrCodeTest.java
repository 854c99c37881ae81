/*
 * Robolectric tests of MyQRCodeActivity with native graphics, so codes are really drawn and can be
 * decoded back. The activity builds a vCard from its form, filled by hand or from a picked
 * contact, and keeps it in the "ammusic" preferences under "_my_qr_code_". It shows the stored
 * code and offers save, share and edit. A second path runs the card through a chain of designer
 * activities, which store the styled code under art_* keys. PhoneContacts stands in for the
 * contacts provider, answering the picker's URI and the follow-up queries. freshProcess runs
 * before and after every test.
 */
package com.pellevan.scanner;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;


import static com.pellevan.scanner.DesignerTest.decode;
import static com.pellevan.scanner.DesignerTest.idle;
import static com.pellevan.scanner.DesignerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "My QR code": the form, a phone contact, the stored code, edit, save, share and the styled code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyQrCodeTest {
    /**
     * Expected vCard lines appear in the order N, ORG, ADR, TEL, EMAIL, each separated by "\n".
     */
    private static final String CARD = "BEGIN:VCARD\nN:Ann Lee\nORG:Acme\nADR:1 Main St\n"
            + "TEL;WORK;VOICE:555-0100\nEMAIL;WORK;INTERNET:ann@example.com\nEND:VCARD";
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("ammusic", 0);
        HistoryTest.freshProcess();
    }

    /** Also after each test, so no later test shares into this test's folder. */
    @After
    public void tearDown() {
        HistoryTest.freshProcess();
    }

    @Test
    public void formFilledFromAContactCreatesAndStoresTheCode() throws Exception {
        // Registers the fake provider under the contacts authority, so the picked URI and the
        // later queries resolve to it.
        Robolectric.buildContentProvider(PhoneContacts.class).create("com.android.contacts");
        MyQRCodeActivity a = Robolectric.buildActivity(MyQRCodeActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.nested_scrollview).getVisibility());

        a.findViewById(R.id.todo_contact).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // The permission request is answered by granting and then calling
        // onRequestPermissionsResult directly; a new int array is all zeros, which equals
        // PERMISSION_GRANTED.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(11, pick.requestCode);
        // A picked phone URI makes the fake provider return its phone row, and the form is filled
        // from that and the follow-up queries.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/5")));
        assertEquals("Ann Lee", text(a, R.id.name_edit));
        // The filled address comes from the second email row, not the first.
        assertEquals("ann@example.com", text(a, R.id.email_edit));
        assertEquals("Annie", text(a, R.id.notes_edit));

        a.findViewById(R.id.creat_btn).performClick();
        // The contact's note goes in as a NOTE line just before END.
        String card = CARD.replace("END:", "NOTE:Annie\nEND:");
        assertEquals(card, prefs.getString("_my_qr_code_", null));
        assertEquals(View.VISIBLE, a.findViewById(R.id.qr_requst_lay).getVisibility());
        // The shown text is the card with its line breaks removed.
        assertEquals(card.replace("\n", ""), text(a, R.id.result_text));
        waitFor(() -> a.qrBitmap != null);
        assertEquals(card, decode(a.qrBitmap));
        // Editing after creation brings the just-created card back into the form fields.
        a.findViewById(R.id.eidte).performClick(); // refills the card just created
        assertEquals("Ann Lee", text(a, R.id.name_edit));
        assertEquals("555-0100", text(a, R.id.tel_edit));
        assertEquals("Annie", text(a, R.id.notes_edit));
    }

    @Test
    public void storedCodeReopensAndIsSavedSharedAndEdited() throws Exception {
        prefs.edit().putString("_my_qr_code_", CARD).commit();
        MyQRCodeActivity a = Robolectric.buildActivity(MyQRCodeActivity.class).setup().get();
        // With a card already stored, the form starts hidden and the stored code is shown.
        assertEquals(View.GONE, a.findViewById(R.id.nested_scrollview).getVisibility());
        assertTrue(text(a, R.id.result_text).contains("Ann Lee"));
        waitFor(() -> a.qrBitmap != null);
        // The plain code is drawn 600 pixels wide; the styled one below is 1000.
        assertEquals(600, a.qrBitmap.getWidth());
        assertEquals(CARD, decode(a.qrBitmap));
        assertEquals(a.qrBitmap, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.cover)).getDrawable()).getBitmap());

        a.findViewById(R.id.save).performClick();
        String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
        String saved = a.getString(R.string.save_bit);
        // The save toast is the save_bit text followed by the JPEG's path, which is cut out here
        // to check the file.
        assertTrue(toast, toast.startsWith(saved) && toast.endsWith(".jpg"));
        File file = new File(toast.substring(saved.length()));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "_qr_code_"), file.getParentFile());
        assertTrue(file.length() > 0);

        a.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared image is handed out through the app's FileProvider authority.
        assertEquals("com.pellevan.scanner.fileprovider", stream.getAuthority());

        a.findViewById(R.id.eidte).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.nested_scrollview).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.qr_requst_lay).getVisibility());
        assertEquals("Ann Lee", text(a, R.id.name_edit));
        assertEquals("555-0100", text(a, R.id.tel_edit));
        assertEquals("ann@example.com", text(a, R.id.email_edit));
        assertEquals("Acme", text(a, R.id.origanize_edit));
    }

    @Test
    public void styledCodeThroughTheDesignerIsStoredAndShown() throws Exception {
        prefs.edit().putInt("_PAY_CODE_", 1).commit();
        MyQRCodeActivity form = Robolectric.buildActivity(MyQRCodeActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.name_edit)).setText("Bo");
        ((EditText) form.findViewById(R.id.tel_edit)).setText("123");
        // A filled form starts the designer chain with isMycode set; each step's next button
        // starts the next activity, which the test builds from the started intent.
        form.findViewById(R.id.sys_creat_btn).performClick();
        String card = "BEGIN:VCARD\nN:Bo\nTEL;WORK;VOICE:123\nEND:VCARD";

        Intent next = shadowOf(form).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("isMycode", false));
        Activity step = Robolectric.buildActivity(SysColorCodeActivity.class, next).setup().get();
        step.findViewById(R.id.next_btn).performClick();
        step = Robolectric.buildActivity(SysCodeLogoActivity.class, shadowOf(step).getNextStartedActivity()).setup().get();
        step.findViewById(R.id.next_btn).performClick();
        step = Robolectric.buildActivity(SysTypeCodeActivity.class, shadowOf(step).getNextStartedActivity()).setup().get();
        step.findViewById(R.id.next_btn).performClick();
        SysCodeCreate create = Robolectric.buildActivity(SysCodeCreate.class, shadowOf(step).getNextStartedActivity()).setup().get();
        // The PDF option stays hidden on this path.
        assertEquals(View.GONE, create.findViewById(R.id.pdf).getVisibility());
        waitFor(() -> create.codeBitmap != null);
        create.findViewById(R.id.finish_btn).performClick();
        // Finishing stores the card and the default black-on-white colours at size 1000.
        assertEquals(card, prefs.getString("art_content", null));
        assertEquals("#000000", prefs.getString("art_qr_color", null));
        assertEquals("#FFFFFF", prefs.getString("art_back_color", null));
        assertEquals(1000, prefs.getInt("art_size", 0));

        // On reopening, the stored styled code is shown at its 1000-pixel size.
        MyQRCodeActivity reopened = Robolectric.buildActivity(MyQRCodeActivity.class).setup().get();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.qr_requst_lay).getVisibility());
        waitFor(() -> reopened.qrBitmap != null);
        assertEquals(1000, reopened.qrBitmap.getWidth());
        assertEquals(card, decode(reopened.qrBitmap));
        reopened.findViewById(R.id.eidte).performClick(); // refills the styled card
        assertEquals("Bo", text(reopened, R.id.name_edit));
        assertEquals("123", text(reopened, R.id.tel_edit));
    }

    @Test
    public void emptyFormWarnsAndAPlainCodeDropsTheStoredStyle() {
        MyQRCodeActivity a = Robolectric.buildActivity(MyQRCodeActivity.class).setup().get();
        // Both create buttons refuse an empty form with the same toast; resetting the toasts first
        // makes each check see only its own toast.
        for (int id : new int[]{R.id.creat_btn, R.id.sys_creat_btn}) {
            ShadowToast.reset();
            a.findViewById(id).performClick();
            assertEquals(a.getString(R.string.create_error_code), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(prefs.contains("_my_qr_code_"));

        // Stale styled settings are planted to show that a plain create removes the art_* keys.
        prefs.edit().putString("art_content", "old styled").putString("art_qr_color", "#123456").commit();
        ((EditText) a.findViewById(R.id.notes_edit)).setText("only a note");
        a.findViewById(R.id.creat_btn).performClick();
        assertFalse(prefs.contains("art_content"));
        assertFalse(prefs.contains("art_qr_color"));
        // A card with only a note is accepted and holds just that NOTE line.
        assertEquals("BEGIN:VCARD\nNOTE:only a note\nEND:VCARD", prefs.getString("_my_qr_code_", null));
    }

    private static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    /** The phone's contacts as the picker's content URI and the app's follow-up queries see them. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{"display_name", "data1", "contact_id"});
            String path = uri.getPath();
            if (path.startsWith("/data/phones")) {
                c.addRow(new Object[]{"Ann Lee", "555-0100", "5"});
            } else if (path.startsWith("/data/emails")) {
                // The first email row is not a valid address.
                c.addRow(new Object[]{null, "not an address", "5"});
                c.addRow(new Object[]{null, "ann@example.com", "5"});
            } else if (path.startsWith("/data/postals")) {
                c.addRow(new Object[]{null, "1 Main St", "5"});
            } else {
                // Any other path is a data query; two selection arguments get the organization,
                // and any other count gets the note.
                c.addRow(new Object[]{null, args.length == 2 ? "Acme" : "Annie", "5"});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports a successful start, so the provider can serve queries.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
