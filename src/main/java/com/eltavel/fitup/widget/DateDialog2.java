package com.eltavel.fitup.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.eltavel.fitup.utils.DateUtil;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The health pages' date dialog in a plain form: a date picker up to today, a line telling whether
 * the picked day has records, and OK, which hands the picked day to the listener (the caller
 * closes the dialog). The days with records are those of the home cards the caller hands in; the
 * step card's ("stepData") count only while stepFlag is set.
 */
public class DateDialog2 extends FullDialog {

    public interface OnDateListener {
        /** The day as yyyy-MM-dd and its year, month (1 to 12) and day of the month. */
        void onDate(String date, int year, int month, int day);
    }

    private final DatePicker datePicker;
    private final TextView tvHasData;
    private final Set<String> hasDataDates = new HashSet<>();
    private OnDateListener listener;

    public DateDialog2(Context context, String today) {
        super(context);
        datePicker = new DatePicker(context);
        datePicker.setMaxDate(DateUtil.getDate(DateUtil.getDateByDate(today, 1)) - 1);
        datePicker.setOnDateChangedListener((view, year, month, day) -> showHasData());
        tvHasData = new TextView(context);
        tvHasData.setGravity(Gravity.CENTER);
        Button btnOk = new Button(context);
        btnOk.setText(R.string.app_ok);
        btnOk.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDate(pickedDate(), datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
            }
        });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(R.drawable.bg_dialog);
        content.addView(datePicker);
        content.addView(tvHasData);
        content.addView(btnOk);
        setContentView(content);
    }

    public void setListener(OnDateListener listener) {
        this.listener = listener;
    }

    public void setHasDataList(Map<String, HomePagerBean> map, boolean stepFlag) {
        hasDataDates.clear();
        for (Map.Entry<String, HomePagerBean> entry : map.entrySet()) {
            if (stepFlag || !"stepData".equals(entry.getKey())) {
                hasDataDates.addAll(entry.getValue().dates);
            }
        }
        showHasData();
    }

    /** Opens the picker on a yyyy-MM-dd day. */
    public void setCurDate(String date) {
        long time = DateUtil.getDate(date);
        datePicker.updateDate(DateUtil.getYear(time), DateUtil.getMonth(time) - 1, DateUtil.getDay(time));
        showHasData();
    }

    private String pickedDate() {
        return String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
    }

    private void showHasData() {
        tvHasData.setText(hasDataDates.contains(pickedDate()) ? R.string.app_day_has_data : R.string.app_day_no_data);
    }
}
