/*
 * Applies a logo chosen in the picker list. It highlights the tapped position, shows the resource
 * as the cover image, reveals the remove button, and decodes the resource into
 * codeOptions.logoBitmap.
 */
package app.listeners;

import android.graphics.BitmapFactory;
import android.view.View;

import com.pellevan.scanner.SysCodeLogoActivity;

import app.codes.adapter.ItemClickListener;
import app.codes.adapter.LogoAdapter;

public class SysCodeLogoCallback implements ItemClickListener {
    public final SysCodeLogoActivity activity;

    public SysCodeLogoCallback(SysCodeLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position, Object iconRes) {
        try {
            LogoAdapter logoAdapter = activity.logoAdapter;
            logoAdapter.selectedPosition = position;
            logoAdapter.notifyDataSetChanged();
            // The selection is updated before this cast. A non-Integer payload therefore still
            // moves the highlight, but the caught exception leaves the image, the button and the
            // bitmap as they were.
            int resId = (int) iconRes;
            activity.coverImage.setImageResource(resId);
            activity.removeButton.setVisibility(View.VISIBLE);
            activity.codeOptions.logoBitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
        } catch (Exception ignored) {

        }
    }
}
