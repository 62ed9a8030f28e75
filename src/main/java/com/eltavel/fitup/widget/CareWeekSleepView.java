/*
 * Draws a seven-column stacked sleep chart: hour labels on the left, day labels along the bottom,
 * and one bar per day split into deep, light, eye-movement and awake segments. It also draws a
 * floating label showing total, light and deep time for one held day. setData stores the list, the
 * top hour value and the start date, then requests layout so onMeasure can recompute the column
 * width and per-hour height that onDraw reads. A press arms MyRunnable for 500 ms. If the finger
 * is still down when it fires, checkMove enables dragging, so later moves slide the label between
 * days; lifting the finger clears it.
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

/**
 * Drawing in onDraw and hit-testing in onTouchEvent both rely on itemWidth and itemHeight, which
 * stay 0 until onMeasure has run.
 */
public class CareWeekSleepView extends View {
    /**
     * Element i is drawn in column i. A null or empty list, or a list whose total minutes add up
     * to zero, shows the empty-state text instead of bars.
     */
    private List<SleepShortBean> ssbs;
    /**
     * Raw pixel sizes taken from the measure specs in onMeasure. They are used for column layout,
     * label clamping and text placement.
     */
    private float width;
    private float height;
    private Paint deepPaint;//深睡画笔
    private Paint lowPaint;//浅睡画笔
    private Paint awakePaint;//清醒画笔
    private Paint emptyPaint;//空数据文字画笔
    private Paint eyeMovePaint;//眼动画笔
    private Paint leftTextPaint;//y轴坐标文字画笔
    private Paint bottomTextPaint;//x轴坐标文字画笔
    private Paint buoysBgPaint;//浮标背景画笔
    private Paint buoysTextPaint;//浮标文字画笔

    private int deepColor;//深睡线的颜色
    private int lightColor;//浅睡线的颜色
    private int awakeColor;//清醒线的颜色
    private int emptyColor;//空数据文字的颜色
    private int eyeMoveColor;//眼动的颜色

    private int textColor;//坐标轴的颜色
    private int thumbColor;//thumb的字符颜色
    private int thumbBgColor;//thumb的颜色

    /**
     * Both gutters are converted from dp once in init. onMeasure subtracts them from the view size
     * before dividing the rest into columns and hours.
     */
    private float leftTextWidth;//左侧文字区域宽度
    private float bottomTextHeight;//底部文字区域高度

    /**
     * The plot's zero-hours-from-top line sits at topHeight + buoysHeight, below the label band
     * and this gap.
     */
    private float topHeight;//顶部留白高度
    /**
     * Equals (width - leftTextWidth) / 7. For example, a 1080px view with a 90px gutter gives
     * 141.43px per day.
     */
    private float itemWidth;//每个item的宽度
    /**
     * Pixels per hour on the y axis. onMeasure sets it by dividing the plot height by max.
     */
    private float itemHeight;//每个item的高度

    /**
     * buoysHeight also reserves the band at the top of the view where the label rectangle is
     * drawn, from y 0 to buoysHeight.
     */
    private float buoysWidth;//浮标背景宽度
    private float buoysHeight;//浮标背景高度

    /**
     * Column whose label is shown, or -1 for none. A press or drag sets it, and dismissBuoys
     * resets it to -1.
     */
    private int buoysIndex = -1;
    /**
     * Becomes true only when MyRunnable fires while the finger is still down. While it is true,
     * moving to another column switches the label instead of handing the gesture to the parent.
     * Any action other than DOWN or MOVE clears it.
     */
    private boolean flag;//是否是滑动

    /**
     * One instance is created in init and reused for every press. Because it is the same object,
     * removeCallbacks can cancel the pending check.
     */
    private MyRunnable runnable;
    private TouchListener listener;//触摸事件监听

    /**
     * Set on ACTION_DOWN. It is cleared when the finger leaves the column before dragging is
     * enabled, or when the gesture ends. checkMove reads it to decide whether the press was held.
     */
    private boolean touchFlag;//触摸状态

    /**
     * Used for the x-axis labels until setData passes a non-empty date.
     */
    private String beginDate = "2017-09-10";//开始日期

    /**
     * Hour value at the top of the y axis. onMeasure divides the plot height by it, so it must be
     * positive; with 0, the float division yields infinity.
     */
    private int max = 12;

    /**
     * Needed during drawing for string lookups and dp conversions.
     */
    private final Context context;

    /**
     * Every constructor runs init. The setters below depend on the paints that init creates.
     */
    public CareWeekSleepView(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public CareWeekSleepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public CareWeekSleepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    /**
     * 设置眼动线颜色
     *
     * @param eyeMoveColor 眼动线颜色
     */
    public void setEyeMoveColor(int eyeMoveColor) {
        this.eyeMoveColor = eyeMoveColor;
        this.eyeMovePaint.setColor(eyeMoveColor);
        invalidate();
    }

    /**
     * 设置清醒状态颜色
     *
     * @param awakeColor 清醒状态颜色
     */
    public void setAwakeColor(int awakeColor) {
        this.awakeColor = awakeColor;
        awakePaint.setColor(awakeColor);
        invalidate();
    }

    /**
     * 设置浅睡状态颜色
     *
     * @param lightColor 浅睡状态颜色
     */
    public void setLightColor(int lightColor) {
        this.lightColor = lightColor;
        lowPaint.setColor(lightColor);
        invalidate();
    }

    /**
     * 设置深睡状态颜色
     *
     * @param deepColor 深睡状态颜色
     */
    public void setDeepColor(int deepColor) {
        this.deepColor = deepColor;
        deepPaint.setColor(deepColor);
        invalidate();
    }

    /**
     * 设置文字颜色
     *
     * @param textColor 文字颜色
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        leftTextPaint.setColor(textColor);
        bottomTextPaint.setColor(textColor);
        invalidate();
    }

    /**
     * 设置空睡状态文字颜色
     *
     * @param emptyColor 空睡状态文字颜色
     */
    public void setEmptyColor(int emptyColor) {
        this.emptyColor = emptyColor;
        emptyPaint.setColor(emptyColor);
        invalidate();
    }

    /**
     * 设置thumb文字颜色
     *
     * @param thumbColor thumb文字颜色
     */
    public void setThumbColor(int thumbColor) {
        this.thumbColor = thumbColor;
        buoysTextPaint.setColor(thumbColor);
        invalidate();
    }

    /**
     * 设置thumb背景颜色
     *
     * @param thumbBgColor thumb背景颜色
     */
    public void setThumbBgColor(int thumbBgColor) {
        this.thumbBgColor = thumbBgColor;
        buoysBgPaint.setColor(thumbBgColor);
        invalidate();
    }

    /**
     * 设置监听
     *
     * @param l 触摸监听
     */
    public void setListener(TouchListener l) {
        // onDraw calls the listener with buoysIndex, including -1 when no label is shown. release
        // clears it.
        this.listener = l;
    }

    /**
     * 取消浮标
     */
    private void dismissBuoys() {
        // Both callers clear touchFlag just before calling, so a shown label is always removed and
        // redrawn here. Invalidation is skipped when no label is shown. touchFlag ends false
        // either way.
        if (!touchFlag && buoysIndex != -1) {
            buoysIndex = -1;
            invalidate();
        }
        touchFlag = false;
    }

    /**
     * 设置数据
     *
     * @param buoys 每天的睡眠数据
     */
    public void setData(List<SleepShortBean> buoys, int max, int indexType, int awakeMax, String beginDate) {
        // The list is kept by reference, not copied, so later changes to it appear on the next
        // draw.
        this.ssbs = buoys;
        this.max = max;
        // An empty string keeps the start date already in place.
        if (!beginDate.isEmpty())
            this.beginDate = beginDate;
        // Layout is requested because max feeds itemHeight, which only onMeasure recomputes.
        // Invalidating alone would redraw with the old hour scale.
        requestLayout();
        invalidate();
    }

    /**
     * 释放资源
     */
    public void release() {
        // Cancels a pending hold check and drops the listener. The view can still be drawn
        // afterwards.
        if (runnable != null)
            removeCallbacks(runnable);
        this.listener = null;
    }

    private void init(Context context, AttributeSet attrs) {
        // Each color falls back to an app color resource when the layout does not set the
        // attribute.
        TypedArray typedArray = context.obtainStyledAttributes(attrs
                , R.styleable.CareWeekSleepView);
        lightColor = typedArray.getColor(
                4, getResources()
                        .getColor(R.color.nor_cl_sleep_light));
        deepColor = typedArray.getColor(
                1, getResources()
                        .getColor(R.color.nor_cl_sleep_deep));
        eyeMoveColor = typedArray.getColor(
                3, getResources()
                        .getColor(R.color.nor_cl_sleep_eye_move));
        awakeColor = typedArray.getColor(
                0, getResources()
                        .getColor(R.color.nor_cl_sleep_awake));
        textColor = typedArray.getColor(
                5, getResources()
                        .getColor(R.color.nor_cl_care_sleep_text));
        emptyColor = typedArray.getColor(
                2, getResources()
                        .getColor(R.color.nor_cl_care_sleep_empty));
        thumbColor = typedArray.getColor(
                6, getResources()
                        .getColor(R.color.nor_cl_care_sleep_thumb));
        thumbBgColor = typedArray.getColor(
                7, getResources()
                        .getColor(R.color.nor_cl_care_sleep_thumb_bg));
        // Recycled only after all eight color reads, since a recycled TypedArray must not be read
        // again.
        typedArray.recycle();

        leftTextWidth = ScreenUtil.dip2px(context, 30f);
        topHeight = ScreenUtil.dip2px(context, 5f);
        bottomTextHeight = ScreenUtil.dip2px(context, 30f);

        // Stroke width shared by the four bar paints, so each segment is a thick vertical line
        // centered on its column.
        float lineWidth = ScreenUtil.dip2px(context, 18.3f);//线的宽度

        leftTextPaint = new Paint();
        leftTextPaint.setAntiAlias(true);
        leftTextPaint.setColor(textColor);
        leftTextPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));

        bottomTextPaint = new Paint();
        bottomTextPaint.setAntiAlias(true);
        bottomTextPaint.setColor(textColor);
        bottomTextPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));

        deepPaint = new Paint();
        deepPaint.setAntiAlias(true);
        deepPaint.setColor(deepColor);
        deepPaint.setStrokeWidth(lineWidth);

        lowPaint = new Paint();
        lowPaint.setAntiAlias(true);
        lowPaint.setColor(lightColor);
        lowPaint.setStrokeWidth(lineWidth);

        eyeMovePaint = new Paint();
        eyeMovePaint.setAntiAlias(true);
        eyeMovePaint.setColor(eyeMoveColor);
        eyeMovePaint.setStrokeWidth(lineWidth);

        awakePaint = new Paint();
        awakePaint.setAntiAlias(true);
        awakePaint.setColor(awakeColor);
        awakePaint.setStrokeWidth(lineWidth);

        emptyPaint = new Paint();
        emptyPaint.setAntiAlias(true);
        emptyPaint.setColor(emptyColor);
        emptyPaint.setTextSize(ScreenUtil.sp2px(context, 23.1f));

        buoysBgPaint = new Paint();
        buoysBgPaint.setAntiAlias(true);
        buoysBgPaint.setStyle(Paint.Style.FILL);
        buoysBgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1.3f));
        buoysBgPaint.setColor(thumbBgColor);
        // The label width is read from a dimen resource through TypedValue.getFloat, then
        // converted as dp like the other fixed sizes.
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.sleep_week_buoys_width, typedValue
                , true);
        buoysWidth = ScreenUtil.dip2px(context, typedValue.getFloat());
        buoysHeight = ScreenUtil.dip2px(context, 34f);

        // No text size or typeface is set here. onDraw sets both before each piece of label text
        // it draws or measures.
        buoysTextPaint = new Paint();
        buoysTextPaint.setAntiAlias(true);
        buoysTextPaint.setColor(thumbColor);

        runnable = new MyRunnable(this);
    }

    //检查是否会滑动
    private void checkMove() {
        // Runs 500 ms after a press. If touchFlag is still set, the press counts as held: flag
        // enables dragging, and the redraw shows the label at buoysIndex. A lift or an early move
        // to another column clears touchFlag first, so nothing happens.
        if (touchFlag) {
            flag = true;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are used regardless of mode, so an AT_MOST spec gets the full size the parent
        // offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Example per-hour height: height 600px, topHeight 15px, buoysHeight 102px,
        // bottomTextHeight 90px and max 12 give (600 - 15 - 102 - 90) / 12 = 32.75px.
        setMeasuredDimension((int) width, (int) height);
        //计算每个item的宽度
        itemWidth = (width - leftTextWidth) / 7f;
        //计算每个item的高度
        itemHeight = (height - topHeight - buoysHeight - bottomTextHeight) / (float) max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画y轴数字
        for (int i = 0; i < 4; i++) {
            // Labels 0, 3, 6 and 9 hours, right-aligned 5.7dp left of the plot. Hour h sits at
            // topHeight + buoysHeight + (max - h) * itemHeight, with the baseline 3dp lower, so 0
            // lands on the plot bottom.
            String num = ""+ i*3 +context.getString(R.string.app_hour_unit_short) ;
            int realNum = i*3;
            canvas.drawText(num,
                    leftTextWidth - leftTextPaint.measureText(num) - ScreenUtil.dip2px(context, 5.7f),
                    topHeight + buoysHeight + (max-realNum) * itemHeight + ScreenUtil.dip2px(context, 3f),
                    leftTextPaint);
        }
        {
            // The top label always shows max, at the top of the plot. With max 12 the axis reads
            // 0, 3, 6, 9 and 12.
            String num = ""+ max + context.getString(R.string.app_hour_unit_short) ;
            canvas.drawText(num,
                    leftTextWidth - leftTextPaint.measureText(num) - ScreenUtil.dip2px(context, 5.7f),
                    topHeight + buoysHeight + ScreenUtil.dip2px(context, 3f),
                    leftTextPaint);
        }

        //画x轴日期
        for (int i = 0; i < 7; i++) {
            // Each day label is the string DateUtil.getMonthDay returns for beginDate and offset
            // i. It is centered under column i with its baseline 2dp above the view bottom.
            String day = DateUtil.getMonthDay(beginDate, i);
            canvas.drawText(day,
                    leftTextWidth + (0.5f + i) * itemWidth - bottomTextPaint.measureText(day) / 2f,
                    height - ScreenUtil.dip2px(context, 2f),
                    bottomTextPaint);
        }
        if (ssbs != null && ssbs.size() > 0) {
            // Sums the total hours of all days. A week of all-zero entries then shows the empty
            // text rather than an empty plot.
            float count = 0;
            for (int i = 0; i < ssbs.size(); i++) {
                SleepShortBean ssb = ssbs.get(i);
                // Minutes become hours because the y scale is in hours. Float division keeps
                // fractions, so 45 minutes is 0.75.
                float lightHour = ssb.getLowSleep() / 60f;
                float deepHour = ssb.getDeepSleep() / 60f;
                float eyeHour = ssb.getEyeMoveSleep() / 60f;
                float awakeHour = ssb.getAwakeSleep() / 60f;
                float totalHour = ssb.getTotalSleep() / 60f;
                count += totalHour;

                // x is the column center. Segments stack up from the baseline: deep from 0 to
                // deep, light from deep to deep+light, eye-movement above that, and awake from
                // there up to the total. For 120 deep, 180 light, 60 eye and 455 total minutes,
                // the tops are at 2, 5, 6 and 7.58 hours. Nothing clamps values above max, so
                // taller bars reach above the plot.
                float x = leftTextWidth + itemWidth * (0.5f + i);

                //绘制深睡时长
                canvas.drawLine(x, topHeight + buoysHeight + (max-deepHour) *
                                itemHeight,
                        x, topHeight + buoysHeight + max * itemHeight, deepPaint);

                //绘制浅睡时长
                canvas.drawLine(x, topHeight + buoysHeight + (max- deepHour - lightHour) *
                                itemHeight,
                        x, topHeight + buoysHeight + (max-deepHour) * itemHeight,
                        lowPaint);

                //绘制眼动时长
                canvas.drawLine(x, topHeight + buoysHeight + (max - deepHour - lightHour - eyeHour)
                                * itemHeight,
                        x, topHeight + buoysHeight + (max-deepHour - lightHour) * itemHeight,
                        eyeMovePaint);

                //绘制清醒时长
                canvas.drawLine(x, topHeight + buoysHeight + (max- totalHour) * itemHeight,
                        x, topHeight + buoysHeight + (max- deepHour - lightHour - eyeHour) *
                                itemHeight,
                        awakePaint);

            }
            // Same text and placement as the branch for a null or empty list: centered
            // horizontally, and 7dp below the vertical middle of the plot area.
            if (count <= 0) {//显示空状态文字
                String emptyStr = context.getResources().getString(R.string
                        .app_empty_sleep);
                float emptyTextX = width / 2f - emptyPaint.measureText(emptyStr) / 2f;
                canvas.drawText(emptyStr, emptyTextX,
                        topHeight + buoysHeight + (height - topHeight - buoysHeight -
                                bottomTextHeight) / 2f + ScreenUtil.dip2px(context, 7f),
                        emptyPaint);
            } else {//绘制浮标
                // The bounds check keeps a buoysIndex left from an earlier, longer list from
                // reading past the current one.
                if (buoysIndex >= 0 && buoysIndex < ssbs.size()) {
                    SleepShortBean ssb = ssbs.get(buoysIndex);
                    int lowSleepTime = ssb.getLowSleep();
                    int deepSleepTime = ssb.getDeepSleep();
                    float totalHour = ssb.getTotalSleep() / 60f;
                    // A day with zero total gets no label. onTouchEvent also refuses to select
                    // such days.
                    if (ssb.getTotalSleep() != 0) {
                        //绘制浮标辅助线
                        canvas.drawLine(leftTextWidth + itemWidth * (0.5f + buoysIndex),
                                buoysHeight, leftTextWidth + itemWidth * (0.5f + buoysIndex),
                                topHeight + buoysHeight + (max- totalHour) * itemHeight
                                        - ScreenUtil.dip2px(context, 1f),
                                buoysBgPaint);

                        //绘制浮标
                        float floatingX = leftTextWidth + itemWidth * (0.5f + buoysIndex);
                        // floatingX starts at the column center and is clamped so the label stays
                        // between the left gutter and the right edge. Example: buoysWidth 300px,
                        // gutter 90px, first center 160.7px; since 160.7 < 240, the label centers
                        // at 240 and starts at 90. The guide line stays at the true column center.
                        if (floatingX < leftTextWidth + buoysWidth / 2f) {
                            floatingX = leftTextWidth + buoysWidth / 2f;
                        } else if (floatingX > width - buoysWidth / 2f) {
                            floatingX = width - buoysWidth / 2f;
                        }
                        //浮标背景
                        canvas.drawRoundRect(new RectF(floatingX - buoysWidth / 2f, 0,
                                        buoysWidth / 2f + floatingX, buoysHeight),
                                ScreenUtil.dip2px(context, 6.7f), ScreenUtil.dip2px(context,
                                        6.7f), buoysBgPaint);

                        //总时长的线
                        canvas.drawLine(floatingX - buoysWidth / 2f + ScreenUtil.dip2px
                                        (context, 76.7f),
                                ScreenUtil.dip2px(context, 4f),
                                floatingX - buoysWidth / 2f + ScreenUtil.dip2px
                                        (context, 76.7f),
                                buoysHeight - ScreenUtil.dip2px(context, 4f),
                                buoysTextPaint);
                        //总时长的文字
                        buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 8.8f));
                        // One paint is shared by all label text, so size and typeface are set
                        // before each draw and each measureText. A width measured in another paint
                        // state would misplace the piece that follows it.
                        buoysTextPaint.setTypeface(null);
                        canvas.drawText(context.getString(R.string
                                        .app_total_sleep_time_short),
                                floatingX - buoysWidth / 2f +
                                        ScreenUtil.dip2px(context, 10f),
                                ScreenUtil.dip2px(context, 14f), buoysTextPaint);
                        // Minutes split with integer division and remainder: 455 becomes "7" and
                        // "35". They are drawn as number, hour unit, number, minute unit, each
                        // placed after the measured widths of the pieces before it.
                        int totalSleep = ssb.getTotalSleep();
                        //总小时
                        buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 17.7f));
                        buoysTextPaint.setTypeface(TypeFaceUtil.getInstance(context)
                                .getDiont_medium());
                        String totalSleepHour = totalSleep / 60 + "";
                        float totalSleepHourWidth = buoysTextPaint.measureText
                                (totalSleepHour);
                        canvas.drawText(totalSleepHour,
                                floatingX - buoysWidth / 2f +
                                        ScreenUtil.dip2px(context, 10f)
                                , ScreenUtil.dip2px(context, 29f), buoysTextPaint);
                        //总小时的单位
                        buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 8.3f));
                        buoysTextPaint.setTypeface(null);
                        String totalSleepHourDanWei = context.getString
                                (R.string.app_hour_unit_short);
                        float totalSleepHourDanWeiWidth = buoysTextPaint.measureText
                                (totalSleepHourDanWei);
                        canvas.drawText(totalSleepHourDanWei,
                                floatingX - buoysWidth / 2f +
                                        ScreenUtil.dip2px(context, 11f) + totalSleepHourWidth
                                , ScreenUtil.dip2px(context, 29f), buoysTextPaint);
                        //总时长中的分钟
                        buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 17.7f));
                        buoysTextPaint.setTypeface(TypeFaceUtil.getInstance(context)
                                .getDiont_medium());
                        // The minutes start 12dp in, plus the widths of the hour number and its
                        // unit. This leaves roughly a 1dp gap after each earlier piece.
                        String totalSleepMinuter = totalSleep % 60 + "";
                        float totalSleepMinuterWidth = buoysTextPaint.measureText
                                (totalSleepMinuter);
                        canvas.drawText(totalSleepMinuter,
                                floatingX - buoysWidth / 2f +
                                        ScreenUtil.dip2px(context, 12f) + totalSleepHourWidth + totalSleepHourDanWeiWidth
                                , ScreenUtil.dip2px(context, 29f), buoysTextPaint);
                        //总分钟的单位
                        buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 8.3f));
                        buoysTextPaint.setTypeface(null);
                        String totalSleepMinuterDanWei = context.getString
                                (R.string.app_min_unit_short);
                        canvas.drawText(totalSleepMinuterDanWei,
                                floatingX - buoysWidth / 2f +
                                        ScreenUtil.dip2px(context, 13f) + totalSleepHourWidth +
                                        totalSleepHourDanWeiWidth +totalSleepMinuterWidth
                                , ScreenUtil.dip2px(context, 29f), buoysTextPaint);
                        //浅睡时长
                        buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 8.3f));
                        buoysTextPaint.setTypeface(null);
                        // The right column starts 85dp into the label, past the divider line drawn
                        // at 76.7dp. The light row's baseline is at 15dp and the deep row's at
                        // 28dp.
                        String lowSleep = context.getString(R.string.app_low_sleep_short);
                        float lowSleepWidth = buoysTextPaint.measureText(lowSleep);
                        canvas.drawText(lowSleep,
                                floatingX - buoysWidth / 2f +
                                        ScreenUtil.dip2px(context, 85f)
                                , ScreenUtil.dip2px(context, 15f), buoysTextPaint);
                        //浅睡小时
                        buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 11.3f));
                        buoysTextPaint.setTypeface(TypeFaceUtil.getInstance(context)
                                .getDiont_medium());
                        // Same hour and minute split as the total: 185 light minutes become "3"
                        // and "5".
                        String lowSleepHour = lowSleepTime /60+ "";
                        float lowSleepHourWidth = buoysTextPaint.measureText
                                (lowSleepHour);
                        canvas.drawText(lowSleepHour,
                                floatingX - buoysWidth / 2f +
                                        ScreenUtil.dip2px(context, 86f) + lowSleepWidth
                                , ScreenUtil.dip2px(context, 15f), buoysTextPaint);
                        //浅睡小时的单位
                        buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 8f));
                        buoysTextPaint.setTypeface(null);

                        // Reuses the hour unit string fetched for the total, drawn smaller at 8dp.
                        canvas.drawText(totalSleepHourDanWei,
                                floatingX - buoysWidth / 2f +
                                        ScreenUtil.dip2px(context, 87f) + lowSleepWidth + lowSleepHourWidth
                                , ScreenUtil.dip2px(context, 15f), buoysTextPaint);
                        //浅睡分钟
                        buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 11.3f));
                        buoysTextPaint.setTypeface(TypeFaceUtil.getInstance(context)
                                .getDiont_medium());
                        String lowSleepMinuter = lowSleepTime % 60+ "";
                        float lowSleepMinuterWidth = buoysTextPaint.measureText
                                (lowSleepMinuter);
                        // The gap for the hour unit drawn just before reuses
                        // totalSleepHourDanWeiWidth, measured for the total's hour unit.
                        canvas.drawText(lowSleepMinuter,
                                floatingX - buoysWidth / 2f +
                                        ScreenUtil.dip2px(context, 88f) + lowSleepWidth + lowSleepHourWidth + totalSleepHourDanWeiWidth
                                , ScreenUtil.dip2px(context, 15f), buoysTextPaint);
                        //浅睡分钟的单位
                        buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 8f));
                        buoysTextPaint.setTypeface(null);

                        canvas.drawText(totalSleepMinuterDanWei,
                                floatingX - buoysWidth / 2f +
                                        ScreenUtil.dip2px(context, 89f) + lowSleepWidth + lowSleepHourWidth +
                                        totalSleepHourDanWeiWidth + lowSleepMinuterWidth
                                , ScreenUtil.dip2px(context, 15f), buoysTextPaint);
                        //深睡
                        buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 8.3f));
                        buoysTextPaint.setTypeface(null);
                        String deepSleepStr = context.getString(R.string.app_deep_sleep_short);
                        float deepSleepWidth = buoysTextPaint.measureText(deepSleepStr);
                        canvas.drawText(deepSleepStr,
                                floatingX - buoysWidth / 2f +
                                        ScreenUtil.dip2px(context, 85f)
                                , ScreenUtil.dip2px(context, 28f), buoysTextPaint);
                        //深睡 小时
                        buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 11.3f));
                        buoysTextPaint.setTypeface(TypeFaceUtil.getInstance(context)
                                .getDiont_medium());
                        // The deep row mirrors the light row at the same x offsets, so both rows
                        // line up under the divider.
                        String deepSleepHour = deepSleepTime / 60 + "";
                        float deepSleepHourWidth = buoysTextPaint.measureText
                                (deepSleepHour);
                        canvas.drawText(deepSleepHour,
                                floatingX - buoysWidth / 2f +
                                        ScreenUtil.dip2px(context, 86f)  + deepSleepWidth
                                , ScreenUtil.dip2px(context, 28f), buoysTextPaint);
                        //深睡 小时的单位
                        buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 8f));
                        buoysTextPaint.setTypeface(null);

                        canvas.drawText(totalSleepHourDanWei,
                                floatingX - buoysWidth / 2f +
                                        ScreenUtil.dip2px(context, 87f) + deepSleepWidth + deepSleepHourWidth
                                , ScreenUtil.dip2px(context, 28f), buoysTextPaint);
                        //深睡 分钟
                        buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 11.3f));
                        buoysTextPaint.setTypeface(TypeFaceUtil.getInstance(context)
                                .getDiont_medium());
                        String deepSleepMinuter = deepSleepTime % 60+ "";
                        float deepSleepMinuterWidth = buoysTextPaint.measureText
                                (deepSleepMinuter);
                        canvas.drawText(deepSleepMinuter,
                                floatingX - buoysWidth / 2f +
                                        ScreenUtil.dip2px(context, 88f) + deepSleepWidth + deepSleepHourWidth + totalSleepHourDanWeiWidth
                                , ScreenUtil.dip2px(context, 28f), buoysTextPaint);
                        //深睡分钟的单位
                        buoysTextPaint.setTextSize(ScreenUtil.dip2px(context, 8f));
                        buoysTextPaint.setTypeface(null);

                        canvas.drawText(totalSleepMinuterDanWei,
                                floatingX - buoysWidth / 2f +
                                        ScreenUtil.dip2px(context, 89f) + deepSleepWidth + deepSleepHourWidth +
                                        totalSleepHourDanWeiWidth + deepSleepMinuterWidth
                                , ScreenUtil.dip2px(context, 28f), buoysTextPaint);

                    }

                }
                // Called on every draw that has sleep data, with -1 when no label is shown. The
                // listener therefore sees the current selection after each redraw, not only on
                // touch.
                if (listener != null) {
                    listener.onTouch(buoysIndex);
                }
            }
        } else {//显示空状态文字
            String emptyStr = context.getResources().getString(R.string
                    .app_empty_sleep);
            float emptyTextX = width / 2f - emptyPaint.measureText(emptyStr) / 2f;
            canvas.drawText(emptyStr, emptyTextX,
                    topHeight + buoysHeight + (height - topHeight - buoysHeight -
                            bottomTextHeight) / 2f + ScreenUtil.dip2px(context, 7f),
                    emptyPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press marks the touch as active and may arm the hold check. A press on a day without
        // sleep arms nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchFlag = true;
            float x = event.getX();
            // Clamping keeps the column index from going negative when the press lands in the left
            // gutter.
            x = x < leftTextWidth ? leftTextWidth : x > width ? width : x;

            // Example: gutter 90px, itemWidth 141.43px, x 400 gives (400 - 90) / 141.43 = 2.19,
            // which is column 2. x at width gives 7, which the size check below rejects for a
            // seven-day list.
            int index = (int) ((x - leftTextWidth) / itemWidth);
            //有数据且下标有效时,延时判断是否滑动
            if (ssbs != null && ssbs.size() > 0 && index >= 0 && index < ssbs.size()) {
                SleepShortBean ssb = ssbs.get(index);
                // Only a day with sleep that differs from the current selection is armed.
                // buoysIndex is set here without invalidating; the label appears when checkMove
                // invalidates.
                if (ssb != null && ssb.getTotalSleep() != 0 && index != buoysIndex) {
                    buoysIndex = index;
                    removeCallbacks(runnable);
                    // Removing first leaves a single pending check, so only the latest press is
                    // timed.
                    postDelayed(runnable, 500);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {//移动
            // Moves use the same clamped column mapping as the press.
            float x = event.getX();
            x = x < leftTextWidth ? leftTextWidth : x > width ? width : x;
            int index = (int) ((x - leftTextWidth) / itemWidth);
            //手指所在位置切换了item
            if (index != buoysIndex) {
                // After a held press, dragging to another column moves the label and keeps the
                // parent from intercepting. A column outside the list or with zero sleep leaves
                // the label where it was.
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    //有数据且下标有效时切换浮标
                    if (ssbs != null && ssbs.size() > 0 && index >= 0 && index < ssbs.size()) {
                        SleepShortBean ssb = ssbs.get(index);
                        if (ssb != null && ssb.getTotalSleep() != 0 && index != buoysIndex) {
                            buoysIndex = index;
                            invalidate();
                        }
                    }
                    return true;
                } else {
                    // Leaving the column before the hold elapses hands the gesture back to the
                    // parent and clears any label. The pending check then finds touchFlag false
                    // and does nothing.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    touchFlag = false;
                    dismissBuoys();
                }
            } else {//手指所在位置没切换item
                // Staying in the same column: a held press keeps claiming the gesture. Otherwise
                // the base View handles the event.
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
            }
        } else {
            // Any other action, such as UP or CANCEL, ends the gesture: dragging is turned off,
            // the parent may intercept again, and the label is removed.
            getParent().requestDisallowInterceptTouchEvent(false);
            flag = false;
            touchFlag = false;
            dismissBuoys();
        }

        // DOWN is always accepted so MOVE and UP events reach this view even when the base View
        // would not take the gesture, for example when the view is not clickable.
        boolean handled = super.onTouchEvent(event);
        return event.getAction() == MotionEvent.ACTION_DOWN || handled;
    }

    /**
     * onDraw invokes it with the selected column, or -1 when none is shown.
     */
    public interface TouchListener {
        void onTouch(int index);
    }

    /**
     * Holds the view only through a weak reference, so a queued callback does not keep it
     * reachable.
     */
    private static class MyRunnable implements Runnable {
        private final WeakReference<CareWeekSleepView> reference;

        MyRunnable(CareWeekSleepView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            // If the view has been collected, the callback does nothing.
            CareWeekSleepView view = reference.get();
            if (view != null)
                view.checkMove();
        }
    }
}
