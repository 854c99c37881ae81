/*
 * Lets the user build a calendar event as a QR code, or edit one that was already saved. The base
 * class first pulls any pending ScanResult, and hasSavedCode then decides two things: whether the
 * fields are filled from the stored event text, and whether the main button saves or creates. The
 * date and time fields open pickers through showDatePicker and showTimePicker, whose handlers
 * write the chosen values back into this fragment's public fields. Both create buttons run
 * isInputValid, then turn the four date and time texts into DTSTART and DTEND inside one VCALENDAR
 * text. That text is then stored, drawn by generateQr, or handed to SysColorCodeActivity.
 */
package app.create.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevan.scanner.R;
import com.pellevan.scanner.SysColorCodeActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.BarcodeFormat;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.billing.ContentDetector;
import app.billing.DateCancelListener;
import app.billing.DateSetListener;
import app.billing.PickerHolder;
import app.billing.ScanState;
import app.billing.TimeCancelListener;
import app.billing.TimeSetListener;
import app.codes.model.CalendarEvent;
import app.codes.model.ScanResult;
import app.history.QrCodeStore;
import app.model.ScanItem;

/**
 * 创建二维码--创建日历的fragment 对应的layout为layout_fragment_calander
 */

public class CalendarQrFragment extends QrCodeFragment {

    /**
     * 创建按钮
     */
    public TextView createBtn;

    /**
     * 日历标题
     */
    public EditText title;
    /**
     * 日历地址
     */
    public EditText geo;
    /**
     * 日历文本
     */
    public EditText description;
    /**
     * 开始时间 年月日
     */
    public TextView startDate;
    /**
     * 开始时间 时分
     */
    public TextView startTime;
    /**
     * 结束时间 年月日
     */
    public TextView endDate;
    /**
     * 结束时间 时分
     */
    public TextView endTime;
    /**
     * 全天布局
     */
    public LinearLayout allDayLayout;

    /**
     * 是否设置为全天的标志位
     */
    public boolean allDay = false;


    /**
     * 展示输入时间日期选择器的方法
     *
     * @param isStart 是否是开始时间 boolean
     */
    public static void showDatePicker(final CalendarQrFragment fragment, final boolean isStart) {

        // Today's year, month and day are formatted from the current time as separate strings and
        // parsed to ints to seed the picker.
        final SimpleDateFormat simpleDateFormatY = new SimpleDateFormat("yyyy");
        final SimpleDateFormat simpleDateFormatM = new SimpleDateFormat("MM");
        final SimpleDateFormat simpleDateFormatD = new SimpleDateFormat("dd");
        final Date date = new Date(System.currentTimeMillis());
        Context context = fragment.getContext();
        int year = Integer.valueOf(simpleDateFormatY.format(date));
        int month = Integer.valueOf(simpleDateFormatM.format(date));
        int day = Integer.valueOf(simpleDateFormatD.format(date));
        DatePickerHandler handler = new DatePickerHandler(fragment, isStart);
        // DatePickerDialog counts months from zero, so the one-based month from "MM" is lowered by
        // one: March, 3, becomes 2. The dialog is kept in the static
        // PickerHolder.datePickerDialog, so each call replaces the one held there. The same
        // handler backs both the set and cancel listeners, and its isStart decides whether the
        // start or end date text is written.
        PickerHolder.datePickerDialog = new DatePickerDialog(context, AlertDialog.THEME_HOLO_DARK, new DateSetListener(handler), year, month - 1, day);
        PickerHolder.datePickerDialog.setOnCancelListener(new DateCancelListener(handler));
        if (!TextUtils.isEmpty("Calendar")) {
            PickerHolder.datePickerDialog.setTitle("Calendar");
        }
        PickerHolder.datePickerDialog.show();
    }

    /**
     * 展示输入时间选择器的方法
     *
     * @param isStart 是否是开始时间 boolean
     */
    public static void showTimePicker(final CalendarQrFragment fragment, final boolean isStart) {
        Context context = fragment.getContext();
        TimePickerHandler handler = new TimePickerHandler(fragment, isStart);
        // The time picker always opens at 08:00 in 24-hour mode, not at the current time or the
        // field's value; the handler's isStart decides which time text is filled.
        TimePickerDialog dialog = new TimePickerDialog(context, AlertDialog.THEME_HOLO_DARK, new TimeSetListener(handler), 8, 0, true);
        dialog.setOnCancelListener(new TimeCancelListener(handler));
        if (!TextUtils.isEmpty("Timer")) {
            dialog.setTitle("Timer");
        }
        dialog.show();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // The inflated view is kept in rootView because generateQr uses its context and window
        // token to hide the keyboard.
        View view = inflater.inflate(R.layout.layout_fragment_calander, container, false);
        this.rootView = view;
        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // super must run first, because it sets qrCode and hasSavedCode from the shared ScanState,
        // and both are read below.
        super.onViewCreated(v, savedInstanceState);
        title = v.findViewById(R.id.title_edite);
        geo = v.findViewById(R.id.geo_edite);
        description = v.findViewById(R.id.query_edite);
        startDate = v.findViewById(R.id.start_year);
        startTime = v.findViewById(R.id.start_timer);
        endDate = v.findViewById(R.id.end_year);
        endTime = v.findViewById(R.id.end_timer);
        allDayLayout = v.findViewById(R.id.all_timer_lay);
        createBtn = v.findViewById(R.id.creat_btn);

        // All four fields start at the current moment. The date uses em dashes as separators, as
        // DatePickerHandler does, and the create buttons strip them again.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy—MM—dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        final Date date = new Date(System.currentTimeMillis());
        startDate.setText(dateFormat.format(date));
        startTime.setText(timeFormat.format(date));
        endDate.setText(dateFormat.format(date));
        endTime.setText(timeFormat.format(date));
        // When an existing code is opened, its content text is parsed back into a CalendarEvent
        // and the fields are filled from it, with null parts shown as empty text.
        if (hasSavedCode) {
            createBtn.setText(getString(R.string.save));
            CalendarEvent calendarEvent = ContentDetector.parseCalendarEvent(qrCode.getContentText());
            title.setText(calendarEvent.summary == null ? "" : calendarEvent.summary);
            geo.setText(calendarEvent.location == null ? "" : calendarEvent.location);
            description.setText(calendarEvent.description == null ? "" : calendarEvent.description);
            // Only values at least 15 characters long, the length of yyyyMMddTHHmmss, are parsed;
            // for example "20240307T143000" shows as 2024—03—07 and 14:30. Shorter or null values
            // keep the current time set above.
            if (calendarEvent.start != null && calendarEvent.start.length() >= 15) {
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
                    Date date1 = simpleDateFormat.parse(calendarEvent.start);
                    SimpleDateFormat simpleDateFormatD1 = new SimpleDateFormat("yyyy—MM—dd");
                    SimpleDateFormat simpleDateFormatT1 = new SimpleDateFormat("HH:mm");
                    startDate.setText(simpleDateFormatD1.format(date1));
                    startTime.setText(simpleDateFormatT1.format(date1));
                } catch (Exception exception) {
                    // 格式不符时保留当前时间
                }
            }
            // The end value is parsed and shown the same way as the start value.
            if (calendarEvent.end != null && calendarEvent.end.length() >= 15) {
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
                    Date date1 = simpleDateFormat.parse(calendarEvent.end);
                    SimpleDateFormat simpleDateFormatD1 = new SimpleDateFormat("yyyy—MM—dd");
                    SimpleDateFormat simpleDateFormatT1 = new SimpleDateFormat("HH:mm");
                    endDate.setText(simpleDateFormatD1.format(date1));
                    endTime.setText(simpleDateFormatT1.format(date1));
                } catch (Exception exception) {
                    // 格式不符时保留当前时间
                }
            }
        } else {
            createBtn.setText(getString(R.string.create_btn));
        }

        //全天显示的点击事件
        allDayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning all-day on greys the end date and time and blocks their pickers; turning
                // it off restores the A2 color. The flag does not change the text that the create
                // buttons build.
                if (!allDay) {
                    allDay = true;
                    endTime.setTextColor(Color.parseColor("#99333333"));
                    endDate.setTextColor(Color.parseColor("#99333333"));
                } else {
                    allDay = false;
                    endTime.setTextColor(getResources().getColor(R.color.A2));
                    endDate.setTextColor(getResources().getColor(R.color.A2));
                }
                // The layout's selected state mirrors allDay, so its look follows the flag after
                // each toggle.
                allDayLayout.setSelected(allDay);
            }
        });

        //开始时间和结束时间的点击事件
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(CalendarQrFragment.this, true);
            }
        });
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(CalendarQrFragment.this, true);
            }
        });
        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While all-day is on, the end date cannot be changed; the end time click below
                // does the same.
                if (allDay) {
                    return;
                }
                showDatePicker(CalendarQrFragment.this, false);
            }
        });
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allDay) {
                    return;
                }
                showTimePicker(CalendarQrFragment.this, false);
            }
        });

        //普通样式创建按钮的点击
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isInputValid shows its own toast on failure, so the click only has to stop here.
                if (!isInputValid(CalendarQrFragment.this)) {
                    return;
                }

                String titles = title.getText().toString();
                // The time has ":" removed and "00" appended as seconds, e.g. "14:30" becomes
                // "143000". The date text has "-" and "—" removed before "T" is added.
                String startdate = startDate.getText().toString().replace("-", "").replace("—", "")
                        + "T"
                        + startTime.getText().toString().replace(":", "")
                        + "00";
                // The end value is built from the end fields in the same way as the start value.
                String enddate = endDate.getText().toString().replace("-", "").replace("—", "")
                        + "T"
                        + endTime.getText().toString().replace(":", "")
                        + "00";

                String calendar_body = description.getText().toString();
                // The text is one VEVENT inside a VCALENDAR, with lines joined by \n; PRODID and
                // SUMMARY both take the title.
                String calendar = "BEGIN:VCALENDAR\n" +
                        "VERSION:2.0\n" +
                        "PRODID:" + title.getText().toString() + "\n" +
                        "BEGIN:VEVENT\n" +
                        "SUMMARY:" + titles +
                        "\n" +
                        "DTSTART:" + startdate +
                        "\n" +
                        "DTEND:" + enddate +
                        "\n" +
                        "LOCATION:" + geo.getText().toString() +
                        "\n" +
                        "DESCRIPTION:" + calendar_body +
                        "\n" +
                        "END:VEVENT\n" +
                        "END:VCALENDAR";

                // Editing a saved code updates its stored record with the new calendar text and
                // closes the screen, without drawing a new bitmap.
                if (hasSavedCode) {
                    qrCode.calendar = calendar;
                    QrCodeStore.getInstance(getContext()).updateRecord(qrCode);
                    getActivity().finish();
                } else {
                    //创建二维码
                    qrCode = new ScanResult(BarcodeFormat.QR_CODE,
                            calendar);
                    // A new ScanResult of QR_CODE format now holds the text. Its detail text is
                    // shown, and its content text is drawn by generateQr, which also records it in
                    // QrCodeStore once the bitmap is ready.
                    resultText.setText(qrCode.getDetailText());
                    generateQr(qrCode.getContentText());
                    Bundle bundle = new Bundle();
                    bundle.putString("name", "calendar");
                    // The qrcode_create analytics event is tagged with the type name calendar.
                    FirebaseAnalytics.getInstance(getContext()).logEvent("qrcode_create", bundle);
                }

            }
        });

        sysCreateBtn = v.findViewById(R.id.sys_creat_btn);
        // The system-style button is hidden while a saved code is being edited, so this path only
        // builds new codes.
        sysCreateBtn.setVisibility(hasSavedCode ? View.GONE : View.VISIBLE);
        sysCreateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isInputValid(CalendarQrFragment.this)) {
                    return;
                }

                // The calendar text is built exactly as in the create button above.
                String titles = title.getText().toString();
                String startdate = startDate.getText().toString().replace("-", "").replace("—", "")
                        + "T"
                        + startTime.getText().toString().replace(":", "")
                        + "00";
                String enddate = endDate.getText().toString().replace("-", "").replace("—", "")
                        + "T"
                        + endTime.getText().toString().replace(":", "")
                        + "00";

                String calendar_body = description.getText().toString();
                String calendar = "BEGIN:VCALENDAR\n" +
                        "VERSION:2.0\n" +
                        "PRODID:" + title.getText().toString() + "\n" +
                        "BEGIN:VEVENT\n" +
                        "SUMMARY:" + titles +
                        "\n" +
                        "DTSTART:" + startdate +
                        "\n" +
                        "DTEND:" + enddate +
                        "\n" +
                        "LOCATION:" + geo.getText().toString() +
                        "\n" +
                        "DESCRIPTION:" + calendar_body +
                        "\n" +
                        "END:VEVENT\n" +
                        "END:VCALENDAR";
                // The calendar text reaches SysColorCodeActivity through
                // ScanState.SingletonHolder.instance.item, not the intent, so it must be set before
                // startActivity.
                ScanItem scanItem = new ScanItem();
                scanItem.content = calendar;
                ScanState.SingletonHolder.instance.item = scanItem;

                Intent intent = new Intent(getContext(), SysColorCodeActivity.class);
                startActivity(intent);

                FirebaseAnalytics.getInstance(getContext()).logEvent("exit_ads_cancel", null);

            }
        });
    }

    /**
     * Returns true as soon as any one of its checks finds text, so a single filled field is
     * enough. If no check passes, or reading a field throws, it shows the create_error_code toast
     * and returns false; callers rely on that toast and return without building anything.
     */
    public static boolean isInputValid(CalendarQrFragment fragment) {
        boolean valid = false;
        try {
            if ((fragment.startDate.getText() != null && fragment.startDate.getText().length() != 0)
                    || (fragment.startTime.getText() != null && fragment.startTime.getText().length() != 0)
                    || (fragment.endDate.getText() != null && fragment.endDate.getText().length() != 0)
                    || (fragment.endTime.getText() != null && fragment.endTime.getText().length() != 0)
                    || (fragment.title.getText() != null && fragment.title.getText().length() != 0)
                    || (fragment.geo.getText() != null && fragment.geo.getText().length() != 0)
                    || (fragment.description.getText() == null && fragment.description.getText().length() != 0)) {
                valid = true;
            } else {
                Toast.makeText(fragment.getContext(), R.string.create_error_code, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(fragment.getContext(), R.string.create_error_code, Toast.LENGTH_SHORT).show();
        }
        return valid;
    }
}
