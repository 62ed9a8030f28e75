/*
 * Shows one month as a grid inside a FullDialog and reports taps on its days. The state is month
 * (the first day shown), curDate (the shaded day) and hasDataDays (the coloured days). fill
 * rebuilds the whole grid from these each time, so every setter and month change calls it after
 * updating them. The constructor shows today's month.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eltavel.fitup.R;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.ScreenUtil;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A month calendar for picking a day: ‹ and › change the month (not past today's), the days with
 * data are coloured, the current day is shaded, and a tap on a day tells the listener.
 */
public class DateDialog2 extends FullDialog {

    public interface OnDateSelectListener {
        /** date as yyyy-MM-dd; month 1 to 12. */
        void onSelect(String date, int year, int month, int day);
    }

    /**
     * yyyy-MM-dd; fill compares only its first seven characters.
     */
    private final String today;
    private final TextView tvMonth;
    private final TextView tvNextMonth;
    private final GridLayout gridDays;
    /** The first day of the month shown. */
    private final Calendar month = Calendar.getInstance();
    /**
     * Holds yyyy-MM-dd strings compared with each cell's date; cleared on every setHasDataList
     * call.
     */
    private final Set<String> hasDataDays = new HashSet<>();
    private String curDate;
    private OnDateSelectListener listener;

    public DateDialog2(Context context, String today) {
        super(context);
        this.today = today;
        setContentView(R.layout.dialog_date2);
        tvMonth = findViewById(R.id.tv_month);
        tvNextMonth = findViewById(R.id.tv_next_month);
        gridDays = findViewById(R.id.grid_days);
        // Going back has no limit; only the forward button is enabled or disabled.
        findViewById(R.id.tv_last_month).setOnClickListener(v -> showMonth(-1));
        tvNextMonth.setOnClickListener(v -> showMonth(1));
        setCurDate(today);
    }

    public void setListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    /** Marks the days with steps when stepFlag is set. */
    public void setHasDataList(Map<String, HomePagerBean> dataMap, boolean stepFlag) {
        setHasDataList(dataMap, stepFlag, null);
    }

    /** Marks the days with data of the kind typeKey and, when stepFlag is set, the days with steps. */
    public void setHasDataList(Map<String, HomePagerBean> dataMap, boolean stepFlag, String typeKey) {
        hasDataDays.clear();
        // Each present entry adds its dates; a missing key adds nothing.
        if (dataMap.get(typeKey) != null) {
            hasDataDays.addAll(dataMap.get(typeKey).dates);
        }
        if (stepFlag && dataMap.get("stepData") != null) {
            hasDataDays.addAll(dataMap.get("stepData").dates);
        }
        fill();
    }

    /** Shows the month of date (yyyy-MM-dd) with date shaded. */
    public void setCurDate(String date) {
        curDate = date;
        // The calendar is moved to the first of the month because fill takes the number of leading
        // blank cells from that day's weekday.
        month.setTimeInMillis(DateUtil.getDate(date));
        month.set(Calendar.DAY_OF_MONTH, 1);
        fill();
    }

    private void showMonth(int step) {
        month.add(Calendar.MONTH, step);
        fill();
    }

    private void fill() {
        String monthStart = DateUtil.toDate(month.getTimeInMillis());
        tvMonth.setText(monthStart.substring(0, 7).replace('-', '.'));
        // Both yyyy-MM prefixes are zero-padded, so text order matches month order, and the
        // forward button is disabled from today's month on.
        tvNextMonth.setEnabled(monthStart.substring(0, 7).compareTo(today.substring(0, 7)) < 0);
        gridDays.removeAllViews();
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            // Weekday constants run 1 to 7, and this wraps from the first day of the week; with
            // Monday (2) first, i = 6 gives (2+6-1)%7+1 = 1, Sunday.
            TextView cell = cell(weekdays[(month.getFirstDayOfWeek() + i - 1) % 7 + 1]);
            cell.setTextColor(ContextCompat.getColor(getContext(), R.color.text_sub));
        }
        // Blank cells before day 1: with Monday (2) first and a month starting on Sunday (1),
        // (1-2+7)%7 gives 6.
        int offset = (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
        for (int i = 0; i < offset; i++) {
            cell("");
        }
        int year = month.get(Calendar.YEAR);
        int monthOfYear = month.get(Calendar.MONTH) + 1;
        // getActualMaximum gives the month's real length, 28 to 31.
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            String date = DateUtil.getDateByDate(monthStart, day - 1);
            TextView cell = cell(String.valueOf(day));
            cell.setTextColor(ContextCompat.getColor(getContext(), hasDataDays.contains(date) ? R.color.link : R.color.text_main));
            if (date.equals(curDate)) {
                cell.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.nor_cl_spo2_title_enable));
            }
            // Copied into a local because the lambda needs a variable that is effectively final.
            int dayOfMonth = day;
            cell.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSelect(date, year, monthOfYear, dayOfMonth);
                }
            });
        }
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        // Every cell, headers and blanks included, is a 40 dp square, so the header, the blanks
        // and the days all stay the same size in the grid.
        int size = ScreenUtil.dip2px(getContext(), 40);
        gridDays.addView(cell, size, size);
        return cell;
    }
}
