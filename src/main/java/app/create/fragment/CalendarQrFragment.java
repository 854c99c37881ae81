package app.create.fragment;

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
    public EditText query;
    /**
     * 开始时间 年月日
     */
    public TextView start_year;
    /**
     * 开始时间 时分
     */
    public TextView start_time;
    /**
     * 结束时间 年月日
     */
    public TextView end_year;
    /**
     * 结束时间 时分
     */
    public TextView end_time;
    /**
     * 全天布局
     */
    public LinearLayout alltimelay;

    /**
     * 是否设置为全天的标志位
     */
    public boolean allday = false;


    /**
     * 展示输入时间日期选择器的方法
     *
     * @param isStart 是否是开始时间 boolean
     */
    public static void showDatePicker(final CalendarQrFragment fragment, final boolean isStart) {

        // Today's date is split into numeric fields. The month comes out 1-based, so 1 is
        // subtracted for the dialog: "03" becomes 3, then 2.
        final SimpleDateFormat simpleDateFormatY = new SimpleDateFormat("yyyy");
        final SimpleDateFormat simpleDateFormatM = new SimpleDateFormat("MM");
        final SimpleDateFormat simpleDateFormatD = new SimpleDateFormat("dd");
        final Date date = new Date(System.currentTimeMillis());
        Context context = fragment.getContext();
        int year = Integer.valueOf(simpleDateFormatY.format(date));
        int month = Integer.valueOf(simpleDateFormatM.format(date));
        int day = Integer.valueOf(simpleDateFormatD.format(date));
        // The handler carries isStart, so the picked date goes to either the start field or the
        // end field.
        DatePickerHandler handler = new DatePickerHandler(fragment, isStart);
        // Each call replaces the dialog held in PickerHolder.datePickerDialog.
        PickerHolder.datePickerDialog = new DatePickerDialog(context, 2, new DateSetListener(handler), year, month - 1, day);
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
        // The time picker always opens at 8:00 in 24-hour mode, whatever the field currently
        // shows.
        TimePickerDialog dialog = new TimePickerDialog(context, 2, new TimeSetListener(handler), 8, 0, true);
        dialog.setOnCancelListener(new TimeCancelListener(handler));
        if (!TextUtils.isEmpty("Timer")) {
            dialog.setTitle("Timer");
        }
        dialog.show();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_calander, container, false);
        // Kept for generateQr, which reads rootView.
        this.rootView = view;
        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // super must run first: it sets qrCode and hasSavedCode, which the branch below reads.
        super.onViewCreated(v, savedInstanceState);
        title = v.findViewById(R.id.title_edite);
        geo = v.findViewById(R.id.geo_edite);
        query = v.findViewById(R.id.query_edite);
        start_year = v.findViewById(R.id.start_year);
        start_time = v.findViewById(R.id.start_timer);
        end_year = v.findViewById(R.id.end_year);
        end_time = v.findViewById(R.id.end_timer);
        alltimelay = v.findViewById(R.id.all_timer_lay);
        createBtn = v.findViewById(R.id.creat_btn);

        SimpleDateFormat simpleDateFormatY = new SimpleDateFormat("yyyy—MM—dd");
        SimpleDateFormat simpleDateFormatT = new SimpleDateFormat("HH:mm");
        final Date date = new Date(System.currentTimeMillis());
        // Both start and end default to now. A saved code with parsable times overwrites them
        // below.
        start_year.setText(simpleDateFormatY.format(date));
        start_time.setText(simpleDateFormatT.format(date));
        end_year.setText(simpleDateFormatY.format(date));
        end_time.setText(simpleDateFormatT.format(date));
        if (hasSavedCode) {
            createBtn.setText(getString(R.string.save));
            // Missing event fields are shown as empty strings.
            CalendarEvent calendarEvent = ContentDetector.parseCalendarEvent(qrCode.getContentText());
            title.setText(calendarEvent.summary == null ? "" : calendarEvent.summary);
            geo.setText(calendarEvent.location == null ? "" : calendarEvent.location);
            query.setText(calendarEvent.description == null ? "" : calendarEvent.description);
            // 15 characters is the length of the "yyyyMMdd'T'HHmmss" form: 8 digits, "T", then 6
            // digits. Shorter values keep the current time.
            if (calendarEvent.start != null && calendarEvent.start.length() >= 15) {
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
                    Date date1 = simpleDateFormat.parse(calendarEvent.start);
                    SimpleDateFormat simpleDateFormatD1 = new SimpleDateFormat("yyyy—MM—dd");
                    SimpleDateFormat simpleDateFormatT1 = new SimpleDateFormat("HH:mm");
                    start_year.setText(simpleDateFormatD1.format(date1));
                    start_time.setText(simpleDateFormatT1.format(date1));
                } catch (Exception exception) {
                    // 格式不符时保留当前时间
                }
            }
            if (calendarEvent.end != null && calendarEvent.end.length() >= 15) {
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
                    Date date1 = simpleDateFormat.parse(calendarEvent.end);
                    SimpleDateFormat simpleDateFormatD1 = new SimpleDateFormat("yyyy—MM—dd");
                    SimpleDateFormat simpleDateFormatT1 = new SimpleDateFormat("HH:mm");
                    end_year.setText(simpleDateFormatD1.format(date1));
                    end_time.setText(simpleDateFormatT1.format(date1));
                } catch (Exception exception) {
                    // 格式不符时保留当前时间
                }
            }
        } else {
            createBtn.setText(getString(R.string.create_btn));
        }

        //全天显示的点击事件
        alltimelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All-day mode only greys the end fields and blocks their pickers. DTEND is still
                // written from their text.
                if (!allday) {
                    allday = true;
                    end_time.setTextColor(Color.parseColor("#99333333"));
                    end_year.setTextColor(Color.parseColor("#99333333"));
                } else {
                    allday = false;
                    end_time.setTextColor(getResources().getColor(R.color.A2));
                    end_year.setTextColor(getResources().getColor(R.color.A2));
                }
                alltimelay.setSelected(allday);
            }
        });

        //开始时间和结束时间的点击事件
        start_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(CalendarQrFragment.this, true);
            }
        });
        start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(CalendarQrFragment.this, true);
            }
        });
        end_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // End pickers do nothing while all-day is on.
                if (allday) {
                    return;
                }
                showDatePicker(CalendarQrFragment.this, false);
            }
        });
        end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allday) {
                    return;
                }
                showTimePicker(CalendarQrFragment.this, false);
            }
        });

        //普通样式创建按钮的点击
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isInputValid(CalendarQrFragment.this)) {
                    return;
                }

                String titles = title.getText().toString();
                // The time has ":" removed and "00" appended as seconds, e.g. "14:30" becomes
                // "143000". The date text has "-" and "—" removed before "T" is added.
                String startdate = start_year.getText().toString().replace("-", "").replace("—", "")
                        + "T"
                        + start_time.getText().toString().replace(":", "")
                        + "00";
                String enddate = end_year.getText().toString().replace("-", "").replace("—", "")
                        + "T"
                        + end_time.getText().toString().replace(":", "")
                        + "00";

                String calendar_body = query.getText().toString();
                // PRODID and SUMMARY both take the title text.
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

                // Editing a saved code rewrites its calendar text in place and closes the activity
                // without generating a new image.
                if (hasSavedCode) {
                    qrCode.calendar = calendar;
                    QrCodeStore.getInstance(getContext()).updateRecord(qrCode);
                    getActivity().finish();
                } else {
                    //创建二维码
                    qrCode = new ScanResult(BarcodeFormat.QR_CODE,
                            calendar);
                    resultText.setText(qrCode.getDetailText());
                    generateQr(qrCode.getContentText());
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("name", "calendar");
                    FirebaseAnalytics.getInstance(getContext()).logEvent("qrcode_create", bundle1);
                }

            }
        });

        sysCreateBtn = v.findViewById(R.id.sys_creat_btn);
        // The system-style button is offered only when creating, not when editing a saved code.
        sysCreateBtn.setVisibility(hasSavedCode ? View.GONE : View.VISIBLE);
        sysCreateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isInputValid(CalendarQrFragment.this)) {
                    return;
                }

                String titles = title.getText().toString();
                String startdate = start_year.getText().toString().replace("-", "").replace("—", "")
                        + "T"
                        + start_time.getText().toString().replace(":", "")
                        + "00";
                String enddate = end_year.getText().toString().replace("-", "").replace("—", "")
                        + "T"
                        + end_time.getText().toString().replace(":", "")
                        + "00";

                String calendar_body = query.getText().toString();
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
                ScanItem newColor = new ScanItem();
                newColor.content = calendar;
                ScanState.SingletonHolder.instance.item = newColor;

                Intent intent = new Intent(getContext(), SysColorCodeActivity.class);
                startActivity(intent);

                FirebaseAnalytics.getInstance(getContext()).logEvent("exit_ads_cancel", null);

            }
        });
    }

    /**
     * Valid as soon as any single field is non-empty. onViewCreated fills the start date, so the
     * first test already succeeds after setup. Any exception shows the error toast and returns
     * false.
     */
    public static boolean isInputValid(CalendarQrFragment fragment) {
        boolean valid = false;
        try {
            if ((fragment.start_year.getText() != null && fragment.start_year.getText().length() != 0)
                    || (fragment.start_time.getText() != null && fragment.start_time.getText().length() != 0)
                    || (fragment.end_year.getText() != null && fragment.end_year.getText().length() != 0)
                    || (fragment.end_time.getText() != null && fragment.end_time.getText().length() != 0)
                    || (fragment.title.getText() != null && fragment.title.getText().length() != 0)
                    || (fragment.geo.getText() != null && fragment.geo.getText().length() != 0)
                    || (fragment.query.getText() == null && fragment.query.getText().length() != 0)) {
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
