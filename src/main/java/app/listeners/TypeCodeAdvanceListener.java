/*
 * Moves the type screen's content list one item forward on each click, stopping at the last entry,
 * and scrolls smoothly to it.
 */
package app.listeners;

import android.view.View;

import com.pellevan.scanner.SysTypeCodeActivity;

public class TypeCodeAdvanceListener implements View.OnClickListener {
	public final SysTypeCodeActivity activity;
	
	public TypeCodeAdvanceListener(SysTypeCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// An empty list returns early, so the clamp below can never set the index to -1.
		if (activity.contentIds.size() == 0) {
			return;
		}
		activity.contentIndex = activity.contentIndex + 1;
		if (activity.contentIndex > activity.contentIds.size()-1) {
			activity.contentIndex = activity.contentIds.size()-1;
		}
		activity.contentList.smoothScrollToPosition(activity.contentIndex);
	}
}
