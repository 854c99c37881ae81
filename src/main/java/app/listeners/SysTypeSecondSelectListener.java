package app.listeners;

import com.pellevan.scanner.SysTypeCodeActivity;

import app.codes.adapter.ItemClickListener;

public class SysTypeSecondSelectListener implements ItemClickListener {
    public final SysTypeCodeActivity activity;

    public SysTypeSecondSelectListener(SysTypeCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position, Object obj) {
        // The style position is kept in codeOptions and on the adapter. A full redraw lets every row
        // see the new selectedPosition.
        activity.codeOptions.stylePosition = position;
        activity.styleAdapter.selectedPosition = position;
        activity.styleAdapter.notifyDataSetChanged();
    }
}
