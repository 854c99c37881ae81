/*
 * Receives a picked time and writes it into the fragment's start or end time text, chosen by
 * isStart.
 */
package app.create.fragment;


import com.pellevan.scanner.R;

import app.billing.PickerHolder;

/**
 * 时间选择的回调
 */

public class TimePickerHandler implements PickerHolder.TimeCallback {

    public final CalendarQrFragment fragment;
    public final boolean isStart;

    public TimePickerHandler(final CalendarQrFragment fragment, final boolean isStart) {
        this.fragment = fragment;
        this.isStart = isStart;
    }

    /**
     * Hour and minute are joined without zero padding, so 9 and 5 give "9:5".
     */
    @Override
    public void onTimeSet(int hour, int minute) {
        // Setting an end time turns all-day off and restores the end fields' A2 color and the
        // layout's selection, as the toggle in CalendarQrFragment does.
        if (!isStart) {
            fragment.allDay = false;
            fragment.endTime.setTextColor(fragment.getResources().getColor(R.color.A2));
            fragment.endDate.setTextColor(fragment.getResources().getColor(R.color.A2));
            fragment.allDayLayout.setSelected(fragment.allDay);
        }
        (isStart ? fragment.startTime : fragment.endTime)
                .setText(hour + ":" + minute);

    }
}
