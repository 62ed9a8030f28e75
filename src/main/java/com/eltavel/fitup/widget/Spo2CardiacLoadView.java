/*
 * Draws a chart of average cardiac load over 42 ten-minute slots counted from midnight, with a
 * value axis from 0 to 70. It also shows a buoy with the times and value of a slot the user
 * presses and holds. onMeasure derives the size of one slot and one load unit and allocates an
 * offscreen bitmap. onDraw paints three colored value bands, covers them with a layer holding that
 * bitmap, and strokes the smoothed data curve into the layer with DST_OUT so the bands show
 * through the curve. A press sets touchPos, and a 500 ms delayed callback arms dragging only if
 * the finger is still down; each onDraw maps touchPos back to a list index and reports it to the
 * TouchListener.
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

/**
 * Slots are indexed 0 to 41 along x, and loads are clamped to 0 to 70 along y. setData keeps the
 * list itself, and onDraw reads it again on every draw.
 */
public class Spo2CardiacLoadView extends View {

    /**
     * Colors are read from attributes in init. Those without a matching paint are applied to
     * paints or shaders only in onDraw, so their setters just store the value and invalidate.
     */
    private int titleColor, emptyColor, textColor, lineColor, bgColor, bgColor1, bgColor2, bgColor3, shadowColor1, shadowColor2, thumbColor, thumbBgColor, pointBg1, pointBg2;
    /**
     * Sizes in pixels. The fixed margins come from init; itemWidth (one ten-minute slot) and
     * itemHeight (one load unit) are recomputed in onMeasure.
     */
    private float width, height, itemWidth, itemHeight, topHeight, bottomTextHeight, thumbHeight, leftTextWidth, thumbWidth, touchPadding;
    private Paint titlePaint, textPaint, bgPaint, linePaint, valuePaint, emptyPaint, thumbPaint, shadowPaint, thumbBgPaint, pointPaint;
    private List<Spo2StatisticsBean> spo2s;
    /**
     * Sized to the view in onMeasure. onDraw fills its plot area with bgColor and composites it as
     * the layer that the curve is cut from.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    /**
     * touchFlag is true from ACTION_DOWN until the gesture ends or leaves the pressed slot before
     * dragging is armed. flag becomes true when the delayed callback finds touchFlag still set,
     * and it lets the buoy follow the finger between slots.
     */
    private boolean flag, touchFlag;
    /**
     * Slot 0 to 41 under the finger, or -1 when no buoy is shown.
     */
    private int touchPos = -1;
    /**
     * Index into spo2s of the entry whose slot equals touchPos. It is recomputed on every draw
     * that has data and is -1 when no entry matches.
     */
    private int touchIndex = -1;
    private TouchListener listener;
    /**
     * Posted 500 ms after a press to arm dragging; removed when the gesture ends and in release.
     */
    private MyRunnable runnable;
    private final Context context;

    public Spo2CardiacLoadView(Context context) {
        this(context, null);
    }

    public Spo2CardiacLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Spo2CardiacLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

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
     * Only stored, because bgColor is applied to valuePaint during onDraw when the bitmap is
     * filled.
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

    /**
     * Storing is enough: each draw builds a new LinearGradient from both shadow colors.
     */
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
     * A null or empty list shows the no-data text. Only the first 42 entries are plotted.
     */
    public void setData(List<Spo2StatisticsBean> spo2s) {
        this.spo2s = spo2s;
        invalidate();
    }

    /**
     * Hides the buoy only when no press is in progress. Every caller clears touchFlag first, so in
     * practice it resets a shown buoy. touchFlag ends false either way.
     */
    private void dismissBuoys() {
        if (!touchFlag && touchPos != -1) {
            touchPos = -1;
            invalidate();
        }
        touchFlag = false;
    }

    /**
     * Runs from the delayed callback. If the press is still held in its first slot, this arms
     * dragging and redraws so the buoy for touchPos appears.
     */
    private void checkMove() {
        if (touchFlag) {
            flag = true;
            invalidate();
        }
    }

    /**
     * Cancels a pending delayed callback and drops the listener, so later draws make no onTouch
     * calls.
     */
    public void release() {
        if (runnable != null)
            removeCallbacks(runnable);
        listener = null;
    }

    private void init(Context context, AttributeSet attrs) {
        // The numeric indices refer to positions in the Spo2CardiacLoadView styleable array. When
        // an attribute is absent, getColor returns the color resource given as the default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Spo2CardiacLoadView);
        titleColor = typedArray.getColor(13, getResources().getColor(R.color.nor_cl_spo2_chart_label));
        textColor = typedArray.getColor(8, getResources().getColor(R.color.nor_cl_spo2_chart_text));
        emptyColor = typedArray.getColor(4, getResources().getColor(R.color.nor_cl_spo2_chart_empty));
        lineColor = typedArray.getColor(5, getResources().getColor(R.color.nor_cl_spo2_chart_line));
        bgColor = typedArray.getColor(0, getResources().getColor(R.color.nor_cl_spo2_chart_cardiac_bg));
        bgColor1 = typedArray.getColor(1, getResources().getColor(R.color.nor_cl_spo2_chart_cardiac_bg1));
        bgColor2 = typedArray.getColor(2, getResources().getColor(R.color.nor_cl_spo2_chart_cardiac_bg2));
        bgColor3 = typedArray.getColor(3, getResources().getColor(R.color.nor_cl_spo2_chart_cardiac_bg3));
        shadowColor1 = typedArray.getColor(6, getResources().getColor(R.color.nor_cl_spo2_chart_cardiac_shadow1));
        shadowColor2 = typedArray.getColor(7, getResources().getColor(R.color.nor_cl_spo2_chart_cardiac_shadow2));
        thumbColor = typedArray.getColor(9, getResources().getColor(R.color.nor_cl_spo2_chart_cardiac_thumb));
        thumbBgColor = typedArray.getColor(10, getResources().getColor(R.color.nor_cl_spo2_chart_cardiac_thumb_bg));
        pointBg1 = typedArray.getColor(11, getResources().getColor(R.color.nor_cl_spo2_chart_cardiac_thumb_point_bg1));
        pointBg2 = typedArray.getColor(12, getResources().getColor(R.color.nor_cl_spo2_chart_cardiac_thumb_point_bg2));
        // The TypedArray is recycled after the last read and must not be used afterwards.
        typedArray.recycle();
        touchPadding = ScreenUtil.dip2px(context, 5);
        leftTextWidth = ScreenUtil.dip2px(context, 30);
        topHeight = ScreenUtil.dip2px(context, 5);
        bottomTextHeight = ScreenUtil.dip2px(context, 20);
        TypedValue widthValue = new TypedValue();
        // The buoy width is read as a raw float resource value and then converted with dip2px,
        // like the other fixed sizes.
        getResources().getValue(R.dimen.hr_day_buoys_width, widthValue, true);
        thumbWidth = ScreenUtil.dip2px(context, widthValue.getFloat());
        thumbHeight = ScreenUtil.dip2px(context, 34);
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(titleColor);
        titlePaint.setTextSize(ScreenUtil.dip2px(context, 14.3f));
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        TypedValue typedValue = new TypedValue();
        // The grid line stroke width is read the same way as the buoy width.
        getResources().getValue(R.dimen.height_driver, typedValue, true);
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context, typedValue.getFloat()));
        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeWidth(ScreenUtil.dip2px(context, 2));
        emptyPaint = new Paint();
        emptyPaint.setAntiAlias(true);
        emptyPaint.setColor(emptyColor);
        emptyPaint.setTextSize(ScreenUtil.sp2px(context, 23.1f));
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1));
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbBgPaint = new Paint();
        thumbBgPaint.setAntiAlias(true);
        thumbBgPaint.setColor(thumbBgColor);
        thumbBgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1));
        thumbBgPaint.setStyle(Paint.Style.FILL);
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        // Created once so that the same instance that is posted can later be removed by
        // removeCallbacks.
        runnable = new MyRunnable(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used whatever the mode, so wrap_content takes the full space the
        // parent offers.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        width = widthSize;
        height = heightSize;
        setMeasuredDimension((int) width, (int) height);
        // Dividing by 41 puts slot 0 at leftTextWidth + touchPadding and slot 41 at width -
        // touchPadding. With width 1080, leftTextWidth 90 and touchPadding 15 px, itemWidth is 960
        // / 41, about 23.4 px.
        itemWidth = (width - leftTextWidth - touchPadding * 2) / 41;
        // Dividing by 70 maps load 70 to the top of the plot and load 0 to the baseline at height
        // - bottomTextHeight.
        itemHeight = (height - topHeight - thumbHeight - bottomTextHeight) / 70;
        // A new bitmap is allocated on every measure pass and replaces the previous one.
        mBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));
        // The axis labels are right-aligned 5.7 dp left of the plot edge. Their y positions match
        // the grid lines for 70, 40 (30 units down), 20 (50 units down) and 0, lowered by 4 dp.
        canvas.drawText("70", leftTextWidth + touchPadding - textPaint.measureText("70") - ScreenUtil.dip2px(context, 5.7f), thumbHeight + topHeight + ScreenUtil.dip2px(context, 4), textPaint);
        canvas.drawText("40", leftTextWidth + touchPadding - textPaint.measureText("40") - ScreenUtil.dip2px(context, 5.7f), thumbHeight + topHeight + itemHeight * 30 + ScreenUtil.dip2px(context, 4), textPaint);
        canvas.drawText("20", leftTextWidth + touchPadding - textPaint.measureText("20") - ScreenUtil.dip2px(context, 5.7f), thumbHeight + topHeight + itemHeight * 50 + ScreenUtil.dip2px(context, 4), textPaint);
        canvas.drawText("0", leftTextWidth + touchPadding - textPaint.measureText("0") - ScreenUtil.dip2px(context, 5.7f), height - bottomTextHeight + ScreenUtil.dip2px(context, 4), textPaint);

        // Hour labels sit every six slots: for i = 3, the label 03:00 is centered on slot 18. Both
        // ends get small dots instead of text.
        for (int i = 0; i < 8; i++) {
            if (i == 0) {
                canvas.drawCircle(leftTextWidth + touchPadding + ScreenUtil.dip2px(context, 1.5f), height - bottomTextHeight / 2 + ScreenUtil.dip2px(context, 4), ScreenUtil.dip2px(context, 1.5f), textPaint);
            } else if (i == 7) {
                canvas.drawCircle(width - touchPadding - ScreenUtil.dip2px(context, 1.5f), height - bottomTextHeight / 2 + ScreenUtil.dip2px(context, 4), ScreenUtil.dip2px(context, 1.5f), textPaint);
            } else {
                String time;
                if (i < 10) {
                    time = "0" + i + ":00";
                } else {
                    time = i + ":00";
                }
                canvas.drawText(time, leftTextWidth + touchPadding + itemWidth * 6 * i - textPaint.measureText(time) / 2, height - bottomTextHeight / 2 + ScreenUtil.dip2px(context, 8), textPaint);
            }
        }
        // A stroke this wide, drawn along the vertical line at leftTextWidth + strokeWidth / 2,
        // fills the rectangle from leftTextWidth to width. Each drawLine here therefore paints one
        // horizontal band.
        float strokeWidth = width - leftTextWidth;
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setColor(bgColor1);
        // The bands run from the top of the plot area down to 40, from 40 to 20, and from 20 to 5
        // dp below the baseline.
        canvas.drawLine(leftTextWidth + strokeWidth / 2, thumbHeight, leftTextWidth + strokeWidth / 2, thumbHeight + topHeight + itemHeight * 30, bgPaint);
        bgPaint.setColor(bgColor2);
        canvas.drawLine(leftTextWidth + strokeWidth / 2, thumbHeight + topHeight + itemHeight * 30, leftTextWidth + strokeWidth / 2, thumbHeight + topHeight + itemHeight * 50, bgPaint);
        bgPaint.setColor(bgColor3);
        canvas.drawLine(leftTextWidth + strokeWidth / 2, thumbHeight + topHeight + itemHeight * 50, leftTextWidth + strokeWidth / 2, height - bottomTextHeight + ScreenUtil.dip2px(context, 5), bgPaint);
        // valuePaint is reset twice per draw: first as a wide fill for the bitmap, then as the
        // curve stroke.
        valuePaint.reset();
        valuePaint.setAntiAlias(true);
        valuePaint.setStrokeWidth(strokeWidth);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setColor(bgColor);
        // The bitmap gets bgColor over the same rectangle as the three bands. Once composited, it
        // hides the bands everywhere except where the curve later erases it.
        mCanvas.drawLine(leftTextWidth + strokeWidth / 2, thumbHeight, leftTextWidth + strokeWidth / 2, height - bottomTextHeight + ScreenUtil.dip2px(context, 5), valuePaint);
        valuePaint.reset();
        valuePaint.setAntiAlias(true);
        valuePaint.setPathEffect(new CornerPathEffect(20));
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeWidth(ScreenUtil.dip2px(context, 2));
        // With DST_OUT, strokes drawn with this paint remove alpha from the saved layer instead of
        // adding color. The curve path is drawn with it into that layer after the loop.
        valuePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        valuePaint.setStrokeJoin(Paint.Join.ROUND);
        valuePaint.setStrokeCap(Paint.Cap.ROUND);
        // The offscreen bitmap is composited into a saved layer at this point in the frame. The
        // curve is cut through that layer later, and restoring it at the end lets the bands show.
        int layer = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(mBitmap, 0, 0, null);

        // The grid lines at 70, 40, 20 and 0 go into the layer, so the curve also cuts them where
        // it crosses.
        canvas.drawLine(leftTextWidth + touchPadding, thumbHeight + topHeight, width - touchPadding, thumbHeight + topHeight, linePaint);
        canvas.drawLine(leftTextWidth + touchPadding, thumbHeight + topHeight + itemHeight * 30, width - touchPadding, thumbHeight + topHeight + itemHeight * 30, linePaint);
        canvas.drawLine(leftTextWidth + touchPadding, thumbHeight + topHeight + itemHeight * 50, width - touchPadding, thumbHeight + topHeight + itemHeight * 50, linePaint);
        canvas.drawLine(leftTextWidth + touchPadding, height - bottomTextHeight, width - touchPadding, height - bottomTextHeight, linePaint);
        shadowPaint.setShader(new LinearGradient(0, thumbHeight + topHeight, 0, height - bottomTextHeight, shadowColor1, shadowColor2, Shader.TileMode.CLAMP));

        // The title is drawn only while no buoy is shown, because the buoy box occupies the same
        // top strip.
        if (touchPos == -1) {
            canvas.drawText(context.getString(R.string.app_spo2_cardiac_load), ScreenUtil.dip2px(context, 5), ScreenUtil.dip2px(context, 17), titlePaint);
        }

        if (spo2s != null && spo2s.size() > 0) {
            // At most 42 entries are plotted, one per slot; any extra entries are ignored.
            int size;
            if (spo2s.size() > 42)
                size = 42;
            else
                size = spo2s.size();
            Path path = new Path();
            Path shadowPath = new Path();
            boolean first = true;
            touchIndex = -1;
            // Per-segment state. startIndex and startSecond mark the first entry of the current
            // segment. preX/preY hold the previous point and preX2/preY2 the one before it; all
            // four are NaN at the start of a segment.
            int startIndex = -1;
            int startSecond = -1;
            int second = -1;
            float preX = Float.NaN;
            float preX2 = Float.NaN;
            float preY = Float.NaN;
            float preY2 = Float.NaN;
            float x, y, nextX, nextY;
            for (int i = 0; i < size; i++) {
                Spo2StatisticsBean spo2 = spo2s.get(i);
                // One Date is reused to read the times of this entry and its neighbors. getHours
                // and getMinutes read them in the default time zone.
                Date date = new Date();
                date.setTime(spo2.getTime());
                // slot index in ten-minute steps
                second = date.getHours() * 6 + date.getMinutes() / 10;
                // If several drawn entries fall in the touched slot, the last one wins.
                if (second == touchPos)
                    touchIndex = i;
                Point p = getPoint(spo2.getAvgCardiacLoad(), second);
                x = p.x;
                y = p.y;
                if (startSecond == -1) {
                    startSecond = second;
                    startIndex = i;
                }
                float curPreY;
                // At the start of a segment, the previous point is taken from the entry before it,
                // even if that entry belonged to the previous segment. For the very first entry,
                // the point itself is used. curPreY is the previous point's y.
                if (Float.isNaN(preX)) {
                    if (i > 0) {
                        Spo2StatisticsBean preSpo2 = spo2s.get(i - 1);
                        date.setTime(preSpo2.getTime());
                        int temp = date.getHours() * 6 + date.getMinutes() / 10;
                        Point p2 = getPoint(preSpo2.getAvgCardiacLoad(), temp);
                        preX = p2.x;
                        curPreY = p2.y;
                    } else {
                        preX = x;
                        curPreY = y;
                    }
                } else {
                    curPreY = preY;
                }
                // The point two back is filled the same way and falls back to the previous point.
                if (Float.isNaN(preX2)) {
                    if (i > 1) {
                        Spo2StatisticsBean preSpo2 = spo2s.get(i - 2);
                        date.setTime(preSpo2.getTime());
                        int second2 = date.getHours() * 6 + date.getMinutes() / 10;
                        Point p2 = getPoint(preSpo2.getAvgCardiacLoad(), second2);
                        preX2 = p2.x;
                        preY2 = p2.y;
                    } else {
                        preX2 = preX;
                        preY2 = curPreY;
                    }
                }
                int nextSecond;
                // The last entry uses itself as next, so its slot difference is 0 and it never
                // ends a segment inside the loop.
                if (i < size - 1) {
                    Spo2StatisticsBean nextSpo2 = spo2s.get(i + 1);
                    date.setTime(nextSpo2.getTime());
                    nextSecond = date.getHours() * 6 + date.getMinutes() / 10;
                    Point p2 = getPoint(nextSpo2.getAvgCardiacLoad(), nextSecond);
                    nextX = p2.x;
                    nextY = p2.y;
                } else {
                    nextSecond = second;
                    nextX = x;
                    nextY = y;
                }
                // The first point of a segment starts a new subpath. The shadow runs 1 dp below
                // the curve.
                if (first) {
                    path.moveTo(x, y);
                    shadowPath.moveTo(x, y + ScreenUtil.dip2px(context, 1));
                } else {
                    // Control points follow a tangent from the neighbors scaled by 0.2. Each
                    // offset is capped from above at 2 slots in x and 5 units in y, and negative
                    // offsets pass unchanged. Example with itemWidth 10 and itemHeight 2: before
                    // (90, 50), previous (100, 60), current (110, 40) and next (120, 80) give
                    // offsets 20, -10, 20 and 20, the last capped to 10, so the controls are (104,
                    // 58) and (106, 38).
                    float firstOffsetX = x - preX2;
                    float firstOffsetY = y - preY2;
                    float secondOffsetX = nextX - preX;
                    float secondOffsetY = nextY - curPreY;
                    float maxFirstOffsetX = itemWidth * 2;
                    float maxSecondOffsetX = itemWidth * 2;
                    float maxFirstOffsetY = itemHeight * 5;
                    float maxSecondOffsetY = itemHeight * 5;
                    if (firstOffsetX > maxFirstOffsetX) {
                        firstOffsetX = maxFirstOffsetX;
                    }
                    if (secondOffsetX > maxSecondOffsetX) {
                        secondOffsetX = maxSecondOffsetX;
                    }
                    if (firstOffsetY > maxFirstOffsetY) {
                        firstOffsetY = maxFirstOffsetY;
                    }
                    if (secondOffsetY > maxSecondOffsetY) {
                        secondOffsetY = maxSecondOffsetY;
                    }
                    float startControlX = preX + firstOffsetX * 0.2f;
                    float controlY = curPreY + firstOffsetY * 0.2f;
                    float startControlX2 = x - secondOffsetX * 0.2f;
                    float controlY2 = y - secondOffsetY * 0.2f;
                    path.cubicTo(startControlX, controlY, startControlX2, controlY2, x,
                            y);
                    shadowPath.cubicTo(startControlX, controlY + ScreenUtil.dip2px(context, 1), startControlX2, controlY2 + ScreenUtil.dip2px(context, 1),
                            x, y + ScreenUtil.dip2px(context, 1));
                }
                // a gap of an hour or more ends the current segment
                if (nextSecond - second >= 6) {
                    // If the segment's first and last entries share a slot, it is drawn as a dot
                    // with bgPaint, which currently holds bgColor3. Otherwise the shadow path runs
                    // down to the baseline at the last slot, across to the first slot, and up to
                    // the first point, then is filled with the gradient.
                    if (startSecond != -1 && second != -1 && startIndex != -1) {
                        if (startSecond == second) {
                            Point p2 = getPoint(spo2s.get(startIndex).getAvgCardiacLoad(), startSecond);
                            canvas.drawCircle(p2.x, p2.y, ScreenUtil.dip2px(context, 1), bgPaint);
                        } else {
                            shadowPath.lineTo(leftTextWidth + touchPadding + second * itemWidth, height - bottomTextHeight);
                            shadowPath.lineTo(leftTextWidth + touchPadding + startSecond * itemWidth, height - bottomTextHeight);
                            // The closing edge clamps the first load to 0..70 as getPoint does, so
                            // it meets the start of the shadow.
                            int load = spo2s.get(startIndex).getAvgCardiacLoad();
                            if (load > 70) {
                                load = 70;
                            } else if (load < 0) {
                                load = 0;
                            }
                            shadowPath.lineTo(leftTextWidth + touchPadding + startSecond * itemWidth, topHeight + thumbHeight + (70 - load) * itemHeight + ScreenUtil.dip2px(context, 1));
                            shadowPath.close();
                            canvas.drawPath(shadowPath, shadowPaint);
                        }
                    }
                    // Only the shadow path is reset here. The curve path keeps each segment as a
                    // separate subpath and is stroked once after the loop.
                    shadowPath.reset();
                    first = true;
                    startIndex = -1;
                    startSecond = -1;
                    second = -1;
                    preX = Float.NaN;
                    preX2 = Float.NaN;
                    preY = Float.NaN;
                    preY2 = Float.NaN;
                } else {
                    // Shifts the history: the current point becomes the previous one, and the
                    // previous one becomes the one before.
                    preY = y;
                    preY2 = curPreY;
                    preX2 = preX;
                    first = false;
                    preX = x;
                }
            }

            // The last entry always takes the shift branch, so first is false here. This block
            // draws the final segment's shadow or dot before the curve is stroked.
            if (!first) {
                if (startSecond != -1 && second != -1 && startIndex != -1) {
                    if (startSecond == second) {
                        Point p2 = getPoint(spo2s.get(startIndex).getAvgCardiacLoad(), startSecond);
                        canvas.drawCircle(p2.x, p2.y, ScreenUtil.dip2px(context, 1), bgPaint);
                    } else {
                        shadowPath.lineTo(leftTextWidth + touchPadding + second * itemWidth, height - bottomTextHeight);
                        shadowPath.lineTo(leftTextWidth + touchPadding + startSecond * itemWidth, height - bottomTextHeight);
                        int load = spo2s.get(startIndex).getAvgCardiacLoad();
                        if (load > 70) {
                            load = 70;
                        } else if (load < 0) {
                            load = 0;
                        }
                        shadowPath.lineTo(leftTextWidth + touchPadding + startSecond * itemWidth, topHeight + thumbHeight + (70 - load) * itemHeight + ScreenUtil.dip2px(context, 1));
                        shadowPath.close();
                        canvas.drawPath(shadowPath, shadowPaint);
                    }
                }
                // Stroked with DST_OUT into the layer, the curve removes the bitmap fill, grid
                // lines and shadow beneath it, so the bands under the layer show as the curve's
                // color.
                canvas.drawPath(path, valuePaint);
            }
            // touchIndex is -1 unless a drawn entry's slot equals touchPos. The bounds check
            // guards the list access below.
            if (touchPos >= 0 && touchPos < 42 && touchIndex >= 0 && touchIndex < spo2s.size()) {
                // The buoy is built from the touched entry: a vertical guide at its slot, a
                // two-ring marker at its point, and a rounded box in the top strip.
                Spo2StatisticsBean spo2 = spo2s.get(touchIndex);
                Date date = new Date();
                date.setTime(spo2.getTime());
                int second2 = date.getHours() * 6 + date.getMinutes() / 10;
                thumbBgPaint.setStyle(Paint.Style.FILL);
                canvas.drawLine(leftTextWidth + touchPadding + second2 * itemWidth, thumbHeight, leftTextWidth + touchPadding + second2 * itemWidth, height - bottomTextHeight, thumbBgPaint);
                Point p2 = getPoint(spo2.getAvgCardiacLoad(), second2);
                pointPaint.setColor(pointBg1);
                canvas.drawCircle(p2.x, p2.y, ScreenUtil.dip2px(context, 3), pointPaint);
                pointPaint.setColor(pointBg2);
                canvas.drawCircle(p2.x, p2.y, ScreenUtil.dip2px(context, 1.5f), pointPaint);
                final float startX = leftTextWidth + touchPadding + second2 * itemWidth;
                float centerX;
                // The box center follows the slot but is clamped so the box stays within the
                // plot's horizontal bounds. With leftTextWidth + touchPadding at 105 and
                // thumbWidth 300, slot 0 at x 105 gives a centerX of 255.
                if (startX < leftTextWidth + touchPadding + thumbWidth / 2) {
                    centerX = leftTextWidth + touchPadding + thumbWidth / 2;
                } else if (startX > width - touchPadding - thumbWidth / 2) {
                    centerX = width - touchPadding - thumbWidth / 2;
                } else {
                    centerX = startX;
                }
                final RectF rect = new RectF(centerX - thumbWidth / 2, 0, centerX + thumbWidth / 2, thumbHeight);
                thumbBgPaint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(rect, ScreenUtil.dip2px(context, 5.3f), ScreenUtil.dip2px(context, 5.3f), thumbBgPaint);
                canvas.drawLine(centerX - thumbWidth / 2 + ScreenUtil.dip2px(context, 45.3f), ScreenUtil.dip2px(context, 10), centerX - thumbWidth / 2 + ScreenUtil.dip2px(context, 45.3f), ScreenUtil.dip2px(context, 24), thumbPaint);
                canvas.drawLine(centerX - thumbWidth / 2 + ScreenUtil.dip2px(context, 22.7f), ScreenUtil.dip2px(context, 13), centerX - thumbWidth / 2 + ScreenUtil.dip2px(context, 22.7f), ScreenUtil.dip2px(context, 21), thumbPaint);
                thumbPaint.setTextSize(ScreenUtil.sp2px(context, 9.6f));
                // The typeface is cleared for the times because the value below switches
                // thumbPaint to a custom typeface, which would otherwise carry over into the next
                // draw.
                thumbPaint.setTypeface(null);
                long startTime = spo2s.get(touchIndex).getTime();
                String startTimeStr = DateUtil.formatHm(startTime);
                // The end time is one slot later: start plus 600,000 ms.
                String endTimeStr = DateUtil.formatHm(startTime + 10 * 60 * 1000);
                canvas.drawText(startTimeStr, centerX - thumbWidth / 2 + ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 12), thumbPaint);
                canvas.drawText(endTimeStr, centerX - thumbWidth / 2 + ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 28), thumbPaint);
                thumbPaint.setTextSize(ScreenUtil.sp2px(context, 17.6f));
                thumbPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                // The unit is placed after the measured width of the value, so it follows a value
                // of any digit count.
                String value = "" + spo2.getAvgCardiacLoad();
                float valueWidth = thumbPaint.measureText(value);
                canvas.drawText(value, centerX - thumbWidth / 2 + ScreenUtil.dip2px(context, 55.3f), ScreenUtil.dip2px(context, 23), thumbPaint);
                thumbPaint.setTextSize(ScreenUtil.sp2px(context, 8.8f));
                String unit = context.getString(R.string.app_spo2_cardiac_load_unit2);
                canvas.drawText(unit, centerX - thumbWidth / 2 + valueWidth + ScreenUtil.dip2px(context, 57.3f), ScreenUtil.dip2px(context, 22), thumbPaint);
            }
            // Called on every draw that has data, with -1 when no entry matches the touched slot.
            if (listener != null) {
                listener.onTouch(touchIndex);
            }
        } else {
            String text = context.getResources().getString(R.string.app_no_data);
            float textWidth = emptyPaint.measureText(text);
            // The no-data text is centered horizontally and placed 7 dp below the vertical middle
            // of the plot.
            canvas.drawText(text, width / 2 - textWidth / 2, topHeight + thumbHeight + (height - topHeight - thumbHeight - bottomTextHeight) / 2 + ScreenUtil.dip2px(context, 7), emptyPaint);
        }
        // Restoring composites the layer, with the curve cut out, over the bands.
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchFlag = true;
            // The slot is (x - leftTextWidth - touchPadding) / itemWidth, truncated and clamped to
            // 0..41. An offset of 95 px with itemWidth 23.4 selects slot 4.
            int i = (int) ((event.getX() - leftTextWidth - touchPadding) / itemWidth);
            if (i < 0) {
                i = 0;
            } else if (i > 41) {
                i = 41;
            }
            if (touchPos != i) {
                // touchPos is set without a redraw, so the buoy first appears when the delayed
                // callback runs checkMove.
                touchPos = i;
                postDelayed(runnable, 500);
            }
            super.onTouchEvent(event);
            // Returning true keeps the rest of this gesture coming to this view.
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int i = (int) ((event.getX() - leftTextWidth - touchPadding) / itemWidth);
            if (i < 0) {
                i = 0;
            } else if (i > 41) {
                i = 41;
            }
            // Once armed, moving to another slot moves the buoy and stops the parent from
            // intercepting. Before that, leaving the pressed slot hands the gesture back to the
            // parent and hides the buoy, and the later callback then finds touchFlag false.
            if (i != touchPos) {
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touchPos = i;
                    invalidate();
                    return true;
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    flag = false;
                    touchFlag = false;
                    dismissBuoys();
                    return super.onTouchEvent(event);
                }
            } else {
                // Staying in the same slot blocks the parent only when dragging is armed.
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
            }
        } else {
            // Any other action, such as up or cancel, cancels the pending callback, releases the
            // parent and clears the buoy.
            removeCallbacks(runnable);
            getParent().requestDisallowInterceptTouchEvent(false);
            flag = false;
            touchFlag = false;
            dismissBuoys();
            return super.onTouchEvent(event);
        }
    }

    /**
     * Maps a load and slot to pixels, truncated to int. x uses the same slot spacing as the hour
     * labels, and y is clamped to the plot. Load 40 at slot 15 gives y = topHeight + thumbHeight +
     * 30 * itemHeight, on the 40 grid line.
     */
    private Point getPoint(int cardiacLoad, int second) {
        Point point = new Point();
        point.x = (int) (leftTextWidth + touchPadding + second * itemWidth);
        if (cardiacLoad < 0) {
            point.y = (int) (height - bottomTextHeight);
        } else if (cardiacLoad > 70) {
            point.y = (int) (topHeight + thumbHeight);
        } else {
            point.y = (int) (topHeight + thumbHeight + (70 - cardiacLoad) * itemHeight);
        }
        return point;
    }

    /**
     * Receives the touched list index, or -1, after each draw that has data.
     */
    public interface TouchListener {
        void onTouch(int index);
    }

    /**
     * Holds the view weakly, so a callback that is posted but has not yet run does not keep the
     * view reachable. run does nothing once the view is collected.
     */
    private static class MyRunnable implements Runnable {

        private final WeakReference<Spo2CardiacLoadView> reference;

        MyRunnable(Spo2CardiacLoadView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            Spo2CardiacLoadView view = reference.get();
            if (view != null)
                view.checkMove();
        }
    }

}
