/*
 * Forwards a click to SysCodeLogoActivity.requestStoragePermission for the activity it holds, and
 * adds no logic of its own.
 */
package app.listeners;

import android.view.View;

import com.pellevan.scanner.SysCodeLogoActivity;

public class SysCodeLogoClickListener implements View.OnClickListener {
    public final SysCodeLogoActivity activity;

    public SysCodeLogoClickListener(SysCodeLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SysCodeLogoActivity.requestStoragePermission(activity);
    }
}
