/*
 * Draws a month of sleep records as a bar chart, one column per day, with hour gridlines on the
 * left and start, middle and end dates along the bottom, and can show a tooltip for one day.
 * setData supplies the records, the hour range and the start date. onMeasure clears the cached
 * column width and hour height so that onDraw recomputes them for the new size. A press on a day
 * with recorded sleep starts a 500 ms delayed check; if the finger is still down when it runs,
 * checkMove enables dragging and shows the tooltip, which then follows the finger across columns
 * until release or cancel clears it. Every redraw reports the tooltip's day index, or -1, to the
 * TouchListener.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.health.model.SleepShortBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.ScreenUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class SleepMonthView extends View {
    private final String tag = "SleepMonthView";
    private Context context;
    private float width;
    private float height;
    private Paint leftTextPaint;
    private Paint eyeMovePaint;
    private Paint awakePaint;
    private Paint deepPaint;
    private Paint lowPaint;
    private Paint emptyPaint;
    private float leftTextWidth;
    private float bottomTextHeight;
    /**
     * Vertical layout from the top is topHeight, then buoysHeight reserved for the tooltip, then
     * max hour steps of chart, then bottomTextHeight for the date labels; every chart y coordinate
     * starts from topHeight + buoysHeight.
     */
    private float topHeight;
    /**
     * Pixels per hour on the vertical axis and pixels per day column. Zero means not yet computed
     * for the current size, and onDraw then fills them in.
     */
    private float itemHeight;
    private float itemWidth;
    /**
     * Hour value of the top gridline; a bar top is placed (max - hours) * itemHeight below that
     * line.
     */
    private int max = 12;
    private int lineColor;
    private int textColor;
    private int eyeMoveColor;
    private int awakeColor;
    private int lightColor;
    private int deepColor;
    private int emptyColor;
    private float thumbWidth;//设置显示的线宽

    private int thumbColor;//浮标文字颜色
    private int thumbBgColor;//浮标背景色

    /**
     * Day zero for the bottom date labels and, when no list is given, for the day count; setData
     * keeps it when passed an empty string.
     */
    private String beginDate = "2017-09-01";

    private Paint linePaint;

    private boolean touchFlag;//true 手指一直处于按下状态
    private boolean flag;//true 长按 表示可以移动

    private Paint bottomTextPaint;

    /**
     * Static and holding only a weak reference, so a callback still queued on the view's handler
     * keeps no strong reference to the view; if the view has been collected, run does nothing.
     */
    private static class MyRunnable implements Runnable {
        private final WeakReference<SleepMonthView> reference;

        MyRunnable(SleepMonthView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            SleepMonthView view = reference.get();
            if (view != null) {
                view.checkMove();
            }
        }
    }

    private MyRunnable runnable;//长按检测

    private Paint buoysBgPaint;//浮标背景画笔
    private Paint buoysTextPaint;//浮标文字画笔
    private float buoysWidth;
    private float buoysHeight;

    /**
     * Index into ssbs of the day whose tooltip is drawn, or -1 for none; onDraw passes it to the
     * listener on each draw.
     */
    private int buoysIndex = -1;

    private List<SleepShortBean> ssbs;
    private TouchListener listener;
    /**
     * Number of day columns; setData sets it to the list size or, with no list, to the day count
     * of beginDate's month.
     */
    private int defaultDays = 30;//当天没有数据的情况下,显示多少天

    public SleepMonthView(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public SleepMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public SleepMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    public void setEyeMoveColor(int eyeMoveColor) {
        this.eyeMoveColor = eyeMoveColor;
        eyeMovePaint.setColor(eyeMoveColor);
        invalidate();
    }

    public void setAwakeColor(int awakeColor) {
        this.awakeColor = awakeColor;
        awakePaint.setColor(awakeColor);
        invalidate();
    }

    public void setLightColor(int lightColor) {
        this.lightColor = lightColor;
        lowPaint.setColor(lightColor);
        invalidate();
    }

    public void setDeepColor(int deepColor) {
        this.deepColor = deepColor;
        deepPaint.setColor(deepColor);
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        leftTextPaint.setColor(textColor);
        bottomTextPaint.setColor(textColor);
        invalidate();
    }

    public void setEmptyColor(int emptyColor) {
        this.emptyColor = emptyColor;
        emptyPaint.setColor(emptyColor);
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        linePaint.setColor(lineColor);
        invalidate();
    }

    public void setThumbColor(int thumbColor) {
        this.thumbColor = thumbColor;
        buoysTextPaint.setColor(thumbColor);
        invalidate();
    }

    public void setThumbBgColor(int thumbBgColor) {
        this.thumbBgColor = thumbBgColor;
        buoysBgPaint.setColor(thumbBgColor);
        invalidate();
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the tooltip only when no finger is marked down, then always clears touchFlag. Callers
     * therefore reset touchFlag first when the tooltip should go, and the cleared flag also makes
     * a pending checkMove do nothing.
     */
    private void dismissBuoys() {
        if (!touchFlag && buoysIndex != -1) {
            buoysIndex = -1;
            invalidate();
        }
        touchFlag = false;
    }

    /**
     * beginDate must not be null, since isEmpty is called on it; an empty string keeps the
     * previous start date. Column width is recomputed at once only if the view has been measured,
     * and hour height only if it was already computed; otherwise onDraw computes them. Example: 31
     * records in a 330 px wide view with a 90 px label column give 240 / 31, about 7.7 px per day.
     */
    public void setData(List<SleepShortBean> ssbs, int max, int extra1, int extra2, String beginDate) {
        this.ssbs = ssbs;
        this.max = max;
        if (!beginDate.isEmpty()) {
            this.beginDate = beginDate;
        }

        if (ssbs == null) {
            this.defaultDays = DateUtil.getDayCountOfMonth(this.beginDate);
        } else {
            this.defaultDays = ssbs.size();
        }
        if (width != 0) {
            itemWidth = (width - leftTextWidth) / defaultDays;//总体宽度-左边格的距离
        }
        if (itemHeight != 0) {
            itemHeight = (height - topHeight - buoysHeight - bottomTextHeight) / this.max;//总体高度-格的距离
        }
        invalidate();
    }

    /**
     * Removes any pending long-press check and drops the listener, so neither one fires for this
     * view after this call.
     */
    public void release() {
        if (runnable != null) {
            removeCallbacks(runnable);
        }
        this.listener = null;
    }

    private void init(Context context, AttributeSet attrs) {
        // Colors are read by position in the SleepMonthView attribute set, each falling back to a
        // color resource when the attribute is absent; recycle must come after the last read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SleepMonthView);//获取属性集合
        this.lightColor = typedArray.getColor(4, getResources().getColor(R.color.nor_cl_sleep_light));
        this.deepColor = typedArray.getColor(1, getResources().getColor(R.color.nor_cl_sleep_deep));
        this.eyeMoveColor = typedArray.getColor(3, getResources().getColor(R.color.nor_cl_sleep_eye_move));
        this.awakeColor = typedArray.getColor(0, getResources().getColor(R.color.nor_cl_sleep_awake));
        this.textColor = typedArray.getColor(6, getResources().getColor(R.color.nor_cl_sleep_text2));
        this.emptyColor = typedArray.getColor(2, getResources().getColor(R.color.nor_cl_sleep_empty));
        this.lineColor = typedArray.getColor(5, getResources().getColor(R.color.nor_cl_sleep_line));
        this.thumbColor = typedArray.getColor(7, getResources().getColor(R.color.nor_cl_sleep_thumb));
        this.thumbBgColor = typedArray.getColor(8, getResources().getColor(R.color.nor_cl_sleep_thumb_bg));
        typedArray.recycle();

        leftTextWidth = ScreenUtil.dip2px(context, 30);
        topHeight = ScreenUtil.dip2px(context, 5);
        bottomTextHeight = ScreenUtil.dip2px(context, 30f);

        thumbWidth = ScreenUtil.dip2px(context, 9);//设置显示的线宽

        leftTextPaint = new Paint();
        leftTextPaint.setAntiAlias(true);
        leftTextPaint.setColor(textColor);
        leftTextPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));

        bottomTextPaint = new Paint();
        bottomTextPaint.setAntiAlias(true);
        bottomTextPaint.setColor(textColor);
        bottomTextPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        TypedValue typedValue = new TypedValue();
        // The dimension resource is read as a raw float and converted as dp, so the gridline
        // stroke scales with screen density.
        getResources().getValue(R.dimen.height_driver, typedValue, true);
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context, typedValue.getFloat()));

        //深睡
        deepPaint = new Paint();
        deepPaint.setAntiAlias(true);
        deepPaint.setColor(deepColor);
        deepPaint.setStrokeWidth(thumbWidth);//设置显示的线宽
        //浅睡
        lowPaint = new Paint();
        lowPaint.setAntiAlias(true);
        lowPaint.setColor(lightColor);
        lowPaint.setStrokeWidth(thumbWidth);//设置显示的线宽
        //眼动睡眠
        eyeMovePaint = new Paint();
        eyeMovePaint.setAntiAlias(true);
        eyeMovePaint.setColor(eyeMoveColor);
        eyeMovePaint.setStrokeWidth(thumbWidth);//设置显示的线宽
        //清醒
        awakePaint = new Paint();
        awakePaint.setAntiAlias(true);
        awakePaint.setColor(awakeColor);
        awakePaint.setStrokeWidth(thumbWidth);//设置显示的线宽

        emptyPaint = new Paint();
        emptyPaint.setAntiAlias(true);
        emptyPaint.setColor(emptyColor);
        // Large text paint for the placeholder message that onDraw shows when there are no
        // records.
        emptyPaint.setTextSize(ScreenUtil.sp2px(context, 23.1f));

        buoysBgPaint = new Paint();//浮标背景画笔
        buoysBgPaint.setAntiAlias(true);
        buoysBgPaint.setStyle(Paint.Style.FILL);
        buoysBgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1));//设置显示的线宽
        buoysBgPaint.setColor(thumbBgColor);
        TypedValue typedValue1 = new TypedValue();
        // Tooltip width comes from a float resource treated as dp; it sets the clamping range and
        // the box size in onDraw.
        getResources().getValue(R.dimen.sleep_month_buoys_width, typedValue1, true);
        buoysWidth = ScreenUtil.dip2px(context, typedValue1.getFloat());//浮标宽度
        buoysHeight = ScreenUtil.dip2px(context, 34f);//浮标高度

        buoysTextPaint = new Paint();//浮标文字画笔
        buoysTextPaint.setAntiAlias(true);
        buoysTextPaint.setColor(thumbColor);

        // One runnable instance is reused so that removeCallbacks in onTouchEvent and release can
        // cancel the queued check.
        runnable = new MyRunnable(this);
    }

    /**
     * Runs 500 ms after a press on a day with sleep. It enables dragging and shows the tooltip
     * only if the finger has neither lifted nor moved to another column, since both of those clear
     * touchFlag.
     */
    private void checkMove() {
        if (touchFlag) {
            flag = true;
            invalidate();
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used in every measure mode, so the view takes whatever size the
        // parent offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension((int) width, (int) height);
        // Cleared so that onDraw computes the column width and hour height for this size.
        itemWidth = 0;
        itemHeight = 0;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: 330 px wide with 90 px labels and 30 days gives 8 px per day; 200 px tall with
        // 5 + 34 px above, 30 px below and max 12 gives 131 / 12, about 10.9 px per hour.
        if (itemWidth == 0) {
            itemWidth = (width - leftTextWidth) / defaultDays;//总体宽度-左边格的距离
        }
        if (itemHeight == 0) {
            itemHeight = (height - topHeight - buoysHeight - bottomTextHeight) / max;//总体高度-格的距离
        }
        //绘制小时
        for (int i = 0; i < 4; i++) {
            int num = (i * 3);
            String text = num + context.getString(R.string.app_hour_unit_short);
            canvas.drawText(text, leftTextWidth - leftTextPaint.measureText(text) - ScreenUtil.dip2px(context, 5.7f), topHeight + buoysHeight + (max - num) * itemHeight + ScreenUtil.dip2px(context, 3), leftTextPaint);
            canvas.drawLine(leftTextWidth, topHeight + buoysHeight + (max - num) * itemHeight, width, topHeight + buoysHeight + (max - num) * itemHeight, linePaint);
        }
        //画最大值
        String text = max + context.getString(R.string.app_hour_unit_short);
        // The top gridline and its label mark max hours, whatever max is, because the loop above
        // only reaches 9 h.
        canvas.drawText(text, leftTextWidth - leftTextPaint.measureText(text) - ScreenUtil.dip2px(context, 5.7f), topHeight + buoysHeight + ScreenUtil.dip2px(context, 3), leftTextPaint);
        canvas.drawLine(leftTextWidth, topHeight + buoysHeight, width, topHeight + buoysHeight, linePaint);
        //画日期
        canvas.drawText(com.eltavel.fitup.utils.DateUtil.getMonthDay(beginDate, 0), leftTextWidth, height - ScreenUtil.dip2px(context, 2), bottomTextPaint);

        // Middle label: for 30 days pivNum is 15, so the date 14 days after beginDate is centred
        // at (15 - 0.5) * itemWidth, the same centre that day's bar uses.
        int pivNum = defaultDays / 2;
        String dd = com.eltavel.fitup.utils.DateUtil.getMonthDay(beginDate, pivNum - 1);
        canvas.drawText(dd, leftTextWidth + (pivNum - 0.5f) * itemWidth - bottomTextPaint.measureText(dd) / 2, height - ScreenUtil.dip2px(context, 2), bottomTextPaint);

        // Last day's date, right-aligned to the view's right edge.
        String pp = com.eltavel.fitup.utils.DateUtil.getMonthDay(beginDate, defaultDays - 1);
        canvas.drawText(pp, width - bottomTextPaint.measureText(pp), height - ScreenUtil.dip2px(context, 2), bottomTextPaint);

        if (ssbs != null && ssbs.size() > 0) {
            for (int i = 0; i < ssbs.size(); i++) {
                SleepShortBean ssb = ssbs.get(i);
                // Minute values are divided by 60 so that they share the hour scale of the axis.
                float htb = ssb.getLowSleep() / 60f;
                float itb = ssb.getDeepSleep() / 60f;
                float ktb = ssb.getEyeMoveSleep() / 60f;
                float qtb = ssb.getAwakeSleep() / 60f;
                float total = ssb.getTotalSleep() / 60f;
                // Bar centre for day i is the middle of its column, e.g. 90 + 3.5 * 8 = 118 px for
                // i = 3.
                float x = leftTextWidth + (i + 0.5f) * itemWidth;

                // Segments stack upward as deep, light, then eye-move, each starting where the
                // previous one ended. With 2 h deep, 3 h light and max 12, deep spans 10 to 12 and
                // light 7 to 10 hour steps below the top line.
                canvas.drawLine(x, topHeight + buoysHeight + (max - itb) * itemHeight, x, topHeight + buoysHeight + max * itemHeight, deepPaint);
                canvas.drawLine(x, topHeight + buoysHeight + (max - itb - htb) * itemHeight, x, topHeight + buoysHeight + (max - itb) * itemHeight, lowPaint);
                canvas.drawLine(x, topHeight + buoysHeight + (max - itb - htb - ktb) * itemHeight, x, topHeight + buoysHeight + (max - itb - htb) * itemHeight, eyeMovePaint);
                // The awake segment runs from the top of the other three stacked segments up to
                // the total, so its length comes from total rather than from the awake field.
                canvas.drawLine(x, topHeight + buoysHeight + (max - total) * itemHeight, x, topHeight + buoysHeight + (max - itb - htb - ktb) * itemHeight, awakePaint);
                //画浮标
                if (i == buoysIndex && ssb.getTotalSleep() != 0) {
                    // Connector from the tooltip's bottom edge down to 1 dp above the bar top,
                    // drawn at the unclamped column centre.
                    canvas.drawLine(leftTextWidth + (i + 0.5f) * itemWidth, buoysHeight, leftTextWidth + (i + 0.5f) * itemWidth, topHeight + buoysHeight + (max - total) * itemHeight - ScreenUtil.dip2px(context, 1), buoysBgPaint);
                    // The tooltip centre is clamped so the box stays between the label column and
                    // the right edge. With a 200 px box and 90 px labels, a bar at 100 px puts the
                    // box centre at 190 px.
                    if (x < leftTextWidth + buoysWidth / 2) {
                        x = leftTextWidth + buoysWidth / 2;
                    } else if (x > width - buoysWidth / 2) {
                        x = width - buoysWidth / 2;
                    }

                    RectF rectF = new RectF(x - buoysWidth / 2, 0, x + buoysWidth / 2, buoysHeight);
                    //绘制浮标边框背景
                    canvas.drawRoundRect(rectF, ScreenUtil.dip2px(context, 6.7f), ScreenUtil.dip2px(context, 6.7f), buoysBgPaint);
                    // Divider 91.7 dp into the box, separating date and total on the left from
                    // light and deep sleep on the right, which start at 100 dp.
                    canvas.drawLine(x - buoysWidth / 2 + ScreenUtil.dip2px(context, 91.7f), ScreenUtil.dip2px(context, 4), x - buoysWidth / 2 + ScreenUtil.dip2px(context, 91.7f), buoysHeight - ScreenUtil.dip2px(context, 4), buoysTextPaint);

                    // 绘制日期
                    buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 9.6f));
                    String date = com.eltavel.fitup.utils.DateUtil.formatMd(com.eltavel.fitup.utils.DateUtil.getDate(ssb.getDate()));
                    float ddwidth = buoysTextPaint.measureText(date);
                    // Date sits 10 dp in from the box's left edge, and the total-sleep label
                    // starts directly after its measured width.
                    canvas.drawText(date, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 14), buoysTextPaint);
                    buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 8.8f));
                    canvas.drawText(context.getString(R.string.app_total_sleep_time_short), x - buoysWidth / 2 + ScreenUtil.dip2px(context, 10) + ddwidth, ScreenUtil.dip2px(context, 14), buoysTextPaint);

                    //总睡眠时间
                    int totalSleep = ssb.getTotalSleep();
                    buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 17.7f));
                    buoysTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                    // Total minutes are split into whole hours and a remainder; 435 minutes gives
                    // 7 and 15. Each number is measured so that the next unit label starts after
                    // it, with 1 dp more gap at each step.
                    String hour = totalSleep / 60 + "";
                    float hourWidth = buoysTextPaint.measureText(hour);
                    canvas.drawText(hour, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 29), buoysTextPaint);
                    buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 8.3f));

                    // houtTextWidth is measured at 8.3 dp and is reused to place the minute values
                    // in the light and deep rows below.
                    String hourText = context.getString(R.string.app_hour_unit_short);
                    float houtTextWidth = buoysTextPaint.measureText(hourText);
                    canvas.drawText(hourText, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 11) + hourWidth, ScreenUtil.dip2px(context, 29), buoysTextPaint);

                    buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 17.7f));
                    buoysTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                    String min = totalSleep % 60 + "";
                    float minWidth = buoysTextPaint.measureText(min);
                    canvas.drawText(min, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 12) + hourWidth + houtTextWidth, ScreenUtil.dip2px(context, 29), buoysTextPaint);
                    buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 8.3f));

                    String monText = context.getString(R.string.app_min_unit_short);
                    canvas.drawText(monText, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 13) + hourWidth + houtTextWidth + minWidth, ScreenUtil.dip2px(context, 29), buoysTextPaint);

                    //浅睡时间
                    buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 8.8f));
                    // Light sleep row on the 15 dp baseline in the right half of the box, with the
                    // same hours-and-minutes layout as the total but smaller.
                    String low = context.getString(R.string.app_low_sleep_short);
                    float lowWidth = buoysTextPaint.measureText(low);
                    canvas.drawText(low, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 100), ScreenUtil.dip2px(context, 15), buoysTextPaint);

                    int lowSleep = ssb.getLowSleep();
                    buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 11.3f));
                    buoysTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                    String lowHour = lowSleep / 60 + "";
                    float lowHourWidth = buoysTextPaint.measureText(lowHour);
                    canvas.drawText(lowHour, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 101) + lowWidth, ScreenUtil.dip2px(context, 15), buoysTextPaint);
                    buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 8f));
                    canvas.drawText(hourText, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 102) + lowWidth + lowHourWidth, ScreenUtil.dip2px(context, 15), buoysTextPaint);
                    buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 11.3f));
                    buoysTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                    String lowMin = lowSleep % 60 + "";
                    float lowMinWidth = buoysTextPaint.measureText(lowMin);
                    canvas.drawText(lowMin, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 103) + lowWidth + lowHourWidth + houtTextWidth, ScreenUtil.dip2px(context, 15), buoysTextPaint);
                    buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 8f));
                    canvas.drawText(monText, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 104) + lowWidth + lowHourWidth + houtTextWidth + lowMinWidth, ScreenUtil.dip2px(context, 15), buoysTextPaint);
                    //深睡时间
                    buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 8.8f));
                    // Deep sleep row, with the same layout as the light row, on the 28 dp
                    // baseline.
                    String deep = context.getString(R.string.app_deep_sleep_short);
                    float deepWidth = buoysTextPaint.measureText(deep);
                    canvas.drawText(deep, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 100), ScreenUtil.dip2px(context, 28), buoysTextPaint);

                    int deepSleep = ssb.getDeepSleep();
                    buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 11.3f));
                    buoysTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                    String deepHour = deepSleep / 60 + "";
                    float deepHourWidth = buoysTextPaint.measureText(deepHour);
                    canvas.drawText(deepHour, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 101) + deepWidth, ScreenUtil.dip2px(context, 28), buoysTextPaint);
                    buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 8f));
                    canvas.drawText(hourText, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 102) + deepWidth + deepHourWidth, ScreenUtil.dip2px(context, 28), buoysTextPaint);
                    buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 11.3f));
                    buoysTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                    String deepMin = deepSleep % 60 + "";
                    float deepMinWidth = buoysTextPaint.measureText(deepMin);
                    canvas.drawText(deepMin, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 103) + deepWidth + deepHourWidth + houtTextWidth, ScreenUtil.dip2px(context, 28), buoysTextPaint);
                    buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 8f));
                    canvas.drawText(monText, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 104) + deepWidth + deepHourWidth + houtTextWidth + deepMinWidth, ScreenUtil.dip2px(context, 28), buoysTextPaint);
                }
            }
        } else {
            // With no records, a horizontally centred placeholder message is drawn 7 dp below the
            // vertical middle of the bar band.
            String s = context.getResources().getString(R.string.app_empty_sleep);
            float x = width / 2 - emptyPaint.measureText(s) / 2;
            canvas.drawText(s, x, topHeight + buoysHeight + (height - topHeight - buoysHeight - bottomTextHeight) / 2 + ScreenUtil.dip2px(context, 7), emptyPaint);
        }
        // The listener hears the tooltip index on every redraw, including -1 when none is shown,
        // so it can be called many times for one selection.
        if (null != listener) {
            listener.onTouch(buoysIndex);
        }
    }

    /**
     * A press starts the long-press timer; once it fires, moves drag the tooltip and keep the
     * parent from intercepting, and any other action ends the gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchFlag = true;
            // x is clamped to the chart, then mapped to a column: with 90 px labels and 8 px
            // columns, x = 125 gives index 4. At x = width the index equals the column count,
            // which the bounds check rejects.
            float xx = event.getX();
            if (xx < leftTextWidth) {
                xx = leftTextWidth;
            } else if (xx > width) {
                xx = width;
            }
            int index = (int) ((xx - leftTextWidth) / itemWidth);
            if (ssbs != null && ssbs.size() > 0 && index >= 0 && index < ssbs.size()) {
                SleepShortBean ssb = ssbs.get(index);
                // Only a different day with recorded sleep starts the timer. buoysIndex is set
                // here without a redraw; checkMove requests the redraw that shows it.
                if (ssb != null && ssb.getTotalSleep() != 0 && index != buoysIndex) {
                    buoysIndex = index;
                    // Removing the callback first leaves a single pending check, timed from this
                    // press.
                    removeCallbacks(runnable);
                    postDelayed(runnable, 500);
                }
            }
            // DOWN is always accepted so MOVE and UP events reach this view even when the base
            // View would not take the gesture, for example when the view is not clickable.
            super.onTouchEvent(event);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float xx = event.getX();
            if (xx < leftTextWidth) {
                xx = leftTextWidth;
            } else if (xx > width) {
                xx = width;
            }
            // Same column mapping as on press, with the same clamping.
            int index = (int) ((xx - leftTextWidth) / itemWidth);
            if (index != buoysIndex) {
                //如果可以移动
                if (flag) {
                    // While dragging, the parent is kept from taking over the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (ssbs != null && ssbs.size() > 0 && index >= 0 && index < ssbs.size()) {
                        SleepShortBean ssb = ssbs.get(index);
                        // Days with no sleep are skipped, so the tooltip stays on the last valid
                        // day passed over.
                        if (ssb != null && ssb.getTotalSleep() != 0 && index != buoysIndex) {
                            buoysIndex = index;
                            invalidate();
                        }
                    }
                    return true;
                } else {
                    // Moving to another column before the long press fires gives the gesture back
                    // to the parent. Because flag is false here, touchFlag is cleared, which hides
                    // the tooltip and makes the pending checkMove do nothing.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    touchFlag = flag;
                    dismissBuoys();
                    return super.onTouchEvent(event);
                }
            } else {
                // In the same column, a drag in progress keeps the gesture; otherwise the base
                // View handles the event and the pending long press stays armed.
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
            }
        } else {
            // UP, CANCEL and any other action end the gesture: interception is allowed again,
            // dragging stops, and the tooltip is cleared because touchFlag is now false.
            getParent().requestDisallowInterceptTouchEvent(false);
            flag = false;
            touchFlag = false;
            dismissBuoys();
            return super.onTouchEvent(event);
        }
    }

    /**
     * Callback that receives the selected day's index into the list passed to setData, or -1 when
     * no tooltip is shown.
     */
    public interface TouchListener {
        void onTouch(int index);
    }
}
