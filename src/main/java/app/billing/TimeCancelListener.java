/*
 * Cancel listener for a time picker dialog, built with a TimeCallback. A non-null callback must be
 * a TimePickerHandler, or the cast throws.
 */
package app.billing;

import android.content.DialogInterface;

import app.create.fragment.TimePickerHandler;

public final class TimeCancelListener implements DialogInterface.OnCancelListener {

    public final PickerHolder.TimeCallback callback;

    public TimeCancelListener(PickerHolder.TimeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            TimePickerHandler handler = (TimePickerHandler) callback;
        }
    }
}
