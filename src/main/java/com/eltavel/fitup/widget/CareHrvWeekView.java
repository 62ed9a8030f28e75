/*
 * Draws a seven-day chart of heart-rate-variability readings as dots on a fixed 0–210 scale, with
 * a date under each day and a rounded bubble above showing one selected day's max and min. setData
 * stores the list and first date and clears the selection, onMeasure turns the view size into
 * column spacing and pixels per unit, and onDraw places every reading through getPoint. A press
 * picks a column and posts MyRunnable for 500 ms; if the finger is still down then, checkMove
 * turns on drag mode and the bubble follows the finger while the parent is kept from stealing the
 * gesture. Release, or a move to another column before the delay ends, clears the selection
 * through dismissBuoys.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.health.model.HrvStatisticsBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.ScreenUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class CareHrvWeekView extends View {
    private float width;
    private float height;
    private Paint textPaint;
    private Paint linePaint;
    private int textColor;
    private int lineColor;
    /**
     * Margins in pixels around the plot: topHeight sits below the bubble strip, and the two bottom
     * values set the lowest point of the scale and the baseline of the 0 label.
     */
    private float topHeight, leftWidth, bottomHeight, bottomHeight2;
    private float itemPadding;
    private float itemHeight;
    private float itemWidth, radius;
    private List<HrvStatisticsBean> hrvs;
    private Paint valuePaint;
    private int valueColor;
    private int emptyColor;
    private Paint emptyPaint;
    /**
     * Used for the date labels until setData is given a non-null start date.
     */
    private String beginDate = "2017-08-01";
    private Paint thumbPaint;
    private int thumbColor;
    private Paint thumbBgPaint;
    private int thumbBgColor;
    /**
     * Index of the column whose bubble is shown, or -1 when none is.
     */
    private int buoysIndex = -1;
    private float buoysHeigh, buoysWidth;
    /**
     * touchFlag marks a press that is still held; flag marks drag mode, which MyRunnable turns on
     * after the delay.
     */
    private boolean touchFlag, flag;
    private MyRunnable runnable;
    private final Context context;

    public CareHrvWeekView(Context context) {
        this(context, null);
    }

    public CareHrvWeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CareHrvWeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        this.context = context;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(this.textColor);
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        linePaint.setColor(this.lineColor);
        invalidate();
    }

    public void setValueColor(int valueColor) {
        this.valueColor = valueColor;
        valuePaint.setColor(this.valueColor);
        invalidate();
    }

    public void setEmptyColor(int emptyColor) {
        this.emptyColor = emptyColor;
        emptyPaint.setColor(this.emptyColor);
        invalidate();
    }

    public void setThumbColor(int thumbColor) {
        this.thumbColor = thumbColor;
        thumbPaint.setColor(this.thumbColor);
        invalidate();
    }

    public void setThumbBgColor(int thumbBgColor) {
        this.thumbBgColor = thumbBgColor;
        thumbBgPaint.setColor(this.thumbBgColor);
        invalidate();
    }

    /**
     * A null beginDate keeps the earlier start date. The selection is reset because the old index
     * may not match the new list.
     */
    public void setData(List<HrvStatisticsBean> hrvs, String beginDate) {
        this.hrvs = hrvs;
        if (beginDate != null) {
            this.beginDate = beginDate;
        }

        buoysIndex = -1;

        invalidate();
    }

    /**
     * Holds the view through a WeakReference, so a posted but pending callback does not keep the
     * view reachable.
     */
    private static class MyRunnable implements java.lang.Runnable {
        private final WeakReference<CareHrvWeekView> reference;

        MyRunnable(CareHrvWeekView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            CareHrvWeekView view = reference.get();
            if (view != null) view.checkMove();
        }
    }

    /**
     * Hides the bubble only when no press is held, then always clears touchFlag. Callers clear
     * flag or touchFlag first, so the bubble goes away on release.
     */
    private void dismissBuoys() {
        if (!touchFlag) {
            if (buoysIndex != -1) {
                buoysIndex = -1;
                invalidate();
            }
        }
        touchFlag = false;
    }

    /**
     * Runs 500 ms after a press. If neither release nor an early move has cleared touchFlag, it
     * enters drag mode and redraws.
     */
    private void checkMove() {
        if (touchFlag) {
            flag = true;
            invalidate();
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // Reads six colours from the styleable by index. Each one falls back to a colour resource,
        // and the TypedArray is recycled before the paints are built.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CareHrvWeekView);

        textColor = a.getColor(2, getResources().getColor(R.color.nor_cl_hrv_care_week_text));
        lineColor = a.getColor(1, getResources().getColor(R.color.nor_cl_hrv_care_week_line));
        valueColor = a.getColor(5, getResources().getColor(R.color.nor_cl_hrv_care_week_value));
        emptyColor = a.getColor(0, getResources().getColor(R.color.nor_cl_hrv_care_week_empty));
        thumbColor = a.getColor(3, getResources().getColor(R.color.nor_cl_hrv_care_week_thumb));
        thumbBgColor = a.getColor(4, getResources().getColor(R.color.nor_cl_hrv_care_week_thumb_bg));

        a.recycle();

        topHeight = ScreenUtil.dip2px(context, 5);
        leftWidth = ScreenUtil.dip2px(context, 30);
        bottomHeight = ScreenUtil.dip2px(context, 25);
        bottomHeight2 = ScreenUtil.dip2px(context, 20);
        buoysHeigh = ScreenUtil.dip2px(context, 34);
        buoysWidth = ScreenUtil.dip2px(context, 140.3f);

        // Each dot is 7dp across, so radius is 3.5dp. The same width is used as the dot part of
        // every column.
        itemWidth = ScreenUtil.dip2px(context, 7);
        radius = itemWidth/2;

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(ScreenUtil.sp2px(context, 10.4f));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        TypedValue typedValue = new TypedValue();
        // The divider height is read as a raw float and then converted from dp, so the resource
        // value is treated as dp.
        getResources().getValue(R.dimen.height_driver, typedValue, true);
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context, typedValue.getFloat()));

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(valueColor);
        valuePaint.setStyle(Paint.Style.FILL);

        emptyPaint = new Paint();
        emptyPaint.setAntiAlias(true);
        emptyPaint.setColor(emptyColor);
        emptyPaint.setTextSize(ScreenUtil.sp2px(context, 23.1f));

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(thumbColor);

        thumbBgPaint = new Paint();
        thumbBgPaint.setAntiAlias(true);
        thumbBgPaint.setColor(thumbBgColor);
        thumbBgPaint.setStyle(Paint.Style.FILL);
        thumbBgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1));

        runnable = new MyRunnable(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension((int) width, (int) height);

        // The width after the axis holds seven dots plus fourteen half-gaps, so each column is
        // itemWidth + 2*itemPadding wide with the dot centred. For example, width 330, leftWidth
        // 30 and itemWidth 7 give (330-30-49)/14 ≈ 17.93, a column of about 42.86, and seven
        // columns fill exactly 300.
        itemPadding = (width-leftWidth-itemWidth*7)/14;
        // Pixels per unit of the 0–210 scale, measured from below the bubble strip down to height
        // - bottomHeight.
        itemHeight = (height - buoysHeigh-topHeight - bottomHeight) / 210;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Labels are right-aligned 5dp left of the axis, with the baseline 4dp below the grid
        // line. The 100 line sits 110 units below the top (210) line.
        canvas.drawText("210", leftWidth - textPaint.measureText("210") - ScreenUtil.dip2px(context, 5), topHeight+buoysHeigh + ScreenUtil.dip2px(context, 4), textPaint);
        canvas.drawLine(leftWidth, topHeight+buoysHeigh, width, topHeight+buoysHeigh, linePaint);

        canvas.drawText("100", leftWidth - textPaint.measureText("100") - ScreenUtil.dip2px(context, 5), itemHeight*110+ topHeight+buoysHeigh + ScreenUtil.dip2px(context, 4), textPaint);
        canvas.drawLine(leftWidth, topHeight+buoysHeigh +itemHeight*110, width, itemHeight * 110 + (topHeight+buoysHeigh), linePaint);

        canvas.drawText("0", leftWidth - textPaint.measureText("0") - ScreenUtil.dip2px(context, 5), height - bottomHeight2 + ScreenUtil.dip2px(context, 4), textPaint);
        canvas.drawLine(leftWidth, height - bottomHeight2, width, height - bottomHeight2, linePaint);

        // All seven date labels are drawn even when there is no data.
        int count = 7;
        for (int i = 0; i < count; i++) {
            String date = DateUtil.getMonthDay(beginDate, i);
            canvas.drawText(date, leftWidth+itemPadding+itemWidth/2 + (itemWidth + itemPadding * 2) * i - textPaint.measureText(date) / 2, height - bottomHeight2 + ScreenUtil.dip2px(context, 18), textPaint);
        }

        if (hrvs != null) {
            // Only the first seven entries are plotted. Any extra entries are ignored here.
            count = hrvs.size() > 7 ? 7 : hrvs.size();

            for (int i = 0; i < count; i++) {
                HrvStatisticsBean bean = hrvs.get(i);
                // Days whose average is not positive get no dots, and the touch code does not
                // select them either.
                if (bean.getAvgHrv() > 0) {
                    List<Integer> list = bean.getHrvs();
                    for (Integer integer : list) {
                        Point point = getPoint(i, integer);
                        canvas.drawCircle(point.x, point.y, radius, valuePaint);
                    }
                }
            }

            if (buoysIndex != -1 && buoysIndex < hrvs.size()) {
                HrvStatisticsBean bean = hrvs.get(buoysIndex);
                int max = bean.getMax();
                int min = bean.getMin();

                // The guide line is drawn in two parts: from the bubble down to just above the max
                // dot, and from just below the min dot to the bottom. This leaves a gap of radius
                // + 1dp around the extreme dots.
                canvas.drawLine(leftWidth+itemWidth/2+itemPadding+(itemWidth + itemPadding * 2) * buoysIndex, buoysHeigh,
                        leftWidth+itemWidth/2+itemPadding+(itemWidth + itemPadding * 2) * buoysIndex, topHeight+buoysHeigh+(210-max) * itemHeight-radius-ScreenUtil.dip2px(context, 1), thumbBgPaint);
                canvas.drawLine(leftWidth+itemWidth/2+itemPadding+(itemWidth + itemPadding * 2) * buoysIndex, topHeight+buoysHeigh+(210-min) * itemHeight+radius+ScreenUtil.dip2px(context, 1),
                        leftWidth+itemWidth/2+itemPadding+(itemWidth + itemPadding * 2) * buoysIndex, height - bottomHeight, thumbBgPaint);

                // The bubble starts centred on the selected column and is then clamped, so its
                // full width stays between the axis and the right edge.
                float bx = leftWidth+itemWidth/2+itemPadding + (itemWidth + itemPadding * 2) * buoysIndex;

                if (bx < leftWidth + buoysWidth / 2) {// keep the bubble right of the y axis
                    bx = leftWidth + buoysWidth / 2;
                } else if (bx > width - buoysWidth / 2) {// keep the bubble inside the right edge
                    bx = width - buoysWidth / 2;
                }
                canvas.drawRoundRect(new RectF(bx - buoysWidth/2, 0, bx + buoysWidth/2, buoysHeigh), ScreenUtil.dip2px(context, 6.7f), ScreenUtil.dip2px(context, 6.7f), thumbBgPaint);

                // thumbPaint is shared by every bubble text, so its size and typeface are set
                // again before each label or number.
                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 8.8f));
                thumbPaint.setTypeface(null);

                canvas.drawText(context.getString(R.string.app_hrv_max), bx - buoysWidth/2 + ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 12), thumbPaint);

                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 17.6f));
                thumbPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());

                // The width of the number is measured so the unit text can follow it 3dp to its
                // right.
                float maxWidth = thumbPaint.measureText("" + max);
                canvas.drawText("" + max, bx - buoysWidth/2 + ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 30), thumbPaint);

                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 8.8f));
                thumbPaint.setTypeface(null);
                String unit = context.getString(R.string.app_hrv_unit);
                canvas.drawText(unit, bx - buoysWidth/2 + maxWidth + ScreenUtil.dip2px(context, 13), ScreenUtil.dip2px(context, 30), thumbPaint);

                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 8.8f));
                thumbPaint.setTypeface(null);

                // The min half of the bubble starts 70dp in from the bubble's left edge. It
                // mirrors the max half.
                canvas.drawText(context.getString(R.string.app_hrv_min), bx - buoysWidth/2 + ScreenUtil.dip2px(context, 70), ScreenUtil.dip2px(context, 12), thumbPaint);

                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 17.6f));
                thumbPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());

                float minWidth = thumbPaint.measureText("" + min);
                canvas.drawText("" + min, bx - buoysWidth/2 + ScreenUtil.dip2px(context, 70), ScreenUtil.dip2px(context, 30), thumbPaint);

                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 8.8f));
                thumbPaint.setTypeface(null);
                canvas.drawText(unit, bx - buoysWidth/2 + minWidth + ScreenUtil.dip2px(context, 73), ScreenUtil.dip2px(context, 30), thumbPaint);
            }

        } else {
            // This text is shown only when the list is null. An empty list draws just the axes and
            // dates.
            String txt = context.getResources().getString(R.string.app_hrv_no_data);
            canvas.drawText(txt, width / 2 - emptyPaint.measureText(txt) / 2, topHeight+buoysHeigh+itemHeight*110+ScreenUtil.dip2px(context, 7),
                    emptyPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchFlag = true;

            // The x position is clamped into the plot and divided by the column width. For
            // example, with a column of 42.86 and leftWidth 30, x = 120 gives (120-30)/42.86 ≈
            // 2.1, which is column 2.
            float tempx = event.getX();
            if (tempx < leftWidth) tempx = leftWidth;
            else if (tempx > width) tempx = width;
            int index = (int) ((tempx-leftWidth) / (itemWidth+itemPadding*2));

            // Only a column that holds data and differs from the current one is selected. Any
            // earlier timer is removed so the 500 ms count starts again from this press.
            if (hrvs != null && hrvs.size() > 0 && index != buoysIndex && index < hrvs.size()) {
                HrvStatisticsBean bean = hrvs.get(index);
                if (bean != null && bean.getAvgHrv() > 0) {
                    buoysIndex = index;
                    removeCallbacks(runnable);
                    postDelayed(runnable, 500);
                }
            }

            super.onTouchEvent(event);
            // Returning true keeps the rest of the gesture coming to this view.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            float tempx = event.getX();
            if (tempx < leftWidth) tempx = leftWidth;
            else if (tempx > width) tempx = width;
            int index = (int) ((tempx-leftWidth) / (itemWidth+itemPadding*2));

            if (index != buoysIndex) {
                // In drag mode the parent may not intercept, and the bubble jumps to the new
                // column when it has data. The event is consumed either way.
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (hrvs != null && hrvs.size() > 0 && index != buoysIndex && index < hrvs.size()) {
                        HrvStatisticsBean bean = hrvs.get(index);
                        if (bean != null && bean.getAvgHrv() > 0) {
                            buoysIndex = index;
                            invalidate();
                        }
                    }
                    return true;
                } else {
                    // Moving to another column before the delay ends counts as a scroll. The
                    // parent may intercept again, touchFlag is cleared so the pending MyRunnable
                    // does nothing, and the bubble is hidden.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    touchFlag = flag;
                    dismissBuoys();
                    return super.onTouchEvent(event);
                }
            } else {
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
            }
        } else {
            // Any other action, such as up or cancel, ends the gesture: both flags are reset and
            // the bubble is hidden.
            getParent().requestDisallowInterceptTouchEvent(false);
            flag = touchFlag = false;
            dismissBuoys();
            return super.onTouchEvent(event);
        }
    }

    private Point getPoint(int index, int value) {
        Point point = new Point();
        point.x = (int) (leftWidth + itemWidth/2 + itemPadding + (itemWidth + itemPadding * 2) * index);
        // Values are clamped to 0–210. For example, 100 maps to topHeight + buoysHeigh +
        // 110*itemHeight, which is on the 100 grid line.
        if (value > 210) value = 210;
        else if (value < 0) value = 0;
        point.y = (int) (topHeight+buoysHeigh + (210 - value) * itemHeight);
        return point;
    }
}
