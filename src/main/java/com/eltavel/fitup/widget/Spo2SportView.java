/*
 * Draws a chart of each entry's sport value from a list of Spo2StatisticsBean over 42 ten-minute
 * slots (00:00 to 06:50) on a 0–80 vertical scale, with a floating tooltip driven by touch.
 * setData supplies the list, and onMeasure derives the slot width, the unit height and an
 * offscreen bitmap. onDraw then lays out the labels, three colour bands, grid lines, gradient
 * fills under the curve and the curve itself. onTouchEvent maps the finger's x to a slot; once a
 * 500 ms hold is confirmed through MyRunnable and checkMove, it shows the tooltip for the entry in
 * that slot and stops the parent from intercepting later moves. The colour setters update fields
 * or paints and request a redraw.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.health.model.Spo2StatisticsBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.ScreenUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class Spo2SportView extends View {

    private int titleColor;
    private int textColor;
    private int emptyColor;
    private int lineColor;
    private int bgColor;
    private int bgColor1;
    private int bgColor2;
    private int bgColor3;
    private int shadowColor1;
    private int shadowColor2;
    private float leftTextWidth;
    private float bottomTextHeight;
    private float topHeight;
    private int thumbColor;
    private int thumbBgColor;
    private int pointBg1;
    private int pointBg2;
    private Paint titlePaint;
    private Paint textPaint;
    private Paint emptyPaint;
    private Paint linePaint;
    private Paint bgPaint;
    private Paint valuePaint;
    private Paint thumbPaint;
    private Paint thumbBgPaint;
    private Paint shadowPaint;
    private Paint pointPaint;
    /**
     * Offscreen bitmap filled with bgColor on every frame and drawn into the saved layer; it and
     * mCanvas are recreated on every measure.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private float width;
    private float height;
    /**
     * Horizontal pixels per ten-minute slot; the plot width is split into 41 intervals so slots 0
     * to 41 run from the left inset to the right inset.
     */
    private float itemWidth;
    /**
     * Vertical pixels per value unit; the plot height is split into 80 units, matching the 0–80
     * range that getPoint clamps to.
     */
    private float itemHeight;
    private List<Spo2StatisticsBean> spo2s;
    /**
     * Slot under the finger, 0 to 41, or -1 when nothing is selected; onDraw hides the title
     * whenever it is not -1.
     */
    private int touchPos = -1;
    /**
     * True from ACTION_DOWN until the gesture ends or is handed to the parent; checkMove and
     * dismissBuoys read it to tell whether the finger is still down.
     */
    private boolean touchFlag;
    /**
     * Long-press state, set by checkMove once the finger has stayed down 500 ms; while it is true,
     * moves update touchPos instead of going to the parent.
     */
    private boolean flag;
    /**
     * Index in spo2s of the entry whose slot equals touchPos, recomputed on every draw.
     */
    private int touchIndex = -1;
    private float thumbHeight;
    private float thumbWidth;
    /**
     * Posted 500 ms after ACTION_DOWN and removed when the gesture ends or in release.
     */
    private MyRunnable runnable;
    private TouchListener listener;
    /**
     * Inset on both sides of the plot, also added to the label column width in every x
     * calculation.
     */
    private float touchPadding;
    private final Context context;

    public Spo2SportView(Context context) {
        this(context, null);
    }

    public Spo2SportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Spo2SportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        init(context, attrs);
    }

    /**
     * Updates the paint as well as the field, because the paint keeps its colour between draws.
     */
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        titlePaint.setColor(titleColor);
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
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


    /**
     * Only the field is stored: the band, background, shadow and point colours are applied to
     * their paints inside onDraw, so the next frame picks them up.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public void setBgColor1(int bgColor1) {
        this.bgColor1 = bgColor1;
        invalidate();
    }

    public void setBgColor2(int bgColor2) {
        this.bgColor2 = bgColor2;
        invalidate();
    }

    public void setBgColor3(int bgColor3) {
        this.bgColor3 = bgColor3;
        invalidate();
    }


    public void setShadowColor1(int shadowColor1) {
        this.shadowColor1 = shadowColor1;
        invalidate();
    }


    public void setShadowColor2(int shadowColor2) {
        this.shadowColor2 = shadowColor2;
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

    public void setPointBg1(int pointBg1) {
        this.pointBg1 = pointBg1;
        invalidate();
    }

    public void setPointBg2(int pointBg2) {
        this.pointBg2 = pointBg2;
        invalidate();
    }


    /**
     * Keeps the given list reference; onDraw reads at most its first 42 entries in list order and
     * treats null or empty as no data.
     */
    public void setData(List<Spo2StatisticsBean> spo2s) {
        this.spo2s = spo2s;
        invalidate();
    }

    /**
     * 消失线条和浮标块
     */
    private void dismissBuoys() {
        // The selection is cleared only when no touch is in progress; both callers clear touchFlag
        // first, so on their paths any shown tooltip is removed and redrawn away.
        if (!touchFlag) {
            if (touchPos != -1) {
                touchPos = -1;
                invalidate();
            }
        }
        touchFlag = false;
    }

    private void checkMove() {
        // Runs 500 ms after ACTION_DOWN; if the finger has lifted or the gesture went to the
        // parent, touchFlag is false and nothing changes.
        if (touchFlag) {
            flag = true;
            invalidate();
        }

    }

    /**
     * 释放资源
     */
    public void release() {
        // Cancels a pending long-press check and drops the listener so neither acts after this
        // call.
        if (runnable != null) {
            this.removeCallbacks(runnable);
        }
        listener = null;
    }

    /**
     * 初始化参数
     *
     * @param context {@link Context}
     * @param attrs   {@link AttributeSet}
     */
    private void init(Context context, AttributeSet attrs) {
        // 读取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Spo2SportView);
        // Each colour is read from the styled attributes at the given index, falling back to a
        // colour resource when that attribute is unset.
        titleColor = typedArray.getColor(13, getResources().getColor(R.color.nor_cl_spo2_chart_label));
        textColor = typedArray.getColor(8, getResources().getColor(R.color.nor_cl_spo2_chart_text));
        emptyColor = typedArray.getColor(4, getResources().getColor(R.color.nor_cl_spo2_chart_empty));
        lineColor = typedArray.getColor(5, getResources().getColor(R.color.nor_cl_spo2_chart_line));
        bgColor = typedArray.getColor(0, getResources().getColor(R.color.nor_cl_spo2_chart_sport_bg));
        bgColor1 = typedArray.getColor(1, getResources().getColor(R.color.nor_cl_spo2_chart_sport_bg1));
        bgColor2 = typedArray.getColor(2, getResources().getColor(R.color.nor_cl_spo2_chart_sport_bg2));
        bgColor3 = typedArray.getColor(3, getResources().getColor(R.color.nor_cl_spo2_chart_sport_bg3));
        shadowColor1 = typedArray.getColor(6, getResources().getColor(R.color.nor_cl_spo2_chart_sport_shadow1));
        shadowColor2 = typedArray.getColor(7, getResources().getColor(R.color.nor_cl_spo2_chart_sport_shadow2));
        thumbColor = typedArray.getColor(9, getResources().getColor(R.color.nor_cl_spo2_chart_sport_thumb));
        thumbBgColor = typedArray.getColor(10, getResources().getColor(R.color.nor_cl_spo2_chart_sport_thumb_bg));
        pointBg1 = typedArray.getColor(11, getResources().getColor(R.color.nor_cl_spo2_chart_sport_thumb_point_bg1));
        pointBg2 = typedArray.getColor(12, getResources().getColor(R.color.nor_cl_spo2_chart_sport_thumb_point_bg2));
        typedArray.recycle();
        // Layout insets in pixels: 5dp side padding, a 30dp label column, 5dp above the plot and
        // 20dp for the time labels below it.
        touchPadding = ScreenUtil.dip2px(context,5);
        leftTextWidth = ScreenUtil.dip2px(context, 30);
        topHeight = ScreenUtil.dip2px(context, 5);
        bottomTextHeight = ScreenUtil.dip2px(context, 20);
        TypedValue value = new TypedValue();
        // The tooltip width is a float resource read as dp before conversion; the tooltip strip
        // above the plot is 34dp tall.
        getResources().getValue(R.dimen.hr_day_buoys_width, value, true);
        thumbWidth = ScreenUtil.dip2px(context, value.getFloat());
        thumbHeight = ScreenUtil.dip2px(context, 34);
        // 抗锯齿
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(titleColor);
        titlePaint.setTextSize(ScreenUtil.dip2px(context, 14.3f));
        // 抗锯齿
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));
        bgPaint=new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        linePaint=new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        TypedValue value1 = new TypedValue();
        getResources().getValue(R.dimen.height_driver, value1, true);
        // Grid line thickness likewise comes from a float dimen resource treated as dp.
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context, value1.getFloat()));
        valuePaint=new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeWidth(ScreenUtil.dip2px(context, 2));
        emptyPaint = new Paint();
        emptyPaint.setAntiAlias(true);
        emptyPaint.setColor(emptyColor);
        emptyPaint.setTextSize(ScreenUtil.sp2px(context, 23.1f));
        thumbPaint=new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1));
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbBgPaint=new Paint();
        thumbBgPaint.setAntiAlias(true);
        thumbBgPaint.setColor(thumbBgColor);
        thumbBgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1));
        thumbBgPaint.setStyle(Paint.Style.FILL);
        shadowPaint=new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        pointPaint=new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        // Created once so the same instance can be posted and later removed with removeCallbacks.
        runnable = new MyRunnable(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the raw spec sizes whatever the mode, so the view fills the size its parent
        // offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) width, (int) height);
        // Example: width 1080, a 90 px label column and 15 px padding give (1080 − 90 − 30) / 41 ≈
        // 23.4 px per slot.
        itemWidth = (width - leftTextWidth-touchPadding*2) / 41f;
        // The tooltip strip, the top inset and the bottom label row are removed first, so value 80
        // sits at thumbHeight + topHeight and value 0 at height − bottomTextHeight.
        itemHeight = (height - topHeight - thumbHeight - bottomTextHeight) / 80f;
        // A new bitmap the size of the view is made on each measure; Bitmap.createBitmap requires
        // both sizes to be greater than zero.
        mBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);//位图
        mCanvas = new Canvas(mBitmap);//绘制再mbitmap上
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));
        // Y labels are right-aligned 5.7dp left of the plot edge and 4dp below the grid lines for
        // 80, 50, 20 and 0, which lie 0, 30, 60 and 80 units down.
        canvas.drawText("80", (leftTextWidth+touchPadding)-textPaint.measureText("80")-ScreenUtil.dip2px(context,5.7f), thumbHeight+topHeight+ ScreenUtil.dip2px(context,4), textPaint);
        canvas.drawText("50", (leftTextWidth+touchPadding)-textPaint.measureText("50")-ScreenUtil.dip2px(context, 5.7f), thumbHeight+topHeight+itemHeight*30+ ScreenUtil.dip2px(context,4), textPaint);
        canvas.drawText("20", (leftTextWidth+touchPadding)-textPaint.measureText("20")-ScreenUtil.dip2px(context, 5.7f), thumbHeight+topHeight+itemHeight*60+ ScreenUtil.dip2px(context,4), textPaint);
        canvas.drawText("0", (leftTextWidth+touchPadding)-textPaint.measureText("0")-ScreenUtil.dip2px(context, 5.7f), height-bottomTextHeight+ ScreenUtil.dip2px(context,4), textPaint);
        // Eight ticks, one hour (six slots) apart: a dot at each end and hour labels on the six
        // inner ticks.
        for (int i = 0; i < 8; i++) {
            if (i==0){
                canvas.drawCircle((leftTextWidth+touchPadding)+ScreenUtil.dip2px(context, 1.5f), height-(bottomTextHeight/2)+ ScreenUtil.dip2px(context,4), ScreenUtil.dip2px(context, 1.5f), textPaint);
            }else if (i==7){
                canvas.drawCircle(width-touchPadding-ScreenUtil.dip2px(context, 1.5f), height-(bottomTextHeight/2)+ ScreenUtil.dip2px(context,4), ScreenUtil.dip2px(context, 1.5f), textPaint);
            }else{
                // Here i runs from 1 to 6, so the label is always zero-padded; for i = 3 it reads
                // 03:00 and is centred on slot 18.
                String text = i < 10 ? ("0" + i + ":00") : (i + ":00");//刻度值
                canvas.drawText(text, (leftTextWidth+touchPadding)+itemWidth * 6 * i - textPaint.measureText(text) / 2, height - (bottomTextHeight / 2) + ScreenUtil.dip2px(context,8), textPaint);
            }
        }
        // Each band is a vertical line centred horizontally whose stroke width equals the plot
        // width, so it fills a rectangle from the label column to the right edge.
        float bgWidth = width - leftTextWidth;//背景的
        bgPaint.setStrokeWidth(bgWidth);
        bgPaint.setColor(bgColor1);
        // The bands split at values 50 and 20: bgColor1 above 50, bgColor2 between 50 and 20, and
        // bgColor3 below 20, reaching 5dp past the baseline.
        canvas.drawLine(leftTextWidth + (bgWidth / 2), thumbHeight, (leftTextWidth + (bgWidth / 2)), thumbHeight+topHeight+ itemHeight * 30, bgPaint);
        bgPaint.setColor(bgColor2);
        canvas.drawLine((leftTextWidth + (bgWidth / 2)), thumbHeight+topHeight+ itemHeight * 30, (leftTextWidth + (bgWidth / 2)), thumbHeight+topHeight+ itemHeight * 60, bgPaint);
        bgPaint.setColor(bgColor3);
        canvas.drawLine((leftTextWidth + (bgWidth / 2)), thumbHeight+topHeight+ itemHeight * 60, (leftTextWidth + (bgWidth / 2)), height-bottomTextHeight+ ScreenUtil.dip2px(context,5), bgPaint);
        valuePaint.reset();
        valuePaint.setAntiAlias(true); // 使 path 更圆滑
        valuePaint.setStrokeWidth(bgWidth);  // 以线宽铺满背景
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setColor(bgColor);
        // Fills the offscreen bitmap with bgColor over the same area; the curve is cut from the
        // layer rather than from mBitmap, so the bitmap keeps this fill across frames.
        mCanvas.drawLine((leftTextWidth + (bgWidth / 2)), thumbHeight, (leftTextWidth + (bgWidth / 2)), height-bottomTextHeight+ ScreenUtil.dip2px(context,5), valuePaint);
        valuePaint.reset();
        valuePaint.setAntiAlias(true); // 使 path 更圆滑
        // Rounds the path's corners with a 20 px radius before stroking.
        valuePaint.setPathEffect(new CornerPathEffect(20f));
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeWidth(ScreenUtil.dip2px(context, 2));
        // DST_OUT clears the layer wherever the curve is stroked, so the colour bands drawn
        // underneath show through in the shape of the curve.
        valuePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));// 用 DST_OUT 将曲线从背景位图中挖出
        valuePaint.setStrokeJoin(Paint.Join.ROUND);
        valuePaint.setStrokeCap(Paint.Cap.ROUND);
        // The bitmap is composited into a saved layer at this point in the frame. The curve is
        // cut through that layer later, and restoring it at the end lets the bands show.
        int layer = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        // Grid lines go into the layer after the bitmap, so the curve cut also removes them where
        // the curve crosses them.
        canvas.drawLine(leftTextWidth + touchPadding, thumbHeight+topHeight, width - touchPadding, thumbHeight+topHeight, linePaint);
        canvas.drawLine(leftTextWidth + touchPadding, thumbHeight+topHeight+ itemHeight * 30, width - touchPadding, thumbHeight+topHeight+ itemHeight * 30, linePaint);
        canvas.drawLine(leftTextWidth + touchPadding, thumbHeight+topHeight+ itemHeight * 60, width - touchPadding, thumbHeight+topHeight+ itemHeight * 60, linePaint);
        canvas.drawLine(leftTextWidth + touchPadding, height-bottomTextHeight, width - touchPadding, height-bottomTextHeight, linePaint);
        // 然后使用 shader 的方式设置渐变
        shadowPaint.setShader(new LinearGradient(0, thumbHeight + topHeight, 0, height - bottomTextHeight, shadowColor1, shadowColor2, Shader.TileMode.CLAMP));
        // The title shares the top strip with the tooltip box, so it is drawn only when nothing is
        // selected.
        if(touchPos==-1){
            canvas.drawText(context.getString(R.string.app_spo2_sleep_sport), ScreenUtil.dip2px(context,5), ScreenUtil.dip2px(context,17), titlePaint);
        }
        if (spo2s != null && spo2s.size()>0) {
            // startX/Y holds the previous point and last2X/Y the one before it, with NaN meaning
            // unset at the start of a segment; startIndex and startTime mark the segment's first
            // entry, and statTime holds the current entry's slot.
            float startX = Float.NaN;//记录前面的点
            float startY = Float.NaN;//记录前面的点
            float last2X = Float.NaN;
            float last2Y = Float.NaN;
            int startIndex = -1;
            int startTime = -1;
            int statTime = -1;
            // Capped at 42 entries, the same as the number of slots.
            int maxXQU = 42;
            int dataLength = spo2s.size() > maxXQU ? maxXQU : spo2s.size();
            boolean isFirst = true;
            touchIndex = -1;
            Path valuePath = new Path();
            Path shadowPath = new Path();
            for (int i = 0; i < dataLength; i++) {
                Spo2StatisticsBean item = spo2s.get(i);
                int value = item.getSumSport();
                Date calendar = new Date();
                calendar.setTime(item.getTime());
                // Slot of the entry in local time: hours × 6 plus whole ten-minute blocks, so
                // 01:25 gives 6 + 2 = 8.
                int curTime = (calendar.getHours() * 6 + calendar.getMinutes() / 10);
                statTime = curTime;
                // touchIndex keeps the last entry whose slot matched touchPos. It is cleared before
                // the loop, so it stays -1 when nothing matches.
                if (statTime == touchPos) {
                    touchIndex = i;
                }
                Point point = getPoint(item.getSumSport(), curTime);
                float currX = point.x;
                float currY = point.y;
                if (isFirst) {
                    startTime = curTime;
                    startIndex = i;
                }
                // Seeds the previous point from the entry just before this one, which after a
                // segment break belongs to the earlier segment; the very first entry uses its own
                // point.
                if (Float.isNaN(startX)) {
                    if (i > 0) {
                        Spo2StatisticsBean item0 = spo2s.get(i - 1);
                        Date calendar1 = new Date();
                        calendar1.setTime(item0.getTime());
                        int time0 = (calendar1.getHours() * 6 + calendar1.getMinutes() / 10);
                        int step0 = item0.getSumSport();
                        Point point1 = getPoint(step0, time0);
                        startX = point1.x;
                        startY = point1.y;
                    } else {
                        startX = currX;
                        startY = currY;
                    }
                }
                // Seeds the point two back the same way, or copies the seeded previous point when
                // fewer than two entries come before.
                if (Float.isNaN(last2X)) {
                    if (i > 1) {
                        Spo2StatisticsBean itemLast = spo2s.get(i - 2);
                        Date calendar1 = new Date();
                        calendar1.setTime(itemLast.getTime());
                        int timeLast = (calendar1.getHours() * 6 + calendar1.getMinutes() / 10);
                        int stepLast = itemLast.getSumSport();
                        Point point1 = getPoint(stepLast, timeLast);
                        last2X = point1.x;
                        last2Y = point1.y;
                    } else {
                        last2X = startX;
                        last2Y = startY;
                    }
                }
                // By default the forward tangent end and the next slot are this point itself; with
                // nextTime equal to curTime, no break is taken below.
                float next2X = currX;
                float next2Y = currY;
                int nextTime = curTime;

                // A zero value collapses both tangent ends onto the point, and because nextTime
                // then stays curTime, a zero entry never ends a segment; nor does the last entry,
                // which the block after the loop closes.
                if (value == 0) {
                    // 低谷点
                    next2X = currX;
                    next2Y = currY;
                    last2X = currX;
                    last2Y = currY;
                } else if (i < dataLength - 1) {
                    Spo2StatisticsBean item2 = spo2s.get(i + 1);
                    Date calendar1 = new Date();
                    calendar1.setTime(item2.getTime());
                    int curTime2 = (calendar1.getHours() * 6 + calendar1.getMinutes() / 10);
                    nextTime = curTime2;
                    int value2 = item2.getSumSport();
                    Point point2 = getPoint(value2, curTime2);
                    next2X = point2.x;
                    next2Y = point2.y;
                }
                // The first point of a segment starts new subpaths; the shadow path runs 1dp below
                // the curve throughout.
                if (isFirst) {
                    valuePath.moveTo(currX, currY);
                    shadowPath.reset();
                    shadowPath.moveTo(currX, currY+ ScreenUtil.dip2px(context, 1));
                    isFirst = false;
                } else {
                    float controlPoint1X = -0.2f;
                    float controlPoint1Y = -0.2f;
                    float controlPoint2X = 0.2f;
                    float controlPoint2Y = 0.2f;
                    // The tangent at the previous point spans current minus two back; the tangent
                    // at the current point spans next minus previous.
                    float deltaX1 = currX - last2X;
                    float deltaY1 = currY - last2Y;
                    float deltaX2 = next2X - startX;
                    float deltaY2 = next2Y - startY;

                    // Only positive deltas are capped, at two slots wide and five units tall;
                    // negative deltas pass through unchanged. Example: with itemWidth 20, points
                    // 60 px apart give deltaX1 = 40.
                    if (deltaX1 > itemWidth * 2) {
                        deltaX1 = itemWidth * 2;
                    }
                    if (deltaX2 > itemWidth * 2) {
                        deltaX2 = itemWidth * 2;
                    }
                    if (deltaY1 > itemHeight * 5) {
                        deltaY1 = itemHeight * 5;
                    }
                    if (deltaY2 > itemHeight * 5) {
                        deltaY2 = itemHeight * 5;
                    }
                    // Control points sit 20% along each tangent: controX1 = startX + 0.2 × deltaX1
                    // and controX2 = currX − 0.2 × deltaX2. Example: startX 100 and deltaX1 40
                    // give controX1 108.
                    float controX1 = startX + deltaX1 * -controlPoint1X;
                    float controY1 = startY + deltaY1 * -controlPoint1Y;
                    float controX2 = currX - deltaX2 * controlPoint2X;
                    float controY2 = currY - deltaY2 * controlPoint2Y;
                    valuePath.cubicTo(controX1, controY1, controX2, controY2, currX, currY);
                    shadowPath.cubicTo(controX1, controY1+ ScreenUtil.dip2px(context, 1), controX2, controY2+ ScreenUtil.dip2px(context, 1), currX, currY+ ScreenUtil.dip2px(context, 1));
                }

                // A gap is six slots or more: from slot 10, a next entry at slot 16 ends the
                // segment, while one at slot 15 continues it.
                if (nextTime - curTime >= 6) {//空或者跳点
                    if(startIndex != -1 && statTime != -1  && startTime != -1 ){
                        // A single-entry segment has no area, so only a 1dp dot in bgPaint's
                        // current colour, bgColor3, marks it.
                        if(startTime == statTime){
                            Spo2StatisticsBean item12 = spo2s.get(startIndex);
                            Point point2 = getPoint(item12.getSumSport(), startTime);
                            canvas.drawCircle(point2.x, point2.y,ScreenUtil.dip2px(context, 1),bgPaint);
                        }else{
                            // The shadow is closed down to the baseline under the last point, back
                            // along the baseline to the first slot and up to 1dp below the first
                            // value, then filled with the gradient.
                            shadowPath.lineTo(leftTextWidth+touchPadding+(statTime * itemWidth), height - bottomTextHeight);
                            shadowPath.lineTo(leftTextWidth+touchPadding+(startTime * itemWidth), height - bottomTextHeight);
                            int stepStart = spo2s.get(startIndex).getSumSport();
                            // Clamped to 0–80 so the closing edge meets the clamped y that
                            // getPoint gave the first point.
                            if (stepStart > 80) {
                                stepStart = 80;
                            } else if (stepStart < 0) {
                                stepStart = 0;
                            }
                            shadowPath.lineTo(leftTextWidth+touchPadding+(startTime * itemWidth), topHeight+thumbHeight+(80-stepStart)*itemHeight+ ScreenUtil.dip2px(context, 1));
                            shadowPath.close();
                            canvas.drawPath(shadowPath, shadowPaint);
                        }
                    }
                    // Clears all segment state so the next entry starts a fresh subpath.
                    startX = Float.NaN;
                    startY = Float.NaN;
                    startIndex = -1;
                    isFirst = true;
                    startTime = -1;
                    statTime = -1;
                    last2X = Float.NaN;
                    last2Y = Float.NaN;
                } else {
                    // No gap: shifts the window so the current point becomes the previous one for
                    // the next entry.
                    last2X = startX;
                    last2Y = startY;
                    startX = currX;
                    startY = currY;
                }
            }
            // The loop never flushes the final segment, so it is closed here by the same rules;
            // the value path, which holds every segment as its own subpath, is then stroked once
            // to cut all of them from the layer.
            if (!isFirst) {
                // 曲线结束补充的话
                if(startIndex != -1 && statTime != -1  && startTime != -1 ){
                    if(startTime == statTime){
                        Spo2StatisticsBean item1 = spo2s.get(startIndex);
                        Point point1 = getPoint(item1.getSumSport(), startTime);
                        canvas.drawCircle(point1.x, point1.y,ScreenUtil.dip2px(context, 1),bgPaint);
                    }else{
                        shadowPath.lineTo(leftTextWidth+touchPadding+(statTime * itemWidth), height - bottomTextHeight);
                        shadowPath.lineTo(leftTextWidth+touchPadding+(startTime * itemWidth), height - bottomTextHeight);
                        int stepStart = spo2s.get(startIndex).getSumSport();
                        if (stepStart > 80) {
                            stepStart = 80;
                        } else if (stepStart < 0) {
                            stepStart = 0;
                        }
                        shadowPath.lineTo(leftTextWidth+touchPadding+(startTime * itemWidth), topHeight+thumbHeight+(80-stepStart)*itemHeight+ ScreenUtil.dip2px(context, 1));
                        shadowPath.close();
                        canvas.drawPath(shadowPath, shadowPaint);
                    }
                }
                canvas.drawPath(valuePath,valuePaint);
            }
            // The tooltip is drawn only when the selected slot is in range and one of the first 42
            // entries fell in that slot.
            if (touchPos >= 0 && touchPos < maxXQU &&touchIndex >=0 && touchIndex < spo2s.size()) {
                //绘制浮标
                Spo2StatisticsBean item = spo2s.get(touchIndex);
                Date calendar = new Date();
                calendar.setTime(item.getTime());
                int cursor = (calendar.getHours() * 6 + calendar.getMinutes() / 10);
                thumbBgPaint.setStyle(Paint.Style.FILL);
                // Vertical marker from the top of the tooltip strip down to the baseline.
                canvas.drawLine(leftTextWidth+touchPadding+cursor*itemWidth,thumbHeight,leftTextWidth+touchPadding+cursor*itemWidth, (height-bottomTextHeight), thumbBgPaint);
                Point point = getPoint(item.getSumSport(), cursor);
                pointPaint.setColor(pointBg1);
                canvas.drawCircle(point.x, point.y, ScreenUtil.dip2px(context, 3f), pointPaint);
                pointPaint.setColor(pointBg2);
                canvas.drawCircle(point.x, point.y, ScreenUtil.dip2px(context, 1.5f), pointPaint);
                // The box is centred on the marker but kept inside the plot; at slot 0 its centre
                // moves right to leftTextWidth + touchPadding + thumbWidth / 2, so its left edge
                // meets the plot edge.
                float thumbTo = leftTextWidth+touchPadding+cursor*itemWidth;
                //超出有效区域的处理
                if (thumbTo < (leftTextWidth+touchPadding+thumbWidth/2)) {
                    thumbTo = (leftTextWidth+touchPadding+thumbWidth/2);
                } else if (thumbTo > (width-touchPadding-thumbWidth/2)) {
                    thumbTo = (width-touchPadding-thumbWidth/2);
                }
                RectF rectF=new RectF(thumbTo - thumbWidth / 2, 0, thumbTo + thumbWidth / 2, thumbHeight);
                thumbBgPaint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(rectF, ScreenUtil.dip2px(context, 5.3f), ScreenUtil.dip2px(context, 5.3f), thumbBgPaint);
                // Two fixed dp offsets inside the box give short dividers between the time range
                // and the value.
                canvas.drawLine(thumbTo - thumbWidth / 2 + ScreenUtil.dip2px(context, 45.3f), ScreenUtil.dip2px(context,10),thumbTo - thumbWidth / 2 + ScreenUtil.dip2px(context, 45.3f), ScreenUtil.dip2px(context,24), thumbPaint);
                canvas.drawLine(thumbTo - thumbWidth / 2 + ScreenUtil.dip2px(context, 22.7f), ScreenUtil.dip2px(context,13),thumbTo - thumbWidth / 2 + ScreenUtil.dip2px(context, 22.7f), ScreenUtil.dip2px(context,21), thumbPaint);
                thumbPaint.setTextSize(ScreenUtil.sp2px(context, 9.6f));
                long itemTime=spo2s.get(touchIndex).getTime();
                String text0=DateUtil.formatHm(itemTime);
                // 600000 ms is ten minutes, so the second label shows the end of the entry's slot.
                String text1=DateUtil.formatHm(itemTime+600000L);
                thumbPaint.setTypeface(null);
                canvas.drawText(text0, thumbTo - thumbWidth / 2 + ScreenUtil.dip2px(context,10), ScreenUtil.dip2px(context,12), thumbPaint);
                canvas.drawText(text1, thumbTo - thumbWidth / 2 + ScreenUtil.dip2px(context,10), ScreenUtil.dip2px(context,28), thumbPaint);
                thumbPaint.setTextSize(ScreenUtil.sp2px(context, 17.6f));
                thumbPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                canvas.drawText(item.getSumSport() + "", thumbTo - thumbWidth / 2 + ScreenUtil.dip2px(context, 55.3f), ScreenUtil.dip2px(context, 23), thumbPaint);
            }
            // Notified on every draw that has data, receiving -1 when no entry is selected.
            if (listener != null) {
                listener.onTouch(touchIndex);
            }
        } else {
            // With no data, the empty text is centred horizontally and placed 7dp below the plot's
            // vertical middle.
            String emptyText = context.getResources().getString(R.string.app_no_data);
            canvas.drawText(emptyText, width / 2 - emptyPaint.measureText(emptyText) / 2, topHeight+thumbHeight + (height - topHeight-thumbHeight - bottomTextHeight) / 2+ ScreenUtil.dip2px(context,7), emptyPaint);
        }
        // Composites the layer, with the curve cut out, over the labels and bands.
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On press, the finger's x becomes a slot clamped to 0–41; the tooltip is not shown yet,
        // and a long-press check is posted for 500 ms later.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchFlag = true;
            // Example: x at leftTextWidth + touchPadding + 3.5 × itemWidth gives slot 3.
            int pos = (int) ((event.getX() - leftTextWidth-touchPadding) / itemWidth);
            if (pos < 0) {
                pos = 0;
            } else if (pos > 41) {
                pos = 41;
            }
            // The check is posted only when the slot changes; a finished gesture leaves touchPos
            // at -1, so a new press always posts.
            if (touchPos != pos) {
                touchPos = pos;
                Spo2SportView.this.postDelayed(runnable, 500);
            }
            super.onTouchEvent(event);
            // Returning true keeps this view receiving the rest of the gesture.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int pos = (int) ((event.getX() - leftTextWidth-touchPadding) / itemWidth);
            if (pos < 0) {
                pos = 0;
            } else if (pos > 41) {
                pos = 41;
            }
            // On a move to another slot, long-press mode keeps the parent from intercepting and
            // the tooltip follows; before that mode starts, the gesture goes back to the parent
            // and the selection is cleared.
            if (pos != touchPos) {
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touchPos = pos;
                    invalidate();
                } else {
                    //未长按时交由父view处理滑动
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Clearing touchFlag also makes the still-pending runnable's checkMove do
                    // nothing.
                    flag = false;
                    touchFlag = false;
                    dismissBuoys();
                    return super.onTouchEvent(event);
                }
                return true;
            } else {
                // Same slot: long-press mode keeps claiming the gesture, and otherwise the default
                // handling applies.
                if (flag) {
                    //长按后禁止父view拦截
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
            }
        } else {
            // Any other action, such as up or cancel, ends the gesture: the pending check is
            // removed, the parent may intercept again and the tooltip is cleared.
            removeCallbacks(runnable);
            getParent().requestDisallowInterceptTouchEvent(false);
            flag = false;
            touchFlag = false;
            dismissBuoys();
            return super.onTouchEvent(event);
        }
    }

    /**
     * 数据转换成x，y坐标
     *
     * @param value 数值
     * @param time  时间
     * @return xy
     */
    private Point getPoint(int value, int time) {
        // x is the slot's pixel position, and y puts value 80 at the top of the plot and 0 at the
        // baseline, clamping values outside 0–80. Example: with thumbHeight + topHeight = 100 and
        // itemHeight 5, value 50 gives y = 250. Point holds ints, so coordinates are truncated to
        // whole pixels.
        Point point = new Point();
        point.x = (int) (leftTextWidth + touchPadding + (time * itemWidth));
        if (value < 0) {
            point.y = (int) (height - bottomTextHeight);
        } else if (value > 80) {
            point.y = (int) (thumbHeight+topHeight);
        } else {
            point.y = (int) (thumbHeight+topHeight + (80 - value * 1) * itemHeight);
        }
        return point;
    }


    /**
     * Reaches the view through a WeakReference and does nothing if the view has already been
     * collected.
     */
    private static class MyRunnable implements Runnable {
        private final WeakReference<Spo2SportView> reference;

        MyRunnable(Spo2SportView view) {
            this.reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            Spo2SportView view = reference.get();
            if (view != null) {
                view.checkMove();
            }
        }
    }

    /**
     * Receives the index of the selected entry in the data list, or -1 when none is selected, from
     * each onDraw that has data.
     */
    public interface TouchListener {

        /**
         * 根据点击结果来执行相应的操作逻辑。
         *
         * @param index 所在的index
         */
        void onTouch(int index);
    }


}
