/*
 * Resets the logo picker: it restores the no-logo cover image, hides the remove button, and sets
 * the adapter selection to -1, a position that no list item has.
 */
package app.listeners;

import android.view.View;

import com.pellevan.scanner.R;
import com.pellevan.scanner.SysCodeLogoActivity;

public class LogoResetClickListener implements View.OnClickListener {
    public final SysCodeLogoActivity activity;

    public LogoResetClickListener(SysCodeLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.coverImage.setImageResource(R.mipmap.no_logo);
        activity.removeButton.setVisibility(View.GONE);
        activity.logoAdapter.setSelectedPosition(-1);
    }
}
