package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.eltavel.fitup.R;
import com.eltavel.fitup.utils.ScreenUtil;

/**
 * Columns of continuous readings on a scale from scaleMin (bottom) to scaleMax (top): a column with
 * readings is a bar from its lowest to its highest one with a dot at its average, the selected
 * column is shaded, a dashed line marks the overall average and labels sit under some columns
 * (kept inside the view).
 */
public class ContinuousMonitoringBarView extends View {
    protected float[] highs = new float[0];
    protected float[] lows = new float[0];
    protected float[] avgs = new float[0];
    protected String[] labels = new String[0];
    protected float scaleMax = 1;
    protected float scaleMin;
    protected float average;
    protected int selected = -1;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float top;
    private final float labelHeight;

    public ContinuousMonitoringBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        top = ScreenUtil.dip2px(context, 8);
        labelHeight = ScreenUtil.dip2px(context, 20);
        paint.setTextSize(ScreenUtil.sp2px(context, 10));
    }

    /** Makes room for count columns, still without readings or labels. */
    protected void setColumnCount(int count) {
        highs = new float[count];
        lows = new float[count];
        avgs = new float[count];
        labels = new String[count];
        selected = -1;
    }

    protected float columnWidth() {
        return getWidth() / (float) Math.max(1, avgs.length);
    }

    /** Where a value sits on the scale; values beyond it stay at its ends. */
    protected float y(float value) {
        float bottom = getHeight() - labelHeight;
        float range = scaleMax > scaleMin ? scaleMax - scaleMin : 1;
        float share = Math.max(0, Math.min(1, (value - scaleMin) / range));
        return bottom - share * (bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = columnWidth();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < avgs.length; i++) {
            float x = (i + 0.5f) * width;
            if (labels[i] != null) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.text_sub));
                float half = paint.measureText(labels[i]) / 2;
                canvas.drawText(labels[i], Math.max(half, Math.min(x, getWidth() - half)), getHeight() - labelHeight / 3, paint);
            }
            if (avgs[i] <= 0) {
                continue;
            }
            if (i == selected) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.nor_cl_spo2_title_enable));
                canvas.drawRect(i * width, 0, (i + 1) * width, getHeight() - labelHeight, paint);
            }
            paint.setColor(ContextCompat.getColor(getContext(), R.color.link));
            paint.setStrokeWidth(Math.min(width / 2, top * 3 / 4));
            canvas.drawLine(x, y(highs[i]), x, y(lows[i]), paint);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.text_main));
            canvas.drawCircle(x, y(avgs[i]), Math.min(width / 3, top / 2), paint);
        }
        if (average > 0) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.nor_cl_hr_avg));
            paint.setStrokeWidth(top / 8);
            paint.setPathEffect(new DashPathEffect(new float[]{top / 2, top / 2}, 0));
            canvas.drawLine(0, y(average), getWidth(), y(average), paint);
            paint.setPathEffect(null);
        }
    }
}
