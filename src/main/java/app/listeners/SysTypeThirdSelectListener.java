package app.listeners;

import com.pellevan.scanner.SysTypeCodeActivity;

import app.codes.adapter.ItemClickListener;

public class SysTypeThirdSelectListener implements ItemClickListener {
    public final SysTypeCodeActivity activity;

    public SysTypeThirdSelectListener(SysTypeCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position, Object obj) {
        // The part position is stored twice, in codeOptions and on the adapter. Every row is then
        // rebound to the new selection.
        activity.codeOptions.partPosition = position;
        activity.partAdapter.selectedPosition = position;
        activity.partAdapter.notifyDataSetChanged();
    }
}
