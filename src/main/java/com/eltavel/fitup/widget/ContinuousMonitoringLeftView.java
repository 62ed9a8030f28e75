/*
 * Reuses the base class's y() mapping, so its labels line up with a chart whose height and label
 * band match. The base onDraw runs first with no columns and a zero average, so it draws nothing
 * and only the scale labels appear.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.eltavel.fitup.R;

/**
 * The scale beside a continuous-monitoring day chart, at the chart's heights: max at the top, min
 * at the bottom and, with showAvg, the average at its height.
 */
public class ContinuousMonitoringLeftView extends ContinuousMonitoringBarView {
    /**
     * Kept here rather than in the base average field, which stays 0 so the base does not draw its
     * dashed line.
     */
    private float avg;
    private boolean showAvg;

    public ContinuousMonitoringLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(float max, float min, float avg, boolean showAvg) {
        scaleMax = max;
        scaleMin = min;
        this.avg = avg;
        this.showAvg = showAvg;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Labels are right-aligned, ending half a text size before the right edge.
        float x = getWidth() - paint.getTextSize() / 2;
        // Moving the baseline down a third of the text size roughly centres each label on its
        // value's height.
        float shift = paint.getTextSize() / 3;
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.text_sub));
        canvas.drawText(label(scaleMax), x, y(scaleMax) + shift, paint);
        canvas.drawText(label(scaleMin), x, y(scaleMin) + shift, paint);
        // An average of 0 or below is treated as absent and not drawn.
        if (showAvg && avg > 0) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.nor_cl_hr_avg));
            canvas.drawText(label(avg), x, y(avg) + shift, paint);
        }
    }

    /**
     * Whole values drop the decimal part: 5.0 shows as "5" and 5.5 as "5.5".
     */
    private static String label(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
