/*
 * Draws one month of HRV readings as a dot chart, with grid lines at 210, 100 and 0, dates under
 * the first, middle and last day, and one column of dots per day. setData sets the day count and
 * start date, onMeasure splits the width into equal day slots and the height into 210 value steps,
 * and onDraw and getPoint place everything from those two sizes. A press selects the day under the
 * finger, and 500 ms later a weakly held runnable calls checkMove. If the finger is still down,
 * checkMove arms dragging, shows a tooltip box above the chart and lets later moves slide the
 * selection while the parent is kept from intercepting. Release or cancel clears both flags and
 * hides the tooltip.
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

public class CareHrvMonthView extends View {
    /**
     * Used in onDraw for dp and sp conversion and string lookups; init reads its own parameter, so
     * setting this field after init works.
     */
    private final Context context;
    private int textColor;
    private int valueColor;
    private int lineColor;
    private int emptyColor;
    private int thumbColor;
    private int thumbBgColor;
    private Paint textPaint;
    private Paint linePaint;
    private Paint valuePaint;
    private Paint emptyPaint;
    private Paint thumbPaint;
    private Paint thumbBgPaint;
    private float buoysWidth;//浮标宽度
    private float buoysHeigh;//浮标高度
    /**
     * Exact sizes taken from the measure specs in onMeasure; every x and y position is derived
     * from them.
     */
    private float width;
    private float height;
    private float topHeight;
    private float leftWidth;
    /**
     * bottomHeight sets where value 0 falls in the scale and where the lower tooltip connector
     * ends; bottomHeight2 places the drawn 0 line and the first and last date labels.
     */
    private float bottomHeight;
    private float bottomHeight2;
    /**
     * Space on each side of a dot, so one day slot is itemWidth + 2 * itemPadding wide; it depends
     * on defaultDays and is recomputed only in onMeasure.
     */
    private float itemPadding;//条目间隔
    private float itemWidth;
    /**
     * Pixels per HRV unit on a fixed 0 to 210 scale.
     */
    private float itemHeight;
    private String beginDate = "2017-08-01";//开始时间
    private int defaultDays = 30;//默认的天数
    private List<HrvStatisticsBean> hrvs;
    /**
     * Index of the day whose tooltip is shown; -1 means none.
     */
    private int buoysIndex = -1;
    private float radius;
    private MyRunnable runnable;
    /**
     * touchFlag is true from a press until dismissBuoys runs; flag becomes true only when the
     * delayed runnable fires while touchFlag is still set, and it arms drag selection.
     */
    private boolean touchFlag;
    private boolean flag;

    public CareHrvMonthView(Context context) {
        this(context, null);
    }

    public CareHrvMonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CareHrvMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        this.context = context;
    }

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
     * An empty or null list gets the day count of the month of the given date (or of the stored
     * date when none is given); otherwise there is one slot per entry, so 31 beans give 31 slots.
     * The selection is reset, and requestLayout is needed because the slot padding is only
     * recomputed in onMeasure.
     */
    public void setData(List<HrvStatisticsBean> hrvs, String beginDate) {
        this.hrvs = hrvs;
        if (hrvs == null || hrvs.isEmpty()) {
            defaultDays = DateUtil.getDayCountOfMonth(beginDate != null ? beginDate : this.beginDate);
        } else {
            defaultDays = hrvs.size();
        }
        if (beginDate != null) {
            this.beginDate = beginDate;
        }
        buoysIndex = -1;
        requestLayout();
        invalidate();
    }

    /**
     * Hides the tooltip only when no touch is marked active, and always clears the mark, so a
     * caller that wants it hidden sets touchFlag false first.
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
     * Runs from the delayed runnable; if the press is still held, it arms dragging, and the
     * invalidate is what first draws the tooltip chosen on ACTION_DOWN, because the press itself
     * does not redraw.
     */
    private void checkMove() {
        if (touchFlag) {
            flag = true;
            invalidate();
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // Colors are read by position 0 to 5 from the CareHrvWeekView styleable, each falling back
        // to a color resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CareHrvWeekView);
        this.textColor = typedArray.getColor(2, getResources().getColor(R.color.nor_cl_hrv_care_week_text));
        this.lineColor = typedArray.getColor(1, getResources().getColor(R.color.nor_cl_hrv_care_week_line));
        this.valueColor = typedArray.getColor(5, getResources().getColor(R.color.nor_cl_hrv_care_week_value));
        this.emptyColor = typedArray.getColor(0, getResources().getColor(R.color.nor_cl_hrv_care_week_empty));
        this.thumbColor = typedArray.getColor(3, getResources().getColor(R.color.nor_cl_hrv_care_week_thumb));
        this.thumbBgColor = typedArray.getColor(4, getResources().getColor(R.color.nor_cl_hrv_care_week_thumb_bg));
        typedArray.recycle();
        topHeight = ScreenUtil.dip2px(context, 5);
        leftWidth = ScreenUtil.dip2px(context, 30);
        bottomHeight = ScreenUtil.dip2px(context, 25);
        bottomHeight2 = ScreenUtil.dip2px(context, 20);
        buoysHeigh = (float) ScreenUtil.dip2px(context, 34F);
        buoysWidth = (float) ScreenUtil.dip2px(context, 180.3F);
        itemWidth = ScreenUtil.dip2px(context, 7);
        // Dots are as wide as a slot's itemWidth.
        radius = (float) itemWidth / 2;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize((float) ScreenUtil.sp2px(context, 10.4F));
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        TypedValue typedValue = new TypedValue();
        // The divider dimension is read as a raw float and converted as dp for the grid line
        // stroke.
        getResources().getValue(R.dimen.height_driver,typedValue,true);
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context, typedValue.getFloat()));//基本线的宽度
        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(valueColor);
        valuePaint.setStyle(Paint.Style.FILL);
        emptyPaint = new Paint();
        emptyPaint.setAntiAlias(true);
        emptyPaint.setColor(emptyColor);
        emptyPaint.setTextSize((float) ScreenUtil.sp2px(context, 23.1F));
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
        // The spec mode is ignored, so the view takes whatever size it is offered. Example: width
        // 1080, leftWidth 90, 30 days, itemWidth 21 gives (1080 - 90 - 630) / 60 = 6 px padding
        // and 33 px slots; height 600 minus 102 + 15 + 75 gives 408 / 210 ≈ 1.94 px per unit.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) width, (int) height);

        itemPadding = (width - leftWidth - defaultDays * itemWidth) / (2 * defaultDays);
        itemHeight = (height - buoysHeigh - topHeight - bottomHeight) / 210;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制Y轴文字
        canvas.drawText("210", leftWidth - textPaint.measureText("210") - ScreenUtil.dip2px(context, 5), topHeight + buoysHeigh + ScreenUtil.dip2px(context, 4), textPaint);
        canvas.drawLine(leftWidth, topHeight + buoysHeigh, width, topHeight + buoysHeigh, linePaint);

        // The 100 line lies 210 - 100 = 110 value steps below the top line.
        canvas.drawText("100", leftWidth - textPaint.measureText("100") - ScreenUtil.dip2px(context, 5), topHeight + buoysHeigh + itemHeight * 110 + ScreenUtil.dip2px(context, 4), textPaint);
        canvas.drawLine(leftWidth, topHeight + buoysHeigh + itemHeight * 110, width, topHeight + buoysHeigh + itemHeight * 110, linePaint);

        canvas.drawText("0", leftWidth - textPaint.measureText("0") - ScreenUtil.dip2px(context, 5), height - bottomHeight2 + ScreenUtil.dip2px(context, 4), textPaint);
        canvas.drawLine(leftWidth, height - bottomHeight2, width, height - bottomHeight2, linePaint);

        //绘制X轴文字
        //第一个
        String text1 = DateUtil.getMonthDay(beginDate, 0);
        canvas.drawText(text1, leftWidth, height - bottomHeight2 + ScreenUtil.dip2px(context, 18), textPaint);
        //中间
        int textIndex = defaultDays / 2;
        String text2 = DateUtil.getMonthDay(beginDate, textIndex - 1);
        canvas.drawText(text2, leftWidth + itemWidth / 2 + itemPadding + (itemWidth + 2 * itemPadding) * textIndex - textPaint.measureText(text2) / 2, height - ScreenUtil.dip2px(context, 2), textPaint);
        //末尾
        String text3 = DateUtil.getMonthDay(beginDate, defaultDays - 1);
        canvas.drawText(text3, width - textPaint.measureText(text3), height - bottomHeight2 + ScreenUtil.dip2px(context, 18), textPaint);

        //绘制数据点
        if (hrvs != null && !hrvs.isEmpty()) {
            // Draws no more than defaultDays columns even if the list grew after layout; days
            // whose average is not positive get no dots, and each value in getHrvs becomes one dot
            // in that day's column.
            int daySize = hrvs.size() <= defaultDays ? hrvs.size() : defaultDays;
            for (int i = 0; i < daySize; i++) {
                HrvStatisticsBean bean = hrvs.get(i);
                if (bean.getAvgHrv() > 0) {
                    for (Integer value : bean.getHrvs()) {
                        Point point = getPoint(i, value);
                        canvas.drawCircle(point.x, point.y, radius, valuePaint);
                    }
                }
            }
            //绘制浮标
            if (buoysIndex != -1 && buoysIndex < hrvs.size()) {
                HrvStatisticsBean bean = hrvs.get(buoysIndex);
                int max = bean.getMax();
                int min = bean.getMin();
                //顶部连接线
                canvas.drawLine(leftWidth + itemWidth / 2 + itemPadding + (itemPadding * 2 + itemWidth) * buoysIndex, buoysHeigh, leftWidth + itemWidth / 2 + itemPadding + (itemWidth + 2 * itemPadding) * buoysIndex, topHeight + buoysHeigh + (210 - max) * itemHeight - radius - ScreenUtil.dip2px(context, 1), thumbBgPaint);
                //底部连接线
                canvas.drawLine(leftWidth + itemWidth / 2 + itemPadding + (itemWidth + 2 * itemPadding) * buoysIndex, topHeight + buoysHeigh + (210 - min) * itemHeight + radius + ScreenUtil.dip2px(context, 1), leftWidth + itemWidth / 2 + itemPadding + (itemWidth + 2 * itemPadding) * buoysIndex, height - bottomHeight, thumbBgPaint);
                float center;
                center = leftWidth + itemWidth / 2 + itemPadding + (itemWidth + 2 * itemPadding) * buoysIndex;
                // Keeps the box inside the plot: with the numbers above, half the box is about 270
                // px, so day 0's centre of 106.5 is moved to 360.
                if (center < leftWidth + buoysWidth / 2) {
                    center = leftWidth + buoysWidth / 2;
                } else if (center > width - buoysWidth / 2) {
                    center = width - buoysWidth / 2;
                }
                RectF rectF = new RectF(center - buoysWidth / 2, 0, center + buoysWidth / 2, buoysHeigh);
                canvas.drawRoundRect(rectF, ScreenUtil.dip2px(context, 6.7F), ScreenUtil.dip2px(context, 6.7F), thumbBgPaint);
                //绘制文字
                thumbPaint.setTextSize((float) ScreenUtil.dip2px(context, 8.8F));
                // Box layout in dp from its left edge: date at 10, divider at 43.3, max label and
                // value at 53.3, min label and value at 113.3.
                canvas.drawText(DateUtil.formatMd(bean.getTime()), center - buoysWidth / 2 + ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 21), thumbPaint);
                canvas.drawLine(center - buoysWidth / 2 + ScreenUtil.dip2px(context, 43.3F), ScreenUtil.dip2px(context, 10), center - buoysWidth / 2 + ScreenUtil.dip2px(context, 43.3F), ScreenUtil.dip2px(context, 24), thumbPaint);
                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 8.8F));
                // thumbPaint is shared by every text in the box and keeps its size and typeface
                // between calls, so each text sets both before drawing.
                thumbPaint.setTypeface(null);
                canvas.drawText(context.getString(R.string.app_hrv_max), center - buoysWidth / 2 + ScreenUtil.dip2px(context, 53.3F), ScreenUtil.dip2px(context, 12), thumbPaint);
                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 17.6F));
                thumbPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                float maxWidth = thumbPaint.measureText(max + "");
                canvas.drawText(max + "", center - buoysWidth / 2 + ScreenUtil.dip2px(context, 53.3F), ScreenUtil.dip2px(context, 30), thumbPaint);
                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 8.8F));
                thumbPaint.setTypeface(null);
                String ms = context.getString(R.string.app_hrv_unit);
                // The unit starts 3dp after the measured width of the number, so it follows values
                // of any digit count.
                canvas.drawText(ms, center - buoysWidth / 2 + maxWidth + ScreenUtil.dip2px(context, 56.3F), ScreenUtil.dip2px(context, 30), thumbPaint);

                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 8.8F));
                thumbPaint.setTypeface(null);
                canvas.drawText(context.getString(R.string.app_hrv_min), center - buoysWidth / 2 + ScreenUtil.dip2px(context, 113.3F), ScreenUtil.dip2px(context, 12), thumbPaint);
                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 17.6F));
                thumbPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                float minWidth = thumbPaint.measureText(min + "");
                canvas.drawText(min + "", center - buoysWidth / 2 + ScreenUtil.dip2px(context, 113.3F), ScreenUtil.dip2px(context, 30), thumbPaint);
                thumbPaint.setTextSize(ScreenUtil.dip2px(context, 8.8F));
                thumbPaint.setTypeface(null);
                canvas.drawText(ms, center - buoysWidth / 2 + minWidth + ScreenUtil.dip2px(context, 116.3F), ScreenUtil.dip2px(context, 30), thumbPaint);
            }
        } else {
            String noData = context.getResources().getString(R.string.app_hrv_no_data);
            // With no data, the message is centred horizontally near the 100 line.
            canvas.drawText(noData, width / 2 - emptyPaint.measureText(noData) / 2, topHeight + buoysHeigh + itemHeight * 110 + ScreenUtil.dip2px(context, 7), emptyPaint);
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reads the raw action without masking, so only plain down and move get their own branches
        // and every other code takes the reset branch below.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchFlag = true;
            float x = event.getX();
            // x is clamped to the plot, then divided by the slot width: x = 500 gives (500 - 90) /
            // 33 = 12. At the right edge the index can equal the day count, which the size check
            // rejects.
            if (x < leftWidth) {
                x = leftWidth;
            } else if (x > width) {
                x = width;
            }
            int index = (int) ((x - leftWidth) / (itemWidth + 2 * itemPadding));
            if (hrvs != null && hrvs.size() > 0 && index != buoysIndex && index < hrvs.size()) {
                HrvStatisticsBean hrvStatisticsBean = hrvs.get(index);
                // Only days with a positive average can be selected; each new selection restarts
                // the 500 ms timer, and returning true keeps the rest of the gesture coming here.
                if (hrvStatisticsBean != null && hrvStatisticsBean.getAvgHrv() > 0) {
                    buoysIndex = index;
                    removeCallbacks(runnable);
                    postDelayed(runnable, 500);
                }
            }
            super.onTouchEvent(event);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            if (x < leftWidth) {
                x = leftWidth;
            } else if (x > width) {
                x = width;
            }
            int index = (int) ((x - leftWidth) / (itemWidth + 2 * itemPadding));
            if (index != buoysIndex) {
                // Armed drag: the parent is blocked from intercepting and the tooltip follows the
                // finger to any slot with data.
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (hrvs != null && hrvs.size() > 0 && index != buoysIndex && index < hrvs.size()) {
                        HrvStatisticsBean hrvStatisticsBean = hrvs.get(index);
                        if (hrvStatisticsBean != null && hrvStatisticsBean.getAvgHrv() > 0) {
                            buoysIndex = index;
                            invalidate();
                        }
                    }
                    return true;
                } else {
                    // Moving to another slot before the delay has fired counts as a scroll: the
                    // parent may intercept, touchFlag is cleared through flag so dismissBuoys
                    // hides the pending selection, and the late runnable then finds touchFlag
                    // false and does nothing.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    touchFlag = flag;
                    dismissBuoys();
                    return super.onTouchEvent(event);
                }
            } else {
                // Same slot: an armed drag keeps the gesture, otherwise default handling applies.
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return super.onTouchEvent(event);
            }
        } else {
            // Up, cancel and any other action end the gesture: the flags are cleared before
            // dismissBuoys so it always hides the tooltip.
            getParent().requestDisallowInterceptTouchEvent(false);
            flag = false;
            touchFlag = false;
            dismissBuoys();
            return super.onTouchEvent(event);
        }
    }

    /**
     * x is the slot centre, leftWidth + itemWidth / 2 + itemPadding + slot * dayIndex: day 2 gives
     * 90 + 10.5 + 6 + 66 = 172.5, truncated to 172. Values are clamped to 0 to 210, so
     * out-of-range readings sit on the edge lines.
     */
    private Point getPoint(int dayIndex, int hrv) {
        Point point = new Point();
        point.x = (int) (leftWidth + (itemWidth / 2 + itemPadding) + (itemWidth + 2 * itemPadding) * dayIndex);
        if (hrv > 210) {
            hrv = 210;
        } else if (hrv < 0) {
            hrv = 0;
        }
        point.y = (int) (topHeight + buoysHeigh + (210 - hrv) * itemHeight);
        return point;
    }

    /**
     * Holds the view weakly so a pending delayed post does not keep it alive; run skips the call
     * once the view has been collected.
     */
    private static class MyRunnable implements Runnable {
        private final WeakReference<CareHrvMonthView> reference;

        MyRunnable(CareHrvMonthView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            CareHrvMonthView view = reference.get();
            if (view != null) {
                view.checkMove();
            }
        }
    }
}
