/*
 * Keeps SysTypeCodeActivity.partIndex in step with the horizontal scroll of the part list.
 * SysTypeThirdPrevClickListener steps back from that index.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import core.common.util.AppUtils;

import com.pellevan.scanner.SysTypeCodeActivity;

public class SysTypeThirdScrollListener extends RecyclerView.OnScrollListener {
    public final SysTypeCodeActivity activity;

    public SysTypeThirdScrollListener(SysTypeCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int scrollDistance = recyclerView.computeHorizontalScrollOffset();
        int itemSize = AppUtils.dpToPx(activity, 100);
        // Integer division rounds down. If dpToPx returns 300 for 100, an offset of 650 gives
        // index 2. A return of 0 would make this division throw ArithmeticException.
        activity.partIndex = scrollDistance / itemSize;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
}
