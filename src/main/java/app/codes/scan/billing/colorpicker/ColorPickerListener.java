package app.codes.scan.billing.colorpicker;

public interface ColorPickerListener {
    /**
     * OK was pressed. The colour is always opaque.
     */
    void onColorSelected(ColorPickerDialog dialog, int color);

    /**
     * Cancel, Back or a touch outside closed the dialog.
     */
    void onDismiss(ColorPickerDialog dialog);

    /**
     * A slider moved.
     */
    void onColorChanged(ColorPickerDialog dialog, int color);
}
