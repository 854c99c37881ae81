package app.listeners;

import com.pellevan.scanner.SysTypeCodeActivity;

import app.codes.adapter.ItemClickListener;

public class SysTypeFirstSelectListener implements ItemClickListener {
    public final SysTypeCodeActivity activity;

    public SysTypeFirstSelectListener(SysTypeCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position, Object obj) {
        // The position goes into both codeOptions and the adapter. notifyDataSetChanged then rebinds
        // every row against the new selectedPosition.
        activity.codeOptions.contentPosition = position;
        activity.contentAdapter.selectedPosition = position;
        activity.contentAdapter.notifyDataSetChanged();
    }
}
