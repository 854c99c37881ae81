/*
 * Steps the content list one item back on click. contentIndex drops by one but never below 0, and
 * the list then smooth-scrolls to it.
 */
package app.listeners;

import android.view.View;

import com.pellevan.scanner.SysTypeCodeActivity;

public class SysTypeFirstPrevClickListener implements View.OnClickListener {
    public final SysTypeCodeActivity activity;

    public SysTypeFirstPrevClickListener(SysTypeCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.contentIndex--;
        if(activity.contentIndex < 0) {
            activity.contentIndex = 0;
        }
        activity.contentList.smoothScrollToPosition(activity.contentIndex);
    }
}
