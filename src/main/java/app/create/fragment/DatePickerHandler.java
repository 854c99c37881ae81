/*
 * Receives a picked date and writes it into the fragment's start or end date text, chosen by
 * isStart.
 */
package app.create.fragment;


import app.billing.PickerHolder;

/**
 * 日期选择的回调
 */

public class DatePickerHandler implements PickerHolder.DateCallback {

    public final CalendarQrFragment fragment;
    public final boolean isStart;

    public DatePickerHandler(final CalendarQrFragment fragment, final boolean isStart) {
        this.fragment = fragment;
        this.isStart = isStart;
    }

    /**
     * The month arrives zero-based and is raised by one, and nothing is zero-padded: 2024, 2, 7
     * gives "2024—3—7".
     */
    @Override
    public void onDateSet(int year, int month, int day) {
        (isStart ? fragment.startDate : fragment.endDate)
                .setText(year + "—" + (month + 1) + "—" + day);

    }
}
