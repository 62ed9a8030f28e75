/*
 * Draws a month-long chart of daily index values as colored dots joined by lines, on a scale from
 * 40 to 100 with grid lines at 100, 60 and 40, plus start, middle and end date labels. setData
 * supplies the entries and a begin date; the length of that date's month sets the number of day
 * columns. onMeasure turns that count and the view size into the column spacing and per-unit
 * height that onDraw and getPoint use to place dots. A press held for 500 ms on a column with data
 * arms the view through the posted runnable, so dragging then moves a bubble that shows that day's
 * date and value. Moving to another column before then hands the gesture to the parent, and
 * lifting or cancelling hides the bubble.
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

/**
 * 健康指数 月视图view
 */

public class CareIndexMonthView extends View {

    /**
     * Assigned only after init has run, so init works from its own parameter; onDraw reads this
     * field for unit conversion and strings.
     */
    private final Context context;

    /**
     * view的宽高
     */
    private float width, height;
    /**
     * 左侧与顶部、底部的距离
     */
    private float leftWidth, topHeight, bottomHeight;

    /**
     * 文字颜色
     */
    private int textColor;

    /**
     * Fill for dots whose value is above 60.
     */
    private int normalColor;

    /**
     * Fill for dots at or below 40, including values raised to 40.
     */
    private int abnormalColor;

    /**
     * Fill for dots above 40 and up to 60.
     */
    private int lightColor;
    /**
     * 直线颜色
     */
    private int lineColor;

    /**
     * 绘制文字
     */
    private Paint textPaint;

    /**
     * 绘制线
     */
    private Paint linePaint;

    /**
     * Color of the 2 dp inner dot drawn over each colored dot.
     */
    private int pointColor;

    /**
     * Color of the lines joining consecutive dots.
     */
    private int cableColor;

    /**
     * 绘制圆点
     */
    private Paint pointPaint;

    private int emptyColor;

    /**
     * Draws the no-data message in the middle of the plot.
     */
    private Paint emptyPaint;


    /**
     * Shared by dot fills and connecting lines; its color is switched before each draw.
     */
    private Paint valuePaint;


    /**
     * itemHeight is pixels per index unit and itemPadding is the gap on each side of a column,
     * both set in onMeasure; radius is half the column width, so a dot fills its column.
     */
    private float itemHeight, itemWidth, itemPadding, radius;

    /**
     * Size of the bubble strip above the plot; the plot starts topHeight plus buoysHeigh from the
     * top.
     */
    private float buoysHeigh, buoysWidth;


    /**
     * One entry per day from the begin date; null shows the no-data message, while an empty list
     * draws only the axes.
     */
    private List<HrvStatisticsBean> hrvs;

    /**
     * Posted 500 ms after a press to arm dragging if the finger is still down.
     */
    private MyRunnable runnable;

    /**
     * True from a press until the gesture ends or moves to another column before arming; checkMove
     * and dismissBuoys both read it.
     */
    private boolean touchFlag;

    /**
     * Set by checkMove once a press has lasted 500 ms; while true, moves update the bubble and the
     * parent may not intercept.
     */
    private boolean flag;


    /**
     * Number of day columns, recalculated from the begin date's month in setData.
     */
    private int defaultDays = 30;

    /**
     * Column whose bubble is shown, or -1 for none.
     */
    private int buoysIndex = -1;

    /**
     * thumbPaint draws the bubble text and divider; thumbBgPaint draws the bubble, guide lines and
     * marker in the value's color.
     */
    private Paint thumbPaint, thumbBgPaint;

    private int thumbColor;

    /**
     * Used for the date labels when setData receives a null date.
     */
    private String beginDate = "2017-08-01";


    /**
     * 设置文字颜色
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    /**
     * 设置直线线条颜色
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        linePaint.setColor(lineColor);
        invalidate();
    }


    /**
     * Unlike the text and line setters, these colors are read only at draw time, so a redraw is
     * all they need.
     */
    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        invalidate();
    }


    public void setLightColor(int lightColor) {
        this.lightColor = lightColor;
        invalidate();
    }


    public void setAbnormalColor(int abnormalColor) {
        this.abnormalColor = abnormalColor;
        invalidate();
    }


    public void setCableColor(int cableColor) {
        this.cableColor = cableColor;
        invalidate();
    }

    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
        pointPaint.setColor(pointColor);
        invalidate();
    }


    public void setEmptyColor(int emptyColor) {
        this.emptyColor = emptyColor;
        emptyPaint.setColor(emptyColor);
        invalidate();
    }

    public void setThumbColor(int thumbColor) {
        this.thumbColor = thumbColor;
        thumbPaint.setColor(thumbColor);
        invalidate();
    }

    public void setData(List<HrvStatisticsBean> hrvs, String beginDate) {
        // Whether the date is new or kept, the column count is recounted from it; the layout
        // request makes onMeasure recompute itemPadding, and clearing buoysIndex drops a bubble
        // that could point past the new list.
        this.hrvs = hrvs;
        if (beginDate != null) {
            this.beginDate = beginDate;
            this.defaultDays = DateUtil.getDayCountOfMonth(beginDate);
        } else {
            this.defaultDays = DateUtil.getDayCountOfMonth(this.beginDate);
        }
        buoysIndex = -1;
        requestLayout();
        invalidate();
    }

    /**
     * 隐藏浮标
     */
    private void dismissBuoys() {
        // Clears only when no touch is in progress; touchFlag is reset either way, so a second
        // call would hide the bubble.
        if (!touchFlag && buoysIndex != -1) {
            buoysIndex = -1;
            invalidate();
        }
        touchFlag = false;
    }

    private void checkMove() {
        // Runs from the delayed runnable; if the press is still live, meaning no early column
        // change or lift cleared touchFlag, it arms dragging and redraws so the bubble chosen on
        // press appears.
        if (touchFlag) {
            flag = true;
            invalidate();
        }
    }

    public CareIndexMonthView(Context context) {
        this(context, null);
    }

    public CareIndexMonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CareIndexMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs before the context field is assigned, which is why it takes the context as a
        // parameter.
        init(context, attrs);
        this.context = context;
    }

    private void init(Context context, AttributeSet attrs) {

        // Attributes come from the CareHrvIndexWeekView styleable, each falling back to a color
        // resource.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CareHrvIndexWeekView);
        textColor = mTypedArray.getColor(R.styleable.CareHrvIndexWeekView_text_color, getResources().getColor(R.color.nor_cl_care_index_week_text));
        lineColor = mTypedArray.getColor(R.styleable.CareHrvIndexWeekView_line_color, getResources().getColor(R.color.nor_cl_care_index_week_line));
        normalColor = mTypedArray.getColor(R.styleable.CareHrvIndexWeekView_normal_color, getResources().getColor(R.color.nor_cl_care_index_week_normal));
        lightColor = mTypedArray.getColor(R.styleable.CareHrvIndexWeekView_light_color, getResources().getColor(R.color.nor_cl_care_index_week_light));
        abnormalColor = mTypedArray.getColor(R.styleable.CareHrvIndexWeekView_abnormal_color, getResources().getColor(R.color.nor_cl_care_index_week_abnormal));
        cableColor = mTypedArray.getColor(R.styleable.CareHrvIndexWeekView_cable_color, getResources().getColor(R.color.nor_cl_care_index_week_cable));
        pointColor = mTypedArray.getColor(R.styleable.CareHrvIndexWeekView_point_color, getResources().getColor(R.color.nor_cl_care_index_week_point));
        emptyColor = mTypedArray.getColor(R.styleable.CareHrvIndexWeekView_empty_color, getResources().getColor(R.color.nor_cl_care_index_week_empty));
        thumbColor = mTypedArray.getColor(R.styleable.CareHrvIndexWeekView_thumb_color, getResources().getColor(R.color.nor_cl_care_index_week_thumb));
        mTypedArray.recycle();

        topHeight = ScreenUtil.dip2px(context, 5);
        leftWidth = ScreenUtil.dip2px(context, 30);
        bottomHeight = ScreenUtil.dip2px(context, 20);

        buoysHeigh = ScreenUtil.dip2px(context, 34);
        buoysWidth = ScreenUtil.dip2px(context, 90.3f);

        itemWidth = ScreenUtil.dip2px(context, 7);
        radius = itemWidth / 2;

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(ScreenUtil.sp2px(context, 10.4f));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        TypedValue typedValue = new TypedValue();
        // The divider dimension is read as a raw float and converted as dp for the stroke width;
        // the local height shadows the field, so the view height is untouched.
        getResources().getValue(R.dimen.height_driver, typedValue, true);
        float height = typedValue.getFloat();
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context, height));


        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setStrokeWidth(ScreenUtil.dip2px(context, 1.5f));


        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(pointColor);
        pointPaint.setStyle(Paint.Style.FILL);

        emptyPaint = new Paint();
        emptyPaint.setAntiAlias(true);
        emptyPaint.setColor(emptyColor);
        emptyPaint.setTextSize(ScreenUtil.sp2px(context, 23.1f));


        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(thumbColor);

        thumbBgPaint = new Paint();
        thumbBgPaint.setAntiAlias(true);
        thumbBgPaint.setStyle(Paint.Style.FILL);
        thumbBgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1f));

        // The runnable holds this view only through a weak reference, so a pending post alone does
        // not keep the view reachable.
        runnable = new MyRunnable(this);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes of the specs are used and the mode is ignored, so wrap_content takes all
        // the space offered.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) width, (int) height);

        // Example: width 360 px, leftWidth 30, itemWidth 7 and 30 days give (360 - 30 - 210) / 60
        // = 2, so each column slot is 7 + 2 * 2 = 11 px.
        itemPadding = (width - leftWidth - itemWidth * defaultDays) / (defaultDays * 2.0f);

        // 60 units span values 100 down to 40. Example: height 200, bubble 34, top 5 and bottom 20
        // give 141 / 60 = 2.35 px per unit.
        itemHeight = (height - buoysHeigh - topHeight - bottomHeight) / 60f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        textPaint.setTextSize(ScreenUtil.sp2px(context, 10.4f));

        // Axis labels end 5 dp left of the plot, with the baseline 4 dp below their grid line.
        canvas.drawText("100", leftWidth - textPaint.measureText("100") - ScreenUtil.dip2px(context, 5), topHeight + buoysHeigh + ScreenUtil.dip2px(context, 4), textPaint);
        canvas.drawLine(leftWidth, topHeight + buoysHeigh, width, topHeight + buoysHeigh, linePaint);

        // 60 sits 40 units below the 100 line, and 40 sits 60 units below it, at the bottom of the
        // plot.
        canvas.drawText("60", leftWidth - textPaint.measureText("60") - ScreenUtil.dip2px(context, 5), topHeight + buoysHeigh + itemHeight * 40 + ScreenUtil.dip2px(context, 4), textPaint);
        canvas.drawLine(leftWidth, topHeight + buoysHeigh + itemHeight * 40, width, topHeight + buoysHeigh + itemHeight * 40, linePaint);

        canvas.drawText("40", leftWidth - textPaint.measureText("40") - ScreenUtil.dip2px(context, 5), topHeight + buoysHeigh + itemHeight * 60 + ScreenUtil.dip2px(context, 4), textPaint);
        canvas.drawLine(leftWidth, topHeight + buoysHeigh + itemHeight * 60, width, topHeight + buoysHeigh + itemHeight * 60, linePaint);


        String startText = DateUtil.getMonthDay(beginDate, 0);
        // With bottomHeight at 20 dp this baseline equals the middle label's height - 2 dp, so all
        // three dates share one row.
        canvas.drawText(startText, leftWidth, height - bottomHeight + ScreenUtil.dip2px(context, 18), textPaint);

        // The middle text comes from day offset i1 - 1 and is centered on column i1; for 31 days
        // i1 is 15.
        int i1 = defaultDays / 2;
        String middleText = DateUtil.getMonthDay(beginDate, i1 - 1);
        canvas.drawText(middleText, leftWidth + itemWidth / 2 + itemPadding + (itemWidth + itemPadding * 2) * i1 - textPaint.measureText(middleText) / 2, height - ScreenUtil.dip2px(context, 2), textPaint);


        String endText = DateUtil.getMonthDay(beginDate, defaultDays - 1);
        // The end date is right-aligned to the view's edge.
        canvas.drawText(endText, width - textPaint.measureText(endText), height - bottomHeight + ScreenUtil.dip2px(context, 18), textPaint);


        if (hrvs != null) {
            // Entries beyond the month's column count are not drawn.
            int size = hrvs.size() <= defaultDays ? hrvs.size() : defaultDays;

            Point last = null;
            int lastIndex = 0;

            for (int i = 0; i < size; i++) {
                int index = hrvs.get(i).getIndex();

                // Non-positive values are skipped without resetting last, so the line bridges the
                // gap to the next valid day.
                if (index <= 0) {
                    continue;
                }

                // Values under 40 are drawn on the 40 line and colored as abnormal.
                index = index < 40 ? 40 : index;

                Point point = getPoint(i, index);

                if (last != null) {
                    // The line is drawn first and the previous dot is painted again over it, so
                    // the line never covers a dot; the current dot follows below.
                    valuePaint.setColor(cableColor);
                    canvas.drawLine(point.x, point.y, last.x, last.y, valuePaint);

                    if (lastIndex > 60) {
                        valuePaint.setColor(normalColor);
                    } else if (lastIndex > 40) {
                        valuePaint.setColor(lightColor);
                    } else {
                        valuePaint.setColor(abnormalColor);
                    }
                    canvas.drawCircle(last.x, last.y, radius, valuePaint);
                    canvas.drawCircle(last.x, last.y, ScreenUtil.dip2px(context, 2), pointPaint);
                }

                // Color bands: above 60 normal, 41 to 60 light, otherwise abnormal; 60 is light
                // and 61 normal.
                if (index > 60) {
                    valuePaint.setColor(normalColor);
                } else if (index > 40) {
                    valuePaint.setColor(lightColor);
                } else {
                    valuePaint.setColor(abnormalColor);
                }
                canvas.drawCircle(point.x, point.y, radius, valuePaint);
                canvas.drawCircle(point.x, point.y, ScreenUtil.dip2px(context, 2), pointPaint);

                lastIndex = index;
                last = point;
            }

            // Checked against the list size because the list can be shorter than the column count.
            if (buoysIndex != -1 && buoysIndex < hrvs.size()) {
                HrvStatisticsBean value = hrvs.get(buoysIndex);
                //拿到这个值
                int index = value.getIndex();
                // Same clamp as the dots so the marker lands on the dot; a zero index, which draws
                // no dot, would still show here as 40.
                int currIndex = index < 40 ? 40 : index;
                if (currIndex > 60) {
                    thumbBgPaint.setColor(normalColor);
                } else if (currIndex > 40) {
                    thumbBgPaint.setColor(lightColor);
                } else {
                    thumbBgPaint.setColor(abnormalColor);
                }
                canvas.drawCircle((int) (leftWidth + itemWidth / 2 + itemPadding + (itemWidth + itemPadding * 2) * buoysIndex), (int) ((topHeight + buoysHeigh + itemHeight * (100 - currIndex))), ScreenUtil.dip2px(context, 1), thumbBgPaint);

                // This guide runs from the bubble down to just above the dot and the next from
                // just below it to the plot bottom, leaving a gap of radius plus 1 dp on each
                // side.
                canvas.drawLine(leftWidth + itemWidth / 2 + itemPadding + (itemWidth + itemPadding * 2) * buoysIndex, buoysHeigh, leftWidth + itemWidth / 2 + itemPadding + (itemWidth + itemPadding * 2) * buoysIndex, topHeight + buoysHeigh + itemHeight * (100 - currIndex) - radius - ScreenUtil.dip2px(context, 1), thumbBgPaint);

                canvas.drawLine(leftWidth + itemWidth / 2 + itemPadding + (itemWidth + itemPadding * 2) * buoysIndex, topHeight + buoysHeigh + itemHeight * (100 - currIndex) + radius + ScreenUtil.dip2px(context, 1), leftWidth + itemWidth / 2 + itemPadding + (itemWidth + itemPadding * 2) * buoysIndex, height - bottomHeight, thumbBgPaint);

                float xi = leftWidth + itemWidth / 2 + itemPadding + (itemWidth + itemPadding * 2) * buoysIndex;
                // Keeps the bubble inside the plot. Example at density 1: a column at x 35 is
                // below 30 + 45.15, so xi becomes 75.15 and the bubble spans 30 to 120.3.
                if (xi < leftWidth + buoysWidth / 2) {
                    //左边提示框无法弹出来
                    xi = leftWidth + buoysWidth / 2;
                } else if (xi > width - buoysWidth / 2) {
                    xi = width - buoysWidth / 2;
                }

                canvas.drawRoundRect(new RectF(xi - buoysWidth / 2, 0, xi + buoysWidth / 2, buoysHeigh), ScreenUtil.dip2px(context, 6.7f), ScreenUtil.dip2px(context, 6.7f), thumbBgPaint);

                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 8.8f));
                // Date text starts 10 dp into the bubble, the divider is at 43.3 dp and the value
                // at 53.3 dp.
                canvas.drawText(DateUtil.formatMd(value.getTime()), xi - buoysWidth / 2 + ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 21), thumbPaint);

                canvas.drawLine(xi - buoysWidth / 2 + ScreenUtil.dip2px(context, 43.3f), ScreenUtil.dip2px(context, 10), xi - buoysWidth / 2 + ScreenUtil.dip2px(context, 43.3f), ScreenUtil.dip2px(context, 24), thumbPaint);

                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 17.6f));
                thumbPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                canvas.drawText("" + currIndex, xi - buoysWidth / 2 + ScreenUtil.dip2px(context, 53.3f), ScreenUtil.dip2px(context, 23), thumbPaint);
            }
        } else {
            // Only a null list reaches here.
            String noDataText = context.getResources().getString(R.string.app_hrv_index_no_data);
            // Centered horizontally at the value-50 level, halfway between the 60 and 40 lines.
            canvas.drawText(noDataText, width / 2 - emptyPaint.measureText(noDataText) / 2,
                    topHeight + buoysHeigh + itemHeight * 50 + ScreenUtil.dip2px(context, 7), emptyPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Selects only entries with a positive getAvgHrv, not the index that is drawn, then
        // restarts the 500 ms timer; no redraw happens here, so the bubble appears once checkMove
        // runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchFlag = true;
            float x = event.getX();
            x = x < leftWidth ? leftWidth : (x > width ? width : x);
            // Example with an 11 px slot and leftWidth 30: x 60 gives 30 / 11 = 2.7, so column 2;
            // x at width can yield defaultDays, which the list size check still bounds.
            int i = (int) ((x - leftWidth) / (itemWidth + itemPadding * 2));
            if (hrvs != null && hrvs.size() > 0) {
                if (i != buoysIndex && i < hrvs.size()) {
                    HrvStatisticsBean value = hrvs.get(i);
                    if (value != null && value.getAvgHrv() > 0) {
                        buoysIndex = i;

                        removeCallbacks(runnable);
                        postDelayed(runnable, 500);
                    }
                }
            }
            super.onTouchEvent(event);
            // Returning true keeps the later events of this gesture coming here.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            x = x < leftWidth ? leftWidth : (x > width ? width : x);
            int i = (int) ((x - leftWidth) / (itemWidth + itemPadding * 2));

            // Before arming, moving into another column hands the gesture back: the parent may
            // intercept, touchFlag is cleared so the bubble hides, and the pending runnable then
            // does nothing.
            if (i != buoysIndex) {
                //移动过程，数值发生改变
                if (flag) {
                    // Once armed, the parent is blocked from intercepting, so horizontal drags
                    // scrub the bubble instead of scrolling.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (hrvs != null && hrvs.size() > 0) {
                        if (i != buoysIndex && i < hrvs.size()) {
                            HrvStatisticsBean value = hrvs.get(i);
                            if (value != null && value.getAvgHrv() > 0) {
                                buoysIndex = i;
                                invalidate();
                            }
                        }
                    }
                    return true;
                } else {
                    //未移动过，一边滑动
                    getParent().requestDisallowInterceptTouchEvent(false);
                    touchFlag = flag;
                    dismissBuoys();
                    return super.onTouchEvent(event);
                }
            } else {
                //移动过程，数值未发生改变
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    //同一个位置，不断在走,不会变为true了
                    return super.onTouchEvent(event);
                }
            }
        } else {
            // Up, cancel and any other action end the gesture and hide the bubble; the pending
            // runnable stays posted but checkMove finds touchFlag false.
            getParent().requestDisallowInterceptTouchEvent(false);
            flag = false;
            touchFlag = false;
            dismissBuoys();
            return super.onTouchEvent(event);
        }
    }

    /**
     * Maps a day to its column center and a value to its height, clamping the value to 20..100.
     * Example: value 70, 2.35 px per unit and a 39 px offset give y = 39 + 70.5, truncated to 109.
     */
    private Point getPoint(int day, int value) {
        Point point = new Point();
        point.x = (int) (leftWidth + itemWidth / 2 + itemPadding + (itemWidth + itemPadding * 2) * day);
        value = value > 100 ? 100 : (value < 20 ? 20 : value);
        point.y = (int) ((topHeight + buoysHeigh + itemHeight * (100 - value)));
        return point;
    }

    /**
     * Calls checkMove only while the view is still reachable through its weak reference.
     */
    private static class MyRunnable implements Runnable {
        private final WeakReference<CareIndexMonthView> reference;

        MyRunnable(CareIndexMonthView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            CareIndexMonthView view = reference.get();
            if (view != null) {
                view.checkMove();
            }
        }
    }
}
