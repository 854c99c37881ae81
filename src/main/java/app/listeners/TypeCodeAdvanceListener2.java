/*
 * Steps the style list forward one position per click and scrolls to it, stopping at the final
 * style.
 */
package app.listeners;

import android.view.View;

import com.pellevan.scanner.SysTypeCodeActivity;

public class TypeCodeAdvanceListener2 implements View.OnClickListener {
	public final SysTypeCodeActivity activity;
	
	public TypeCodeAdvanceListener2(SysTypeCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.styleIds.size() == 0) {
			return;
		}
		activity.styleIndex = activity.styleIndex + 1;
		// For example, with three styles and styleIndex 2, the increment gives 3, which is clamped
		// back to 2.
		if (activity.styleIndex > activity.styleIds.size()-1) {
			activity.styleIndex = activity.styleIds.size()-1;
		}
		activity.styleList.smoothScrollToPosition(activity.styleIndex);
	}
}
