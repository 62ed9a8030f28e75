package com.eltavel.fitup.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.eltavel.fitup.health.model.BloodFatContinuousMonitoringStatisticsBean;
import com.eltavel.fitup.utils.DateUtil;

import java.util.List;

/**
 * A week's or a month's continuous readings (mmol/L), a column a day from the first day, with the
 * period's average; the days are labelled (a month's every seventh).
 */
public class BloodFatContinuousMonitoringChartView extends ContinuousMonitoringBarView {

    public BloodFatContinuousMonitoringChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** days: one a day from firstDay (yyyy-MM-dd), or null for none; max and min bound the scale. */
    public void setDataList(List<BloodFatContinuousMonitoringStatisticsBean> days, String firstDay, float avg, float max, float min) {
        int count = days == null ? 0 : days.size();
        setColumnCount(count);
        for (int i = 0; i < count; i++) {
            BloodFatContinuousMonitoringStatisticsBean day = days.get(i);
            highs[i] = day.max;
            lows[i] = day.min;
            avgs[i] = day.avg;
            labels[i] = i % (count > 7 ? 7 : 1) == 0 ? DateUtil.getMonthDay(firstDay, i) : null;
        }
        scaleMax = max;
        scaleMin = min;
        average = avg;
        invalidate();
    }
}
