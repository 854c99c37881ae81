package app.billing;

import android.app.DatePickerDialog;

public class PickerHolder {


    public static DatePickerDialog datePickerDialog;

    /**
     * Callbacks for a picked date and a picked time; the listeners cast them to concrete handlers.
     */
    public interface DateCallback {
        void onDateSet(int year, int month, int day);
    }

    public interface TimeCallback {
        void onTimeSet(int hour, int minute);
    }


}
