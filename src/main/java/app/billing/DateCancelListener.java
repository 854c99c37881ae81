/*
 * Cancel listener for a date picker dialog, built with the same DateCallback the date-set listener
 * uses. A non-null callback must be a DatePickerHandler, or the cast throws.
 */
package app.billing;

import android.content.DialogInterface;

import app.create.fragment.DatePickerHandler;

public final class DateCancelListener implements DialogInterface.OnCancelListener {

    public final PickerHolder.DateCallback callback;

    public DateCancelListener(PickerHolder.DateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            DatePickerHandler handler = (DatePickerHandler) callback;
        }
    }
}
