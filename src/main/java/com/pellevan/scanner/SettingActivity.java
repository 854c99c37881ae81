/*
 * Lets the user switch six scanner options on and off. At creation it reads each option from the
 * "ammusic" private SharedPreferences and shows it as the selected state of a row. Tapping a row
 * flips that state and passes the new value to AppUtils.savePreference under the same key name.
 * The activity keeps no boolean fields, so each row's selected flag is the only in-memory copy of
 * its setting.
 */
package com.pellevan.scanner;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.codes.activity.ScanBaseActivity;

import core.common.util.AppUtils;

public class SettingActivity extends ScanBaseActivity {
    public LinearLayout beepLayout;
    public LinearLayout copyLayout;
    public LinearLayout autoZoomLayout;
    public LinearLayout touchFocusLayout;
    public LinearLayout autoOpenUrlLayout;
    public LinearLayout invertLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The layout IDs do not all follow the field names: autoZoomLayout is bound to
        // R.id.auto_focus, touchFocusLayout to R.id.touch_focus and autoOpenUrlLayout to
        // R.id.auto_carmer_lay, so any layout change must keep these IDs.
        beepLayout = findViewById(R.id.beep_lay);
        copyLayout = findViewById(R.id.copy_lay);
        autoZoomLayout = findViewById(R.id.auto_focus);
        touchFocusLayout = findViewById(R.id.touch_focus);
        autoOpenUrlLayout = findViewById(R.id.auto_carmer_lay);
        invertLayout = findViewById(R.id.invert_lay);

        // Defaults used when a key is absent: beep, auto copy, auto zoom and invert start on;
        // auto-open URLs and touch focus start off.
        boolean beepSelected = getSharedPreferences("ammusic", Context.MODE_PRIVATE).getBoolean("_sheng_yin_kai_qi_",true);
        // The key strings read here must match the keys the click handlers below save, character
        // for character. If they differ, a tap stores one key while the next launch reads another.
        boolean autoOpenUrlSelected = getSharedPreferences("ammusic", Context.MODE_PRIVATE).getBoolean("_TOURL_AUTO_",false);
        boolean copySelected = getSharedPreferences("ammusic", Context.MODE_PRIVATE).getBoolean("_zi_dong_copy_",true);
        boolean autoZoomSelected = getSharedPreferences("ammusic", Context.MODE_PRIVATE).getBoolean("_zi_dong_suo_fang_",true);
        boolean invertSelected = getSharedPreferences("ammusic", Context.MODE_PRIVATE).getBoolean("_INVERT_SCAN_",true);
        boolean touchFocusSelected = getSharedPreferences("ammusic", Context.MODE_PRIVATE).getBoolean("_DA_KAI_SUO_FANG_",false);

        beepLayout.setSelected(beepSelected);
        copyLayout.setSelected(true);
        autoZoomLayout.setSelected(autoZoomSelected);
        invertLayout.setSelected(invertSelected);
        touchFocusLayout.setSelected(touchFocusSelected);
        // copyLayout is set twice, and this later call decides its state, so the stored
        // copySelected value is the one that shows.
        copyLayout.setSelected(copySelected);
        autoOpenUrlLayout.setSelected(autoOpenUrlSelected);

        beepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler flips the view first and then saves v.isSelected(), so the stored
                // value always equals what the row now shows. For example, tapping a selected beep
                // row unselects it and stores false. The five handlers below follow the same
                // pattern with their own keys.
                v.setSelected(!v.isSelected());
                AppUtils.savePreference(SettingActivity.this, "_sheng_yin_kai_qi_",v.isSelected());
            }
        });


        invertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                AppUtils.savePreference(SettingActivity.this, "_INVERT_SCAN_",v.isSelected());
            }
        });

        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                AppUtils.savePreference(SettingActivity.this,"_zi_dong_copy_",v.isSelected());
            }
        });



        autoZoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                AppUtils.savePreference(SettingActivity.this,"_zi_dong_suo_fang_",v.isSelected());
            }
        });

        touchFocusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                AppUtils.savePreference(SettingActivity.this,"_DA_KAI_SUO_FANG_",v.isSelected());
            }
        });
        autoOpenUrlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                AppUtils.savePreference(SettingActivity.this,"_TOURL_AUTO_",v.isSelected());
            }
        });




    }



    /**
     * No save is needed when leaving, because each tap has already passed its value to
     * savePreference.
     */
    public void onBackClick(View view){
        finish();
    }
}
