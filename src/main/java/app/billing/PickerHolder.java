package app.billing;

import android.app.DatePickerDialog;

public class PickerHolder {


    public static DatePickerDialog dateDialog;

    /**
     * Marker interfaces with no methods; the listeners cast them to concrete handlers.
     */
    public interface DateCallback {
    }

    public interface TimeCallback {
    }


}
