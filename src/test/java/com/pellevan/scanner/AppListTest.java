/*
 * Checks the screen that lists launchable apps, under Robolectric with native graphics. A fake
 * launcher entry is registered with the shadow package manager, then AppActivity is started, and
 * the test waits for its adapter before laying out the list. Tapping that entry's row must hide
 * the list and show the detail panel with the market link. Once a worker thread has drawn it, a QR
 * image must appear that decodes back to the link, and one history row of type "1" must hold it.
 * Two presses on the back view then return to the list and finish the activity.
 */
package com.pellevan.scanner;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.codes.model.ScanResult;
import app.history.QrCodeStore;

import static com.pellevan.scanner.DesignerTest.decode;
import static com.pellevan.scanner.DesignerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: AppActivity lists the launchable apps; a tap shows, and stores, the QR of its market link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppListTest {

    @Test
    public void listsLaunchableAppsAndTapShowsAndStoresItsMarketQr() throws Exception {
        HistoryTest.freshProcess();
        // Both activityInfo and its applicationInfo carry the package name. The row is later found
        // by matching its subtitle against that name, and its title against the label "Notes".
        ResolveInfo notes = new ResolveInfo();
        notes.nonLocalizedLabel = "Notes";
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = "org.example.notes";
        notes.activityInfo.name = "org.example.notes.Main";
        notes.activityInfo.applicationInfo = new ApplicationInfo();
        notes.activityInfo.applicationInfo.packageName = "org.example.notes";
        // Registered for the MAIN intent with the LAUNCHER category, so the entry shows up when
        // the activity queries launcher entries.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), notes);

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().visible().get();
        assertEquals(View.GONE, activity.detailLayout.getVisibility());
        waitFor(() -> activity.adapter != null); // the apps are read on a worker thread
        RecyclerView list = activity.recyclerView;
        // A RecyclerView creates no child rows until it is measured and laid out. An exact
        // 1080x1920 pass makes the rows exist, so getChildAt can reach them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = null;
        // Other launcher entries can share the list, so the row is found by its subtitle rather
        // than by its position.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if ("org.example.notes".equals(((TextView) child.findViewById(R.id.subtitle)).getText().toString())) row = child;
        }
        assertNotNull(row);
        assertEquals("Notes", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.cover)).getDrawable());

        row.findViewById(R.id.root_lay).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.detailLayout.getVisibility());
        assertEquals("market://details?id=org.example.notes", activity.detailText.getText().toString());
        waitFor(() -> activity.coverImage.getDrawable() != null); // encoded on a worker thread
        assertEquals("market://details?id=org.example.notes",
                decode(((BitmapDrawable) activity.coverImage.getDrawable()).getBitmap()));
        // The size check of exactly 1 proves the tap stored the link once, not once per step.
        List<ScanResult> created = QrCodeStore.getInstance(activity).queryByType("1");
        assertEquals(1, created.size());
        assertEquals("market://details?id=org.example.notes", created.get(0).app);

        // The back view is taken as the first child of the first child of the list's parent, so
        // this lookup depends on the layout's child order.
        View back = ((ViewGroup) ((ViewGroup) list.getParent()).getChildAt(0)).getChildAt(0);
        back.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.detailLayout.getVisibility());
        // A second back press, made while the list is already showing, finishes the activity
        // instead of toggling panels.
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
