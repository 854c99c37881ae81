/*
 * Keeps SysTypeCodeActivity.styleIndex in step with the horizontal scroll of the style list.
 * SysTypeSecondPrevClickListener steps back from that index.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import core.common.util.AppUtils;

import com.pellevan.scanner.SysTypeCodeActivity;

public class SysTypeSecondScrollListener extends RecyclerView.OnScrollListener {
    public final SysTypeCodeActivity activity;

    public SysTypeSecondScrollListener(SysTypeCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int scrollDistance = recyclerView.computeHorizontalScrollOffset();
        int itemSize = AppUtils.dpToPx(activity, 100);
        // Integer division rounds down. If dpToPx returns 300 for 100, an offset of 650 gives
        // index 2. A return of 0 would make this division throw ArithmeticException.
        activity.styleIndex = scrollDistance / itemSize;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
}
