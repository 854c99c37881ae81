package app.codes.scan.billing.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Colour chooser built in code: a preview swatch over hue, saturation and value sliders, in an
 * AlertDialog with OK and Cancel. alphaSlider is accepted but unused; colours are always opaque.
 */
public class ColorPickerDialog {
    public Dialog dialog;
    public float[] hsv = new float[3];
    /**
     * The colour shown, opaque. It starts at initialColor and follows the sliders.
     */
    public int color;

    public ColorPickerDialog(Context context, int initialColor, boolean alphaSlider, ColorPickerListener listener) {
        color = initialColor | 0xFF000000;
        Color.colorToHSV(color, hsv);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        final View preview = new View(context);
        preview.setBackgroundColor(color);
        layout.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 3));
        // Hue runs 0 to 360; saturation and value run 0 to 100 and are kept as 0 to 1.
        for (int i = 0; i < 3; i++) {
            final int index = i;
            SeekBar bar = new SeekBar(context);
            bar.setMax(index == 0 ? 360 : 100);
            bar.setProgress(Math.round(index == 0 ? hsv[0] : hsv[index] * 100));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    hsv[index] = index == 0 ? progress : progress / 100f;
                    color = Color.HSVToColor(hsv);
                    preview.setBackgroundColor(color);
                    listener.onColorChanged(ColorPickerDialog.this, color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }
        // The Cancel button only dismisses, and Back or an outside touch cancels, so each close
        // reports onDismiss once.
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onColorSelected(this, color))
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onDismiss(this))
                .setOnCancelListener(d -> listener.onDismiss(this))
                .create();
    }
}
