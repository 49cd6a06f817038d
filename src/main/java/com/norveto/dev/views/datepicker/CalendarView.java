/*
 * Inflates a layout holding a DatePicker, caps it at today and forwards its changes to a single
 * listener, with the month shifted from 0-based to 1-based. setDate parses a dash-separated string
 * and re-initialises the picker with the same internal change listener. Changes the user makes
 * afterwards are therefore still reported.
 */
package com.norveto.dev.views.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import com.norveto.dev.R;

/**
 * Birthday picker: year, month and day wheels. setDate moves the wheels without reporting; each
 * change the user makes is reported with a 1-based month.
 */
public class CalendarView extends FrameLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    private final DatePicker datePicker;
    private OnDateSelectedListener onDateSelectedListener;

    private final DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (onDateSelectedListener != null) {
                onDateSelectedListener.onDateSelected(year, monthOfYear + 1, dayOfMonth);
            }
        }
    };

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.calendar_view_picker, this, true);
        datePicker = (DatePicker) findViewById(R.id.calendar_date_picker);
        // Later dates cannot be chosen; the limit is taken from the clock once, at construction.
        datePicker.setMaxDate(System.currentTimeMillis());
        // Re-initialises with the picker's current date only to attach the change listener.
        datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), dateChangedListener);
    }

    /**
     * @param date "yyyy-M-d" with a 1-based month, e.g. "1992-02-02"
     */
    public void setDate(String date) {
        // A string with fewer than three parts throws ArrayIndexOutOfBoundsException and a
        // non-number throws NumberFormatException; "1992-2-2" gives init(1992, 1, 2).
        String[] parts = date.split("-");
        int year = Integer.parseInt(parts[0].trim());
        int month = Integer.parseInt(parts[1].trim());
        int day = Integer.parseInt(parts[2].trim());
        datePicker.init(year, month - 1, day, dateChangedListener);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.onDateSelectedListener = listener;
    }
}
