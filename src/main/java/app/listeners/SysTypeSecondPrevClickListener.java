/*
 * Steps the style list one item back on click. styleIndex drops by one but never below 0, and the
 * list then smooth-scrolls to it.
 */
package app.listeners;

import android.view.View;

import com.pellevan.scanner.SysTypeCodeActivity;

public class SysTypeSecondPrevClickListener implements View.OnClickListener {
    public final SysTypeCodeActivity activity;

    public SysTypeSecondPrevClickListener(SysTypeCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.styleIndex--;
        if(activity.styleIndex < 0) {
            activity.styleIndex = 0;
        }
        activity.styleList.smoothScrollToPosition(activity.styleIndex);
    }
}
