/*
 * Writes a picked time as hour:minute text into the start or end time field of the handler's
 * fragment, chosen by the handler's isStart flag.
 */
package app.billing;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import app.create.fragment.TimePickerHandler;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final PickerHolder.TimeCallback callback;

    public TimeSetListener(PickerHolder.TimeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (callback != null) {
            // The callback must be a TimePickerHandler, or this cast throws ClassCastException.
            TimePickerHandler handler = (TimePickerHandler) callback;
            // hourOfDay is 0–23 and both parts are zero-padded, so 9:05 prints as "09:05".
            if (handler.isStart)
                handler.fragment.startTime.setText(String.format("%02d:%02d", hourOfDay, minute));
            else
                handler.fragment.endTime.setText(String.format("%02d:%02d", hourOfDay, minute));
        }
    }
}
