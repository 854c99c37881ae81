/*
 * Writes a picked date as year-month-day text into the start or end date field of the handler's
 * fragment, chosen by the handler's isStart flag.
 */
package app.billing;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.create.fragment.DatePickerHandler;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final PickerHolder.DateCallback callback;

    public DateSetListener(PickerHolder.DateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker counts months from 0, so January arrives as 0 and becomes 1 here.
        int month = monthOfYear + 1;
        if (callback != null) {
            // The callback must be a DatePickerHandler, or this cast throws ClassCastException.
            DatePickerHandler handler = (DatePickerHandler) callback;
            // Parts are zero-padded, so month 3 and day 5 print as "-03-05".
            if (handler.isStart)
                handler.fragment.startDate.setText(String.format("%d-%02d-%02d", year, month, dayOfMonth));
            else
                handler.fragment.endDate.setText(String.format("%d-%02d-%02d", year, month, dayOfMonth));

        }
    }
}
