/*
 * Steps the part list one item back on click. partIndex drops by one but never below 0, and the
 * list then smooth-scrolls to it.
 */
package app.listeners;

import android.view.View;

import com.pellevan.scanner.SysTypeCodeActivity;

public class SysTypeThirdPrevClickListener implements View.OnClickListener {
    public final SysTypeCodeActivity activity;

    public SysTypeThirdPrevClickListener(SysTypeCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.partIndex--;
        if(activity.partIndex < 0) {
            activity.partIndex = 0;
        }
        activity.partList.smoothScrollToPosition(activity.partIndex);
    }
}
