/*
 * Advances the part list by one per click, keeping partIndex within the list's bounds and
 * scrolling smoothly to it.
 */
package app.listeners;

import android.view.View;

import com.pellevan.scanner.SysTypeCodeActivity;

public class TypeCodeAdvanceListener3 implements View.OnClickListener {
	public final SysTypeCodeActivity activity;
	
	public TypeCodeAdvanceListener3(SysTypeCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// With no parts, the click does nothing and partIndex is left unchanged.
		if (activity.partIds.size() == 0) {
			return;
		}
		activity.partIndex = activity.partIndex + 1;
		if (activity.partIndex > activity.partIds.size()-1) {
			activity.partIndex = activity.partIds.size()-1;
		}
		activity.partList.smoothScrollToPosition(activity.partIndex);
	}
}
