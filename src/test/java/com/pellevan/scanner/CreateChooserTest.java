/*
 * Drives the create flow from MainActivity's drawer into CreateActivity and checks every row the
 * chooser lists. The chooser is a RecyclerView of two sections, each holding its own nested
 * RecyclerView. section() finds a section by position and checks its title. click() checks a row's
 * title, taps its rootview and returns the intent the chooser started. QR rows must lead to
 * CreateCodeActivity hosting the expected fragment, except the app row, which leads to
 * AppActivity. Barcode rows lead to ProductActivity with the format name in the "type" extra.
 */
package com.pellevan.scanner;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.create.fragment.CalendarQrFragment;
import app.create.fragment.ContactFragment;
import app.create.fragment.EmailFragment;
import app.create.fragment.GeoFragment;
import app.create.fragment.PetFragment;
import app.create.fragment.SmsFragment;
import app.create.fragment.TelFragment;
import app.create.fragment.TextFragment;
import app.create.fragment.UrlFragment;
import app.create.fragment.WifiFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 1 and 12: the drawer's "create" opens the chooser, and each row opens its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CreateChooserTest {

    /**
     * The tall w400dp-h3000dp screen lets every row of both nested lists be laid out at once, so a
     * view holder exists for each adapter position.
     */
    @Test
    public void drawerCreateOpensChooserWhoseRowsOpenTheirForms() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.creat_qr).performClick();
        Intent toChooser = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateActivity.class.getName(), toChooser.getComponent().getClassName());

        CreateActivity chooser = Robolectric.buildActivity(CreateActivity.class, toChooser).setup().visible().get();
        // Idling the main looper runs work posted during setup before any view holder is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView sections = chooser.findViewById(R.id.recyclerView);
        assertEquals(2, sections.getAdapter().getItemCount());
        RecyclerView qr = section(sections, 0, chooser.getString(R.string.create_qr_code));
        RecyclerView formats = section(sections, 1, chooser.getString(R.string.create_other));
        // These counts match the lengths of the rows table (11) and the names array (12) below, so
        // each loop covers every row.
        assertEquals(11, qr.getAdapter().getItemCount());
        assertEquals(12, formats.getAdapter().getItemCount());

        // Each QR row: its title, the form CreateCodeActivity then shows (the app row opens AppActivity).
        Object[][] rows = {
                {R.string.code_url, UrlFragment.class}, {R.string.code_text, TextFragment.class},
                {R.string.code_contact, ContactFragment.class}, {R.string.code_email, EmailFragment.class},
                {R.string.code_app, null}, {R.string.code_sms, SmsFragment.class},
                {R.string.code_map, GeoFragment.class}, {R.string.code_phone, TelFragment.class},
                {R.string.code_calender, CalendarQrFragment.class}, {R.string.code_wifi, WifiFragment.class},
                {R.string.code_pet_qr, PetFragment.class}};
        for (int i = 0; i < rows.length; i++) {
            Intent next = click(chooser, qr, i, chooser.getString((Integer) rows[i][0]));
            // A null fragment class in the table marks the app row, whose intent is only checked
            // for its target class.
            if (rows[i][1] == null) {
                assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
                continue;
            }
            assertEquals(CreateCodeActivity.class.getName(), next.getComponent().getClassName());
            // The started intent is fed into a real CreateCodeActivity. The fragment choice is
            // then checked both on its fragment field and in the fragment manager under
            // R.id.fragment_lay.
            CreateCodeActivity form = Robolectric.buildActivity(CreateCodeActivity.class, next).setup().get();
            assertEquals(rows[i][1], form.fragment.getClass());
            assertEquals(rows[i][1], form.getSupportFragmentManager().findFragmentById(R.id.fragment_lay).getClass());
        }

        // Each barcode row opens ProductActivity with the format its title names.
        String[] names = {"EAN_8", "EAN_13", "AZTEC", "CODABAR", "CODE_39", "CODE_93", "CODE_128",
                "DATA_MATRIX", "ITF", "PDF_417", "UPC_A", "UPC_E"};
        for (int i = 0; i < names.length; i++) {
            // For barcode rows the title text is the format name itself, so the same string checks
            // both the row title and the "type" extra.
            Intent next = click(chooser, formats, i, names[i]);
            assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(names[i], next.getStringExtra("type"));
        }
    }

    private static RecyclerView section(RecyclerView sections, int position, String title) {
        // Returns null for a position that has not been laid out, which the screen qualifier on
        // the class prevents.
        RecyclerView.ViewHolder holder = sections.findViewHolderForAdapterPosition(position);
        assertEquals(title, ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
        return holder.itemView.findViewById(R.id.recyclerView);
    }

    private static Intent click(CreateActivity chooser, RecyclerView list, int position, String title) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertEquals(title, ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
        // Clicks the rootview child inside the row rather than itemView itself, because that child
        // is the view the test relies on for the click.
        row.itemView.findViewById(R.id.rootview).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the
        // activity started by this click.
        return shadowOf(chooser).getNextStartedActivity();
    }
}
