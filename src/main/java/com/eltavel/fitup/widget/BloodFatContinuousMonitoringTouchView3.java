/*
 * Fills the arrays and scale of ContinuousMonitoringBarView from a day's head bean, then turns
 * touches into a selection. onTouchEvent maps the finger's x to a column with columnWidth and
 * stores it in the base class's selected field, so the base onDraw shades that column. The
 * listener hears only changes of selection, so it fires once per column crossed rather than once
 * per move.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.eltavel.fitup.health.model.BloodFatContinuousMonitoringHeadBean;
import com.eltavel.fitup.health.model.BloodFatContinuousMonitoringStatisticsBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.FloatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A day's continuous readings (mmol/L) hour by hour. Touching an hour with readings reports
 * it (its start, highest, lowest and average reading, and its column's left edge); letting go, or
 * moving onto an hour without readings, reports position -1.
 */
public class BloodFatContinuousMonitoringTouchView3 extends ContinuousMonitoringBarView {

    /**
     * A new instance is built for each change; with position -1 the other fields keep their zero
     * defaults.
     */
    public static class TouchEventInfo {
        public int position = -1;
        public long time;
        public float max;
        public float min;
        public float value;
        public float left;
    }

    public interface OnTouchEventListener {
        void onTouch(TouchEventInfo info);
    }

    /**
     * Kept so a touch can read back the bean of the touched column, whose values were also copied
     * into the base arrays.
     */
    private List<BloodFatContinuousMonitoringStatisticsBean> hours = new ArrayList<>();
    private OnTouchEventListener onTouchEventListener;

    public BloodFatContinuousMonitoringTouchView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws the day's hours on the day's scale, with the day's average. */
    public void setData(BloodFatContinuousMonitoringHeadBean bean) {
        // A null list counts as empty, so every touch then reports -1.
        hours = bean.getDataList() == null ? new ArrayList<>() : bean.getDataList();
        setColumnCount(hours.size());
        for (int i = 0; i < hours.size(); i++) {
            BloodFatContinuousMonitoringStatisticsBean hour = hours.get(i);
            highs[i] = hour.max;
            lows[i] = hour.min;
            avgs[i] = hour.avg;
            // Every sixth hour gets a label, so a 24-hour day is labelled at columns 0, 6, 12 and
            // 18.
            labels[i] = i % 6 == 0 ? DateUtil.formatHm(hour.time) : null;
        }
        scaleMax = bean.getMax();
        scaleMin = bean.getMin();
        average = bean.getAvg();
        invalidate();
    }

    public void setOnTouchEventListener(OnTouchEventListener onTouchEventListener) {
        this.onTouchEventListener = onTouchEventListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int position = -1;
        // Only down and move can select; up and cancel leave position at -1, which clears the
        // selection.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: a 240 px wide view with 24 hours gives 10 px columns, so x = 35 selects
            // column 3.
            int index = (int) (event.getX() / columnWidth());
            // An hour whose average is 0 or below counts as having no readings, which matches the
            // base onDraw skipping such columns.
            if (index >= 0 && index < hours.size() && hours.get(index).avg > 0) {
                position = index;
            }
        }
        if (position != selected) {
            selected = position;
            invalidate();
            TouchEventInfo info = new TouchEventInfo();
            info.position = position;
            if (position >= 0) {
                BloodFatContinuousMonitoringStatisticsBean hour = hours.get(position);
                info.time = hour.time;
                info.max = hour.max;
                info.min = hour.min;
                // The average goes through FloatUtil.parser2 while max and min are passed as
                // stored.
                info.value = FloatUtil.parser2(hour.avg);
                // Left edge in view pixels: column 3 of 10 px columns starts at 30.
                info.left = position * columnWidth();
            }
            if (onTouchEventListener != null) {
                onTouchEventListener.onTouch(info);
            }
        }
        // Consuming every event keeps the following move and up events coming to this view after a
        // down.
        return true;
    }
}
