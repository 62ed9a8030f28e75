/*
 * Draws one month of body temperature readings as a chart, with each day's readings as dots and a
 * line joining the daily averages between a max and min axis line, plus start, middle and end date
 * labels. setData supplies the day list, the month start, the value range and a metric flag,
 * onMeasure turns the size into a column pitch and a pixel-per-degree scale, and onDraw and
 * getPoint share those values to place every mark. Touch picks a column, and holding it for 500 ms
 * (through the posted MyRunnable calling checkMove) shows a popup with that day's date, max, min
 * and average. While held it also lets the finger drag the selection and stops the parent from
 * taking the gesture. buoysIndex, touchFlag and flag are the state shared between the touch
 * handling, the delayed callback and drawing.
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
import com.eltavel.fitup.health.model.TempStatisticsBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.FloatUtil;
import com.eltavel.fitup.utils.ScreenUtil;
import com.eltavel.fitup.utils.SportMathConvetUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class TempMonthView extends View {
    private final Context context;
    private float width;
    private float height;
    private float topHeight;
    private float leftWidth;
    private float bottomHeight;
    private float buoysHeigh;
    /**
     * Month used for the date labels and day count when setData is given a null start date.
     */
    private String beginDate = "2017-08-01";
    private List<TempStatisticsBean> temps;
    private Paint valuePaint;
    private Paint textPaint;
    private Paint linePaint;
    private Paint avgPaint;
    private Paint pointPaint;
    private Paint thumbPaint;
    private Paint thumbBgPaint;
    private float itemWidth;
    private float radius;
    private int textColor;
    private int lineColor;
    private int valueColor;
    private int avgColor;
    private int pointColor;
    private int thumbColor;
    private int thumbBgColor;
    /**
     * Number of day columns, taken from the month length; it sets the column pitch and caps how
     * many list entries are drawn.
     */
    private int defaultDays = 30;
    private float itemHeight;
    /**
     * Index into temps of the day whose popup is shown, or -1 when no popup is shown.
     */
    private int buoysIndex = -1;
    /**
     * Set on ACTION_DOWN and cleared on release or by dismissBuoys; checkMove only enters drag
     * mode while it is still true.
     */
    private boolean touchFlag;
    private MyRunnable runnable;
    /**
     * Drag-selection mode, set by checkMove once the press has been held past the delay and
     * cleared on release.
     */
    private boolean flag;

    public TempMonthView(Context context) {
        this(context, null);
    }

    public TempMonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TempMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init reads its context parameter because the context field is assigned only after it
        // returns; all paints must exist before any color setter can run.
        init(context, attrs);
        this.context = context;
    }

    /**
     * Each color setter updates both the stored color and its paint, then invalidates so the next
     * draw uses the new color.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        linePaint.setColor(lineColor);
        invalidate();
    }

    public void setValueColor(int valueColor) {
        this.valueColor = valueColor;
        valuePaint.setColor(valueColor);
        invalidate();
    }

    public void setAvgColor(int avgColor) {
        this.avgColor = avgColor;
        avgPaint.setColor(avgColor);
        invalidate();
    }

    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
        pointPaint.setColor(pointColor);
        invalidate();
    }

    private int emptyColor;
    private Paint emptyPaint;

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

    public void setThumbBgColor(int thumbBgColor) {
        this.thumbBgColor = thumbBgColor;
        thumbBgPaint.setColor(thumbBgColor);
        invalidate();
    }

    /**
     * Values are taken as Celsius, since non-metric drawing converts them to Fahrenheit.
     * itemHeight is recomputed here only if the view has already been measured; otherwise
     * onMeasure computes it. For example, a 200 px plot area with range 0 to 45 gives about 4.44
     * px per degree. Any open popup is cleared because its index may not match the new list.
     */
    public void setData(List<TempStatisticsBean> temps, String beginDate, float max, float min, boolean mertric) {
        this.temps = temps;
        if (beginDate != null) {
            this.beginDate = beginDate;
            defaultDays = DateUtil.getDayCountOfMonth(beginDate);
        } else {
            defaultDays = DateUtil.getDayCountOfMonth(this.beginDate);
        }
        this.max = max;
        this.min = min;
        if (height > 0){
            itemHeight = (height - buoysHeigh - topHeight - bottomHeight) / (max - min);
        }
        this.mertric = mertric;
        buoysIndex = -1;
        requestLayout();
        invalidate();
    }


    /**
     * Colors are read by literal index into the HrvWeekView styleable array, so each index must
     * match the position of the intended attribute there; missing attributes fall back to the
     * color resources.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HrvWeekView);
        textColor = typedArray.getColor(4, getResources().getColor(R.color.nor_cl_hrv_week_text));
        lineColor = typedArray.getColor(2, getResources().getColor(R.color.nor_cl_hrv_week_line));
        valueColor = typedArray.getColor(7, getResources().getColor(R.color.nor_cl_hrv_week_value));
        avgColor = typedArray.getColor(0, getResources().getColor(R.color.nor_cl_hrv_week_avg));
        pointColor = typedArray.getColor(3, getResources().getColor(R.color.nor_cl_hrv_week_point));
        emptyColor = typedArray.getColor(1, getResources().getColor(R.color.nor_cl_hrv_week_empty));
        thumbColor = typedArray.getColor(5, getResources().getColor(R.color.nor_cl_hrv_week_thumb));
        thumbBgColor = typedArray.getColor(6, getResources().getColor(R.color.nor_cl_hrv_week_thumb_bg));
        typedArray.recycle();
        topHeight = ScreenUtil.dip2px(context, 5);
        leftWidth = ScreenUtil.dip2px(context, 40);
        bottomHeight = ScreenUtil.dip2px(context, 20);
        buoysHeigh = ScreenUtil.dip2px(context, 34);
        TypedValue typedValue = new TypedValue();
        // getFloat reads the resource as a plain float, which is then treated as a dp value; the
        // same applies to the divider stroke width below.
        getResources().getValue(R.dimen.hr_month_buoys_width2, typedValue, true);
        float buoysWidth2 = typedValue.getFloat();
        buoysWidth = ScreenUtil.dip2px(context, buoysWidth2);
        itemWidth = ScreenUtil.dip2px(context, 7);
        radius = itemWidth / 2;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(ScreenUtil.sp2px(context, 10.4f));
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);

        TypedValue typedValue1 = new TypedValue();
        getResources().getValue(R.dimen.height_driver, typedValue1, true);
        float strokeWidth = typedValue1.getFloat();
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context, strokeWidth));
        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(valueColor);
        valuePaint.setStyle(Paint.Style.FILL);

        avgPaint = new Paint();
        avgPaint.setAntiAlias(true);
        avgPaint.setColor(avgColor);
        avgPaint.setStyle(Paint.Style.FILL);
        avgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1.5f));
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
        thumbBgPaint.setColor(thumbBgColor);
        thumbBgPaint.setStyle(Paint.Style.FILL);
        thumbBgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1));
        // One runnable is reused so removeCallbacks can cancel a pending hold check before a new
        // one is posted.
        runnable = new MyRunnable(this);
    }

    private float itemPadding;
    private boolean mertric;
    /**
     * Holds the view weakly, so a pending posted callback does not keep the view reachable; if the
     * view is gone, run does nothing.
     */
    private static class MyRunnable implements Runnable {
        private final WeakReference<TempMonthView> reference;

        MyRunnable(TempMonthView monthView) {
            this.reference = new WeakReference<>(monthView);
        }

        @Override
        public void run() {
            TempMonthView monthView = reference.get();
            if (monthView != null) {
                monthView.checkMove();
            }
        }
    }

    /**
     * Hides the popup only when no touch is in progress, then always clears touchFlag. The move
     * handler sets touchFlag to false first so that this call really hides it.
     */
    private void dismissBuoys() {
        if (!touchFlag && buoysIndex != -1) {
            buoysIndex = -1;
            invalidate();
        }
        touchFlag = false;
    }

    // Called after the press delay; a still-held touch switches to drag selection mode.
    private void checkMove() {
        if (touchFlag) {
            flag = true;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) width, (int) height);
        // Each column takes itemWidth plus padding on both sides, and the columns share the width
        // right of the axis labels. For example, with width 1080, leftWidth 120, itemWidth 21 and
        // 30 days, padding is (1080-120-630)/60 = 5.5 and the column pitch is 32 px.
        itemPadding = (width - leftWidth - itemWidth * defaultDays) / (2 * defaultDays);
        // Pixels per degree across the plot area, between the popup strip at the top and the date
        // strip at the bottom.
        itemHeight = (height - buoysHeigh - topHeight - bottomHeight) / (max - min);
    }

    /**
     * Default axis range until setData replaces it.
     */
    private float max = 45f;
    private float min = 0f;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The axis labels are drawn right-aligned 5 dp left of the plot, with the baseline 4 dp
        // below each axis line so the text sits level with it; the non-metric branch converts the
        // stored Celsius bounds.
        if (mertric){
            String maxStr = FloatUtil.parser1(max) + context.getString(R.string.app_temp_unit);
            canvas.drawText(maxStr, leftWidth - textPaint.measureText(maxStr) - ScreenUtil.dip2px(context, 5), topHeight+buoysHeigh + ScreenUtil.dip2px(context, 4), textPaint);
            canvas.drawLine(leftWidth, topHeight+buoysHeigh, width ,topHeight+buoysHeigh, linePaint);
            String minStr = FloatUtil.parser1(min) + context.getString(R.string.app_temp_unit);
            canvas.drawText(minStr, leftWidth - textPaint.measureText(minStr) - ScreenUtil.dip2px(context, 5), height - bottomHeight + ScreenUtil.dip2px(context, 4), textPaint);
            canvas.drawLine(leftWidth, height - bottomHeight, width, height - bottomHeight, linePaint);
        }else {
            String maxStr = SportMathConvetUtil.parseCentigrade2Fahrenheit(max) + context.getString(R.string.app_temp_unit2);
            canvas.drawText(maxStr, leftWidth - textPaint.measureText(maxStr) - ScreenUtil.dip2px(context, 5), topHeight+buoysHeigh + ScreenUtil.dip2px(context, 4), textPaint);
            canvas.drawLine(leftWidth, topHeight+buoysHeigh, width ,topHeight+buoysHeigh, linePaint);
            String minStr = SportMathConvetUtil.parseCentigrade2Fahrenheit(min) + context.getString(R.string.app_temp_unit2);
            canvas.drawText(minStr, leftWidth - textPaint.measureText(minStr) - ScreenUtil.dip2px(context, 5), height - bottomHeight + ScreenUtil.dip2px(context, 4), textPaint);
            canvas.drawLine(leftWidth, height - bottomHeight, width, height - bottomHeight, linePaint);
        }
        // The labels use day offsets 0, defaultDays/2-1 and defaultDays-1 from the month start;
        // for a 30-day month that is offsets 0, 14 and 29. The end label is right-aligned to the
        // view edge.
        String startDate = DateUtil.getMonthDay(beginDate, 0);
        canvas.drawText(startDate, leftWidth, height - bottomHeight + ScreenUtil.dip2px(context, 18), textPaint);
        String middleDate = DateUtil.getMonthDay(beginDate, defaultDays / 2 - 1);
        canvas.drawText(middleDate, leftWidth + itemWidth / 2 + itemPadding + (itemWidth + 2 * itemPadding) * (defaultDays / 2) - textPaint.measureText(middleDate) / 2, height - ScreenUtil.dip2px(context, 2), textPaint);
        String endDate = DateUtil.getMonthDay(beginDate, defaultDays - 1);
        canvas.drawText(endDate, width - textPaint.measureText(endDate), height - bottomHeight + ScreenUtil.dip2px(context, 18), textPaint);
        // Entries beyond the month length are ignored. A day whose average is not positive is
        // treated as having no data and is skipped in both passes.
        if (temps != null && temps.size() > 0) {
            int size;
            if (temps.size() <= defaultDays) {
                size = temps.size();
            } else {
                size = defaultDays;
            }
            for (int i = 0; i < size; i++) {
                TempStatisticsBean temp = temps.get(i);
                float avgTemp = temp.getAvgTemp();
                if (avgTemp > 0) {
                    List<Float> temperatures = temp.getTemps();
                    // Every individual reading of the day is drawn as a dot in its column, clamped
                    // into the axis range by getPoint.
                    for (Float temperature : temperatures) {
                        Point point = getPoint(i, temperature.floatValue());
                        canvas.drawCircle(point.x, point.y, radius, valuePaint);
                    }
                }
            }
            // Each day with data draws a segment back to the previous such day, so gaps are
            // bridged. It then redraws the previous marker so the segment does not cover it, and
            // the marker is an outer average circle with a 2 dp inner dot.
            Point pointOld = null;
            for (int i = 0; i < size; i++) {
                float avgTemp = temps.get(i).getAvgTemp();
                if (avgTemp > 0) {
                    Point point = getPoint(i, avgTemp);
                    if (pointOld != null) {
                        canvas.drawLine(point.x, point.y, pointOld.x, pointOld.y, avgPaint);
                        canvas.drawCircle(pointOld.x, pointOld.y, radius, avgPaint);
                        canvas.drawCircle(pointOld.x, pointOld.y, ScreenUtil.dip2px(context, 2), pointPaint);
                    }
                    canvas.drawCircle(point.x, point.y, radius, avgPaint);
                    canvas.drawCircle(point.x, point.y, ScreenUtil.dip2px(context, 2), pointPaint);
                    pointOld = point;
                }
            }
            // The bound check guards against a selection that is out of range for the current
            // list.
            if (buoysIndex != -1 && buoysIndex < temps.size()) {
                TempStatisticsBean buoysBean = temps.get(buoysIndex);
                float avgTemp = buoysBean.getAvgTemp();
                // The vertical guide is drawn in two pieces that stop radius + 1 dp short of the
                // average marker on each side, leaving it uncovered. A small 1 dp dot marks the
                // center.
                canvas.drawCircle((int) (leftWidth + itemWidth / 2 + itemPadding + (itemWidth + 2 * itemPadding) * buoysIndex), (int) (buoysHeigh + topHeight + (max - avgTemp) * itemHeight), ScreenUtil.dip2px(context, 1), thumbBgPaint);
                canvas.drawLine( leftWidth + itemWidth / 2 + itemPadding + (itemWidth + 2 * itemPadding) * buoysIndex, buoysHeigh, leftWidth + itemWidth / 2 + itemPadding + (itemWidth + 2 * itemPadding) * buoysIndex, buoysHeigh + topHeight + (max - avgTemp) * itemHeight - radius - ScreenUtil.dip2px(context, 1), thumbBgPaint);
                canvas.drawLine( leftWidth + itemWidth / 2 + itemPadding + (itemWidth + 2 * itemPadding) * buoysIndex, buoysHeigh + topHeight + (max - avgTemp) * itemHeight + radius + ScreenUtil.dip2px(context, 1), leftWidth + itemWidth / 2 + itemPadding + (itemWidth + 2 * itemPadding) * buoysIndex, height - bottomHeight, thumbBgPaint);
                float x = leftWidth + itemWidth / 2 + itemPadding + (itemWidth + 2 * itemPadding) * buoysIndex;
                // The popup is centered on the column but clamped so it stays between the axis
                // area and the right edge. For example, with leftWidth 120 and buoysWidth 400, any
                // column center left of 320 is drawn at 320.
                if (x <leftWidth + buoysWidth/2) {
                    x = leftWidth +buoysWidth/2;
                }else if (x > width - buoysWidth/2){
                    x = width - buoysWidth/2;
                }
                canvas.drawRoundRect(new RectF(x - buoysWidth / 2,0,x+buoysWidth/2,buoysHeigh), ScreenUtil.dip2px(context, 6.7f), ScreenUtil.dip2px(context, 6.7f),  thumbBgPaint);
                // Popup contents sit at fixed dp offsets from the popup's left edge: the date at
                // 10, a divider at 43.3, then max, min and average columns at about 53, 101 and
                // 148. Labels use 8.8 dp text and values 17.6 dp.
                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 8.8f));
                canvas.drawText(DateUtil.formatMd(buoysBean.getTime()), x - buoysWidth/2 + ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 21), thumbPaint);
                canvas.drawLine( x - buoysWidth/2 + ScreenUtil.dip2px(context, 43.3f),ScreenUtil.dip2px(context, 10), x - buoysWidth/2+ ScreenUtil.dip2px(context, 43.3f),ScreenUtil.dip2px(context, 24),thumbPaint);
                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 8.8f));
                canvas.drawText(context.getString(R.string.app_hrv_max),x - buoysWidth/2+ ScreenUtil.dip2px(context, 53.3f),ScreenUtil.dip2px(context, 12),thumbPaint);
                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 17.6f));
                thumbPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                // These locals hold the selected day's own max and min, shadowing the axis range
                // fields only within this block.
                float max = buoysBean.getMax();
                if (mertric){
                    canvas.drawText(max+"",x - buoysWidth/2+ ScreenUtil.dip2px(context, 52.3f),ScreenUtil.dip2px(context, 30),thumbPaint);
                }else {
                    canvas.drawText(SportMathConvetUtil.parseCentigrade2Fahrenheit(max)+"",x - buoysWidth/2+ ScreenUtil.dip2px(context, 52.3f),ScreenUtil.dip2px(context, 30),thumbPaint);
                }
                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 8.8f));
                canvas.drawText(context.getString(R.string.app_hrv_min),x - buoysWidth/2+ ScreenUtil.dip2px(context, 101.3f),ScreenUtil.dip2px(context, 12),thumbPaint);
                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 17.6f));
                thumbPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                float min = buoysBean.getMin();
                if (mertric){
                    canvas.drawText(min+"",x - buoysWidth/2+ ScreenUtil.dip2px(context, 100.3f),ScreenUtil.dip2px(context, 30),thumbPaint);
                }else {
                    canvas.drawText(SportMathConvetUtil.parseCentigrade2Fahrenheit(min)+"",x - buoysWidth/2+ ScreenUtil.dip2px(context, 100.3f),ScreenUtil.dip2px(context, 30),thumbPaint);
                }
                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 8.8f));
                canvas.drawText(context.getString(R.string.app_care_hrv_avg),x - buoysWidth/2+ ScreenUtil.dip2px(context, 148.3f),ScreenUtil.dip2px(context, 12),thumbPaint);
                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 17.6f));
                thumbPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                String avg;
                if (mertric){
                    avg = FloatUtil.parser1(avgTemp);
                }else {
                    avg = SportMathConvetUtil.parseCentigrade2Fahrenheit(avgTemp) + "";
                }
                // The unit is placed just after the measured average text, so it follows numbers
                // of any width.
                float avgWidth = thumbPaint.measureText(avg);
                canvas.drawText(avg,x - buoysWidth/2+ ScreenUtil.dip2px(context, 148.3f),ScreenUtil.dip2px(context, 30),thumbPaint);
                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 8.8f));
                canvas.drawText(mertric?context.getString(R.string.app_temp_unit):context.getString(R.string.app_temp_unit2),x - buoysWidth/2+avgWidth+ ScreenUtil.dip2px(context, 151.3f),ScreenUtil.dip2px(context, 30),thumbPaint);
            }
        }else {
            String empty = context.getResources().getString(R.string.app_empty_temp);
            // The message is centered in the plot area, with the baseline pushed 7 dp down to
            // roughly center the text vertically.
            canvas.drawText(empty, width / 2 - emptyPaint.measureText(empty) / 2, topHeight + buoysHeigh + (height - topHeight - buoysHeigh - bottomHeight) / 2 + ScreenUtil.dip2px(context, 7), emptyPaint);
        }
    }

    private float buoysWidth;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press selects the column under the finger but does not redraw. The popup appears only
        // when checkMove runs 500 ms later with the touch still held, and release clears it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchFlag = true;
            float x = event.getX();
            if (x < leftWidth) {
                x = leftWidth;
            } else if (x > width) {
                x = width;
            }
            // The column is the clamped offset right of the axis divided by the column pitch. With
            // pitch 32 and leftWidth 120, x = 200 gives 80/32 = 2.5, which becomes column 2. At
            // the right edge the index can reach defaultDays, which the size check then rejects.
            int currentIndex = (int) ((x - leftWidth) / (itemWidth + 2 * itemPadding));
            if (temps != null && temps.size() > 0 && currentIndex != buoysIndex && currentIndex < temps.size()) {
                TempStatisticsBean bean = temps.get(currentIndex);
                if (bean != null) {
                    if (bean.getAvgTemp() > 0) {
                        buoysIndex = currentIndex;
                        removeCallbacks(runnable);
                        postDelayed(runnable, 500);
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            if (x < leftWidth) {
                x = leftWidth;
            } else if (x > width) {
                x = width;
            }
            int currentIndex = (int) ((x - leftWidth) / (itemWidth + 2 * itemPadding));
            // If the finger crosses into another column before the hold delay, it is treated as a
            // scroll. The parent is allowed to intercept, touchFlag is cleared and the popup is
            // dismissed.
            if (currentIndex != buoysIndex) {
                // In drag mode the parent is blocked from intercepting and the move is consumed.
                // The selection follows the finger only onto days that have data.
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (temps != null && temps.size() > 0 && currentIndex != buoysIndex && currentIndex < temps.size()) {
                        TempStatisticsBean bean = temps.get(currentIndex);
                        if (bean != null) {
                            if (bean.getAvgTemp() > 0) {
                                buoysIndex = currentIndex;
                                invalidate();
                            }
                        }
                    }
                    return true;
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    touchFlag = flag;
                    dismissBuoys();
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
            // Any other action, such as release or cancel, ends the gesture, leaves drag mode and
            // clears the popup.
            getParent().requestDisallowInterceptTouchEvent(false);
            touchFlag = false;
            flag = false;
            dismissBuoys();
        }
        // Returning true for ACTION_DOWN keeps this view receiving the rest of the gesture even
        // when the default handling does not claim it.
        return super.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;
    }

    /**
     * The x value is the column center: leftWidth + itemPadding + itemWidth/2 + pitch·index. The
     * value is clamped into [min, max], and y grows downward from the plot top, so max sits at the
     * top. For example, with max 45 and itemHeight 4, a reading of 37 lands (45-37)·4 = 32 px
     * below it.
     */
    private Point getPoint(int index, float current) {
        Point point = new Point();
        point.x = (int) (leftWidth + itemWidth / 2 + itemPadding + (itemWidth + 2 * itemPadding) * index);
        if (current > max) {
            current = max;
        } else if (current < min) {
            current = min;
        }
        point.y = (int) (topHeight +buoysHeigh+ (max - current) * itemHeight);
        return point;
    }
}
