/*
 * Draws a strip 64 dp high with seven columns, one for each assessment day. The three public
 * setters all pass into the same private setup, which stores the start time and the day statuses
 * and then invalidates the view. onDraw labels column i with the start time plus i days. It then
 * draws two circles in that column, at half and at four-fifths of the height, and fills each one
 * green when its status flag is non-zero. A null info resets the start time to 0 and the statuses
 * to null.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.ScreenUtil;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodSugarCycleInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWCycleDayStatus;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidInfo;

import java.util.List;

/**
 * The 7 days of an assessment: each day's date (from the assessment's start) over two marks, the
 * day and the night, filled green when the watch was worn then. Without an assessment the marks
 * are empty and the dates left out.
 */
public class DateTipsView extends View {
    private static final int DAYS = 7;
    /**
     * One day in milliseconds. Day i's label is cycleStartTime + i * DAY, so day 3 of a cycle
     * starting at t is labelled t + 259,200,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 0 means there is no assessment, and onDraw then skips the whole date row.
     */
    private long cycleStartTime;
    /**
     * Entry i belongs to column i. A null list, or columns past the list's end, get two grey
     * marks.
     */
    private List<JWCycleDayStatus> dayStatusList;

    public DateTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.parseColor("#888888"));
        textPaint.setTextSize(ScreenUtil.sp2px(context, 11));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setupBloodFatData(JWBloodFatInfo info) {
        setup(info == null ? 0 : info.cycleStartTime, info == null ? null : info.dayStatusList);
    }

    public void setupBloodSugarCycleData(JWBloodSugarCycleInfo info) {
        setup(info == null ? 0 : info.cycleStartTime, info == null ? null : info.dayStatusList);
    }

    public void setupUricAcidData(JWUricAcidInfo info) {
        setup(info == null ? 0 : info.cycleStartTime, info == null ? null : info.dayStatusList);
    }

    private void setup(long cycleStartTime, List<JWCycleDayStatus> dayStatusList) {
        this.cycleStartTime = cycleStartTime;
        this.dayStatusList = dayStatusList;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec size whatever its mode. The height is always 64 dp,
        // and heightMeasureSpec is ignored.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), ScreenUtil.dip2px(getContext(), 64));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each day gets a seventh of the width, and x is the column's centre. On a 700 px view,
        // column 2 is centred at 100 * 2 + 50 = 250.
        float column = getWidth() / (float) DAYS;
        float radius = ScreenUtil.dip2px(getContext(), 6);
        for (int i = 0; i < DAYS; i++) {
            float x = column * i + column / 2;
            if (cycleStartTime > 0) {
                // The baseline sits one text size below the top, so the date occupies the first
                // row above the marks.
                canvas.drawText(DateUtil.formatMd(cycleStartTime + i * DAY), x, textPaint.getTextSize(), textPaint);
            }
            JWCycleDayStatus status = dayStatusList != null && i < dayStatusList.size() ? dayStatusList.get(i) : null;
            drawMark(canvas, x, getHeight() * 0.5f, radius, status != null && status.day != 0);
            drawMark(canvas, x, getHeight() * 0.8f, radius, status != null && status.night != 0);
        }
    }

    private void drawMark(Canvas canvas, float x, float y, float radius, boolean worn) {
        // The one shared markPaint is recoloured before every circle, so no mark keeps the
        // previous mark's colour.
        markPaint.setColor(Color.parseColor(worn ? "#3FC765" : "#E0E0E0"));
        canvas.drawCircle(x, y, radius, markPaint);
    }
}
