/*
 * Colour step of the code designer. It sets the foreground, background and two optional eye
 * colours on the shared ScanItem from ScanState, then opens SysCodeLogoActivity. Each colour has a
 * clickable row, a swatch view and a text view holding a hex string. The text seeds a
 * ColorPickerDialog, and a picked colour updates the swatch, the ScanItem field and the text
 * together. Foreground and background are seeded from the layout text in onCreate, while the eye
 * colours are only copied in when the eye section is switched on. The next button stores whether
 * that section is open and forwards the isMycode flag.
 */
package com.pellevan.scanner;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.common.util.AppUtils;

import app.codes.activity.ScanBaseActivity;
import app.billing.ScanState;
import app.codes.scan.billing.colorpicker.ColorPickerDialog;
import app.codes.scan.billing.colorpicker.ColorPickerListener;
import app.model.ScanItem;

public class SysColorCodeActivity extends ScanBaseActivity {
    /**
     * Taken from ScanState in onCreate; every colour handler in this class writes into it.
     */
    public ScanItem codeOptions;

    public TextView nextButton;
    public TextView foregroundText;
    public LinearLayout foregroundLayout;
    public View foregroundSwatch;

    public TextView backText;
    public LinearLayout backLayout;
    public View backSwatch;

    public TextView eye1Text;
    public LinearLayout eye1Layout;
    public View eye1Swatch;

    public TextView eye2Text;
    public LinearLayout eye2Layout;
    public View eye2Swatch;

    /**
     * Whether the eye colour section is open. The switch row flips it, and the next button copies
     * it to openEyesColor.
     */
    public boolean eyesVisible = false;
    public LinearLayout eyeSwitchLayout, eyesLayout;
    public boolean isMyCode = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isMyCode = getIntent().getBooleanExtra("isMycode", false);
        // The item is fetched before the views are looked up, because the seeding below writes
        // into it straight away.
        codeOptions = ScanState.SingletonHolder.instance.item;

        setContentView(R.layout.activity_sys_color_code);

        foregroundLayout = findViewById(R.id.foreground_color_lay);
        foregroundSwatch = findViewById(R.id.foreground_color);
        foregroundText = findViewById(R.id.foreground_color_text);
        // Seeds the item with the colour the layout shows, so the field holds a value even if this
        // row is never tapped.
        codeOptions.foregroundColor = String.valueOf(foregroundText.getText());
        foregroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text is parsed as the starting colour, so it has to stay in a form
                // Color.parseColor accepts, such as "#FF0000". In this class it is only replaced
                // with AppUtils.toHexColor output.
                new ColorPickerDialog(SysColorCodeActivity.this, Color.parseColor(String.valueOf(foregroundText.getText())),
                        false, new ColorPickerListener() {
                    @Override
                    public void onColorSelected(ColorPickerDialog dialog, int colorInt) {
                        try {
                            // The swatch, the item field and the text are updated together, so the
                            // row on screen and the stored value agree.
                            foregroundSwatch.setBackgroundColor(colorInt);
                            codeOptions.foregroundColor = AppUtils.toHexColor(colorInt);
                            foregroundText.setText(codeOptions.foregroundColor);
                        } catch(Exception e) {}
                    }

                    @Override
                    public void onDismiss(ColorPickerDialog dialog) {
                    }

                    // Live changes while the user drags are not stored; only onColorSelected
                    // writes to the item.
                    @Override
                    public void onColorChanged(ColorPickerDialog dialog, int colorInt) {

                    }
                }).dialog.show();
            }
        });

        backLayout = findViewById(R.id.back_color_lay);
        backSwatch = findViewById(R.id.back_color);
        backText = findViewById(R.id.back_color_text);
        // Same seeding as the foreground: the text the layout shows becomes the starting
        // background value.
        codeOptions.backgroundColor = String.valueOf(backText.getText());
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorPickerDialog(SysColorCodeActivity.this, Color.parseColor(String.valueOf(backText.getText())),
                        false, new ColorPickerListener() {
                    @Override
                    public void onColorSelected(ColorPickerDialog dialog, int colorInt) {
                        try {
                            backSwatch.setBackgroundColor(colorInt);
                            codeOptions.backgroundColor = AppUtils.toHexColor(colorInt);
                            backText.setText(codeOptions.backgroundColor);
                        } catch(Exception e) {}
                    }

                    @Override
                    public void onDismiss(ColorPickerDialog dialog) {
                    }

                    @Override
                    public void onColorChanged(ColorPickerDialog dialog, int colorInt) {

                    }
                }).dialog.show();
            }
        });

        // Each tap flips eyesVisible, marks the switch row selected or not, and shows or hides the
        // eye colour rows to match.
        eyeSwitchLayout = findViewById(R.id.eye_switch_color_lay);
        eyesLayout = findViewById(R.id.eyes_lay);
        eyeSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eyesVisible) {
                    eyesVisible = false;
                    v.setSelected(false);
                    eyesLayout.setVisibility(View.GONE);
                } else {
                    eyesVisible = true;
                    v.setSelected(true);
                    eyesLayout.setVisibility(View.VISIBLE);
                    // Opening the section copies the shown eye colours into the item, so they have
                    // values even if never picked. eye1Text and eye2Text are found further down in
                    // onCreate, which has finished before any click runs. Closing the section
                    // leaves the stored eye colours in place; only eyesVisible changes.
                    codeOptions.eye1Color = String.valueOf(eye1Text.getText());
                    codeOptions.eye2Color = String.valueOf(eye2Text.getText());
                }
            }
        });

        eye1Layout = findViewById(R.id.eye1_color_lay);
        eye1Swatch = findViewById(R.id.eye1_color);
        eye1Text = findViewById(R.id.eye1_color_text);
        eye1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same picker flow as the foreground row, seeded from the eye1 text and writing
                // eye1Color.
                new ColorPickerDialog(SysColorCodeActivity.this, Color.parseColor(String.valueOf(eye1Text.getText())),
                        false, new ColorPickerListener() {
                    @Override
                    public void onColorSelected(ColorPickerDialog dialog, int colorInt) {
                        try {
                            eye1Swatch.setBackgroundColor(colorInt);
                            codeOptions.eye1Color = AppUtils.toHexColor(colorInt);
                            eye1Text.setText(codeOptions.eye1Color);
                        } catch(Exception e) {}
                    }

                    @Override
                    public void onDismiss(ColorPickerDialog dialog) {
                    }

                    @Override
                    public void onColorChanged(ColorPickerDialog dialog, int colorInt) {

                    }
                }).dialog.show();
            }
        });

        eye2Layout = findViewById(R.id.eye2_color_lay);
        eye2Swatch = findViewById(R.id.eye2_color);
        eye2Text = findViewById(R.id.eye2_color_text);
        eye2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same picker flow again, seeded from the eye2 text and writing eye2Color.
                new ColorPickerDialog(SysColorCodeActivity.this, Color.parseColor(String.valueOf(eye2Text.getText())),
                        false, new ColorPickerListener() {
                    @Override
                    public void onColorSelected(ColorPickerDialog dialog, int colorInt) {
                        try {
                            eye2Swatch.setBackgroundColor(colorInt);
                            codeOptions.eye2Color = AppUtils.toHexColor(colorInt);
                            eye2Text.setText(codeOptions.eye2Color);
                        } catch(Exception e) {}
                    }

                    @Override
                    public void onDismiss(ColorPickerDialog dialog) {
                    }

                    @Override
                    public void onColorChanged(ColorPickerDialog dialog, int colorInt) {

                    }
                }).dialog.show();
            }
        });

        nextButton = findViewById(R.id.next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch state reaches the item only at this point, so toggling without
                // pressing next leaves openEyesColor as it was.
                codeOptions.openEyesColor = eyesVisible;

                Intent intent = new Intent(SysColorCodeActivity.this, SysCodeLogoActivity.class);
                // Passes the flag on, so the logo step gets the same isMycode value.
                intent.putExtra("isMycode", isMyCode);
                SysColorCodeActivity.this.startActivity(intent);
            }
        });
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
