/*
 * Draws a chart of average respiration rate, one point per ten-minute slot, over 42 slots on a 0
 * to 50 scale, and lets the user long-press and drag to inspect one slot in a floating tooltip.
 * setData stores the sample list and the color setters update fields or paints, each asking for a
 * redraw. onDraw turns each sample's timestamp into a slot and its rate into a y position through
 * getPoint, joins neighbouring samples into smoothed curve segments with gradient fills, and cuts
 * the curve out of an offscreen background layer. onTouchEvent maps the finger's x to a slot, and
 * a delayed MyRunnable turns on scrubbing only if the finger stays down for 500 ms; touchPos,
 * touchFlag and flag carry that state between the touch handler, the runnable and onDraw. On every
 * draw that has data, the listener is told the touched sample's index, or -1.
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

public class Spo2RateView extends View {

    private final Context context;
    /**
     * Samples joined in list order. Only the first 42 are drawn, and each is placed by the
     * ten-minute slot of its timestamp rather than by its index.
     */
    private List<Spo2StatisticsBean> spo2s;

    private Paint textPaint;
    private Paint titlePaint;
    private Paint emptyPaint;
    private Paint bgPaint;
    private Paint linePaint;
    private Paint valuePaint;
    private Paint thumbPaint;
    private Paint thumbBgPaint;
    private Paint shadowPaint;
    private Paint pointPaint;

    /**
     * Ten-minute slot under the finger, 0 to 41 after clamping in onTouchEvent, or -1 when nothing
     * is selected; any value other than -1 also hides the title.
     */
    private int touchPos = -1;
    /**
     * Index into spo2s of the sample in the touched slot, or -1 when no drawn sample falls in
     * that slot.
     */
    private int touchIndex = -1;

    private int titleColor;
    private int textColor;
    private int emptyColor;
    private int bgColor1;
    private int bgColor2;
    private int lineColor;
    private int bgColor;
    private int shadowColor1;
    private int shadowColor2;
    private int thumbColor;
    private int thumbBgColor;
    private int pointBg1;
    private int pointBg2;

    /**
     * Measured size in pixels; itemWidth is the distance between two slots on x and itemHeight one
     * unit of rate on y.
     */
    private float width;
    private float height;
    private float itemWidth;
    private float itemHeight;

    /**
     * Margins in pixels around the plot; thumbHeight is the strip above the plot that the tooltip
     * occupies.
     */
    private float bottomTextHeight;
    private float leftTextWidth;
    private float topHeight;
    private float touchPadding;
    private float thumbHeight;

    private float thumbWidth;

    /**
     * touchFlag is true from ACTION_DOWN until the finger moves to another slot or the gesture
     * ends. flag becomes true when MyRunnable finds touchFlag still set, and only then does
     * dragging move touchPos.
     */
    private boolean touchFlag;
    private boolean flag;
    private MyRunnable runnable;

    private TouchListener listener;

    /**
     * Offscreen bitmap the size of the view, filled with bgColor on each draw and composited into
     * a layer so the curve can be cut through it.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;


    /**
     * Every constructor ends here, so the paints and the runnable exist before any setter or draw
     * runs.
     */
    public Spo2RateView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    public Spo2RateView(Context context){
        this(context, null);
    }

    public Spo2RateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setTitleColor(int titleColor){
        this.titleColor = titleColor;
        titlePaint.setColor(titleColor);
        invalidate();
    }
    public void setTextColor(int textColor){
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }
    public void setEmptyColor(int color){
        this.emptyColor = color;
        emptyPaint.setColor(color);
        invalidate();
    }

    public void setLineColor(int color){
        this.lineColor = color;
        linePaint.setColor(color);
        invalidate();
    }

    /**
     * bgColor, bgColor1, bgColor2, the shadow colors and the point colors are read from their
     * fields inside onDraw, so these setters touch no paint.
     */
    public void setBgColor(int color){
        this.bgColor = color;
        invalidate();
    }

    public void setBgColor1(int color){
        this.bgColor1 = color;
        invalidate();
    }

    public void setBgColor2(int color){
        this.bgColor2 = color;
        invalidate();
    }

    public void setShadowColor1(int color){
        this.shadowColor1 = color;
        invalidate();
    }

    public void setShadowColor2(int color){
        this.shadowColor2 = color;
        invalidate();
    }

    public void setThumbColor(int color){
        this.thumbColor = color;
        thumbPaint.setColor(color);
        invalidate();
    }

    public void setThumbBgColor(int color){
        this.thumbBgColor = color;
        thumbBgPaint.setColor(color);
        invalidate();
    }

    public void setPointBg1(int color){
        this.pointBg1 = color;
        invalidate();
    }

    public void setPointBg2(int color){
        this.pointBg2 = color;
        invalidate();
    }

    /**
     * The list is stored as passed; a null or empty list makes onDraw show the no-data text
     * instead of a chart.
     */
    public void setData(List<Spo2StatisticsBean> data) {
        this.spo2s = data;
        invalidate();
    }

    /**
     * Clears the selection only when no press is active, which the callers ensure by clearing
     * touchFlag first; touchFlag is left false in every case.
     */
    private void dismissBuoys(){
        if(!touchFlag && touchPos != -1) {
            touchPos = -1;
            invalidate();
        }
        touchFlag = false;
    }

    /**
     * Runs 500 ms after ACTION_DOWN. If the press has not been cancelled, it switches on scrubbing
     * and redraws, which shows the tooltip for touchPos.
     */
    private void checkMove(){
        if(touchFlag) {
            flag = true;
            invalidate();
        }
    }

    /**
     * Cancels a pending long-press check and drops the listener, so neither runs against this view
     * afterwards.
     */
    public void release(){
        if(runnable != null) {
            removeCallbacks(runnable);
        }
        listener = null;
    }

    /**
     * Holds the view through a WeakReference, so a queued callback does not keep the view
     * reachable, and does nothing once the view is gone.
     */
    private static class MyRunnable implements Runnable{

        private final WeakReference<Spo2RateView> reference;

        MyRunnable(Spo2RateView rateView){
            reference = new WeakReference<Spo2RateView>(rateView);
        }

        @Override
        public void run() {
            Spo2RateView rateView = reference.get();
            if(rateView != null) {
                rateView.checkMove();
            }
        }
    }

    /**
     * Reads colors from the styled attributes by index, falling back to color resources, then
     * converts fixed dp sizes to pixels and builds the paints. The dimen resources for the tooltip
     * width and the axis line are read as plain floats and passed through dip2px, so their numbers
     * are taken as dp.
     */
    private void init(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Spo2RateView);
        titleColor = typedArray.getColor(13, getResources().getColor(R.color.nor_cl_spo2_chart_label));
        textColor = typedArray.getColor(7, getResources().getColor(R.color.nor_cl_spo2_chart_text));
        emptyColor = typedArray.getColor(3, getResources().getColor(R.color.nor_cl_spo2_chart_empty));
        lineColor = typedArray.getColor(4, getResources().getColor(R.color.nor_cl_spo2_chart_line));
        bgColor = typedArray.getColor(0, getResources().getColor(R.color.nor_cl_spo2_chart_rate_bg));
        bgColor1 = typedArray.getColor(1, getResources().getColor(R.color.nor_cl_spo2_chart_rate_bg1));
        bgColor2 = typedArray.getColor(2, getResources().getColor(R.color.nor_cl_spo2_chart_rate_bg2));
        shadowColor1 = typedArray.getColor(5, getResources().getColor(R.color.nor_cl_spo2_chart_rate_shadow1));
        shadowColor2 = typedArray.getColor(6, getResources().getColor(R.color.nor_cl_spo2_chart_rate_shadow2));
        thumbColor = typedArray.getColor(8, getResources().getColor(R.color.nor_cl_spo2_chart_rate_thumb));
        thumbBgColor = typedArray.getColor(9, getResources().getColor(R.color.nor_cl_spo2_chart_rate_thumb_bg));
        pointBg1 = typedArray.getColor(10, getResources().getColor(R.color.nor_cl_spo2_chart_rate_thumb_point_bg1));
        pointBg2 = typedArray.getColor(11, getResources().getColor(R.color.nor_cl_spo2_chart_rate_thumb_point_bg2));
        // The TypedArray must be recycled after the last read; every color it supplied is already
        // copied into a field.
        typedArray.recycle();

        touchPadding = ScreenUtil.dip2px(context, 5f);
        leftTextWidth = ScreenUtil.dip2px(context, 30f);
        topHeight = ScreenUtil.dip2px(context, 5f);
        bottomTextHeight = ScreenUtil.dip2px(context, 20f);

        TypedValue itemW = new TypedValue();
        getResources().getValue(R.dimen.spo2_rate_buoys_width, itemW, true);
        thumbWidth = ScreenUtil.dip2px(context, itemW.getFloat());

        thumbHeight = ScreenUtil.dip2px(context, 34f);

        titlePaint = new Paint();//标题
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(titleColor);
        float textS = 14.3f;
        titlePaint.setTextSize(ScreenUtil.dip2px(context, textS));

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
        TypedValue lineTV = new TypedValue();
        getResources().getValue(R.dimen.height_driver, lineTV, true);
        float lineWidth = lineTV.getFloat();
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context, lineWidth));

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

        runnable = new MyRunnable(this);
    }

    /**
     * Takes the spec sizes as they are, whatever the mode. The 42 slots have 41 gaps and the 0 to
     * 50 scale has 50 steps; for example, a 1080 px width with 90 px of left text and 15 px of
     * padding gives itemWidth = 960 / 41 ≈ 23.4 px. A new full-size ARGB_8888 bitmap is allocated
     * on each measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int)width, (int)height);
        this.itemWidth = (width - leftTextWidth - touchPadding * 2) / 41;
        this.itemHeight = (height - topHeight - thumbHeight - bottomTextHeight) / 50;
        mBitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //Y轴文本
        String yText1 = "50";
        // Y labels are right-aligned 5.7 dp left of the plot. "26" is drawn 24 steps below the top
        // line, which is where getPoint puts rate 26 (50 − 26 = 24).
        canvas.drawText(yText1, leftTextWidth + touchPadding - textPaint.measureText(yText1) - ScreenUtil.dip2px(context, 5.7f), thumbHeight + topHeight + ScreenUtil.dip2px(context, 4f), textPaint);
        String yText2 = "26";
        canvas.drawText(yText2, leftTextWidth + touchPadding - textPaint.measureText(yText2) - ScreenUtil.dip2px(context, 5.7f), thumbHeight + topHeight + 24 * itemHeight + ScreenUtil.dip2px(context, 4f), textPaint);
        String yText3 = "0";
        canvas.drawText(yText3, leftTextWidth + touchPadding - textPaint.measureText(yText3) - ScreenUtil.dip2px(context, 5.7f), height - bottomTextHeight +  ScreenUtil.dip2px(context, 4f), textPaint);


        // Eight x marks, six slots apart. The two ends get a small dot and the inner six get hour
        // labels centered on slots 6, 12 … 36. Slot 42 would fall past the right edge, so the last
        // dot is pinned to the right padding.
        for (int i = 0; i < 8; i++) {
            if (i == 0) {
                canvas.drawCircle(leftTextWidth + touchPadding + ScreenUtil.dip2px(context, 1.5f), height - bottomTextHeight / 2 + ScreenUtil.dip2px(context, 4f), ScreenUtil.dip2px(context, 1.5f), textPaint);
            } else if (i == 7) {
                canvas.drawCircle(width - touchPadding - ScreenUtil.dip2px(context, 1.5f), height - bottomTextHeight / 2 + ScreenUtil.dip2px(context, 4f), ScreenUtil.dip2px(context, 1.5f), textPaint);
            } else {
                String text;
                if (i < 10) {
                    text = "0" + i + ":00";
                } else {
                    text = "" + i + ":00";
                }
                canvas.drawText(text, leftTextWidth + touchPadding + 6 * itemWidth * i - textPaint.measureText(text) / 2, height - bottomTextHeight / 2 + ScreenUtil.dip2px(context,8f), textPaint);
            }
        }

        // A stroke as wide as the plot, drawn down its vertical center, fills a rectangle:
        // bgColor1 from the tooltip strip down to the rate-26 line, and bgColor2 from there to 5
        // dp below the baseline. These go on the canvas before the layer, so they show wherever
        // the curve is cut out.
        float clw = width - leftTextWidth;
        bgPaint.setStrokeWidth(clw);
        bgPaint.setColor(bgColor1);
        canvas.drawLine(leftTextWidth + clw / 2, thumbHeight, leftTextWidth + clw / 2, thumbHeight + topHeight + 24 * itemHeight, bgPaint);
        bgPaint.setColor(bgColor2);
        canvas.drawLine(leftTextWidth + clw / 2, thumbHeight + topHeight + 24 * itemHeight, leftTextWidth + clw / 2, height - bottomTextHeight + ScreenUtil.dip2px(context, 5), bgPaint);

        // The offscreen canvas gets the same rectangle in bgColor, covering both bands.
        valuePaint.reset();
        valuePaint.setAntiAlias(true);
        valuePaint.setStrokeWidth(clw);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setColor(bgColor);
        mCanvas.drawLine(leftTextWidth + clw / 2, thumbHeight, leftTextWidth + clw / 2, height - bottomTextHeight + ScreenUtil.dip2px(context, 5), valuePaint);

        // valuePaint becomes the curve pen. DST_OUT makes its 2 dp stroke erase what is already in
        // the layer instead of painting over it, and the corner effect rounds the joins between
        // cubic pieces.
        valuePaint.reset();
        valuePaint.setAntiAlias(true);
        valuePaint.setPathEffect(new CornerPathEffect(20));
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeWidth(ScreenUtil.dip2px(context, 2));
        valuePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        valuePaint.setStrokeJoin(Paint.Join.ROUND);
        valuePaint.setStrokeCap(Paint.Cap.ROUND);
        // The offscreen bitmap is composited into a saved layer at this point in the frame. The
        // curve is cut through that layer later, and restoring it at the end lets the bands show.
        int layer = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(mBitmap, 0, 0, null);

        //坐标轴边框
        canvas.drawLine(leftTextWidth + touchPadding, thumbHeight + topHeight, width - touchPadding, thumbHeight + topHeight, linePaint);
        canvas.drawLine(leftTextWidth + touchPadding, thumbHeight + topHeight + 24 * itemHeight, width - touchPadding, thumbHeight + topHeight + 24 * itemHeight, linePaint);
        canvas.drawLine(leftTextWidth + touchPadding, height - bottomTextHeight, width - touchPadding, height - bottomTextHeight, linePaint);

        // The fill gradient spans the whole plot height, from the top line to the baseline,
        // whatever height a segment has.
        shadowPaint.setShader(new LinearGradient(0, thumbHeight + topHeight, 0, height - bottomTextHeight, shadowColor1, shadowColor2, Shader.TileMode.CLAMP));

        // The title shares the top strip with the tooltip, so it is drawn only when no slot is
        // selected.
        if (touchPos == -1) {
            canvas.drawText(context.getString(R.string.app_spo2_respiratory_rate), ScreenUtil.dip2px(context,5f), ScreenUtil.dip2px(context,17.0f), titlePaint);
        }

        if (spo2s != null && spo2s.size() > 0) {
            int size = spo2s.size() > 42 ? 42 : spo2s.size();
            touchIndex = -1;
            // lastHour and lastHour1 are the slot and list index of the current segment's first
            // sample; hours1 is the current sample's slot and curTime the next sample's.
            // tempX/tempY hold the previous point and tempX1/tempY1 the one before it, and first
            // means the next sample opens a new segment; all are reset when a segment ends.
            int lastHour = -1;
            int lastHour1 = -1;
            int hours1 = -1;
            int curTime = -1;
            boolean first = true;
            float tempX = Float.NaN;
            float tempX1 = Float.NaN;
            float tempY = Float.NaN;
            float tempY1 = Float.NaN;
            Path path = new Path();
            Path shadowPath = new Path();
            for (int i = 0; i < size; i++) {
                Spo2StatisticsBean bean = spo2s.get(i);
                Date date = new Date();
                date.setTime(bean.getTime());
                // Slot counted from midnight in ten-minute steps; for example, 02:35 gives 2 × 6 +
                // 35 / 10 = 15.
                int hours = date.getHours() * 6 + date.getMinutes() / 10;
                curTime = hours;
                hours1 = hours;
                // touchIndex ends up as the last drawn sample whose slot equals touchPos.
                if (hours1 == touchPos) {
                    touchIndex = i;
                }
                Point point = getPoint(bean.getAvgRespirationRate(), hours);
                float startX = point.x;
                float startY = point.y;
                if (lastHour == -1) {
                    lastHour = hours;
                    lastHour1 = i;
                }

                // When the history is empty it is rebuilt from list neighbours, or from the sample
                // itself at the start of the list. After a gap this seeds the sample before the
                // gap, which then becomes tempX1 for the new segment's first curve piece.
                if (Float.isNaN(tempX)) {
                    if (i > 0) {
                        Spo2StatisticsBean rate = spo2s.get(i - 1);
                        Date b = new Date();
                        b.setTime(rate.getTime());
                        int hour = b.getHours() * 6 + b.getMinutes() / 10;
                        Point point1 = getPoint(rate.getAvgRespirationRate(), hour);
                        tempX = point1.x;
                        tempY = point1.y;
                    } else {
                        tempX = startX;
                        tempY = startY;
                    }
                }

                if (Float.isNaN(tempX1)) {
                    if (i > 1) {
                        Spo2StatisticsBean rate = spo2s.get(i - 2);
                        Date b = new Date();
                        b.setTime(rate.getTime());
                        int hour = b.getHours() * 6 + b.getMinutes() / 10;
                        Point point1 = getPoint(rate.getAvgRespirationRate(), hour);
                        tempX1 = point1.x;
                        tempY1 = point1.y;
                    } else {
                        tempX1 = tempX;
                        tempY1 = tempY;
                    }
                }

                float stopX;
                float stopY;

                // curTime takes the next sample's slot. The last drawn sample has no next one, so
                // curTime stays equal to hours and the gap test below cannot fire for it.
                if (i < size - 1) {
                    Spo2StatisticsBean rate = spo2s.get(i + 1);
                    Date b = new Date();
                    b.setTime(rate.getTime());
                    int hour = b.getHours() * 6 + b.getMinutes() / 10;
                    curTime = hour;
                    Point point1 = getPoint(rate.getAvgRespirationRate(), hour);
                    stopX = point1.x;
                    stopY = point1.y;
                } else {
                    stopX = startX;
                    stopY = startY;
                }
                // A new segment starts a new contour in path with moveTo, so all segments share
                // one path that is drawn once after the loop. shadowPath is reset and filled per
                // segment, 1 dp lower.
                if (first) {
                    path.moveTo(startX, startY);
                    shadowPath.reset();
                    shadowPath.moveTo(startX, startY + ScreenUtil.dip2px(context, 1));
                    first = false;
                } else {
                    // The first control point leaves the previous point along (current − point
                    // before previous), and the second enters the current point along (next −
                    // previous), each scaled by 0.2. Example: (100,200), (120,210), current
                    // (140,190), next (160,180) give controls (128,208) and (132,196).
                    float cw = startX - tempX1;
                    float ch = startY - tempY1;
                    float cw1 = stopX - tempX;
                    float ch1 = stopY - tempY;
                    // Only upper bounds are applied, 2 slots on x and 5 rate units on y, which
                    // shortens the bulge after a wide step; negative differences pass unchanged.
                    if (cw > itemWidth * 2) {
                        cw = itemWidth * 2;
                    }

                    if (cw1 > itemWidth * 2) {
                        cw1 = itemWidth * 2;
                    }

                    if (ch > itemHeight * 5) {
                        ch = itemHeight * 5;
                    }

                    if (ch1 > itemHeight * 5) {
                        ch1 = itemHeight * 5;
                    }
                    float controlX = tempX + cw * 0.2f;
                    float controlY = tempY + ch * 0.2f;
                    float controlX1 = startX - cw1 * 0.2f;
                    float controlY1 = startY - ch1 * 0.2f;

                    path.cubicTo(controlX, controlY, controlX1, controlY1, startX, startY);
                    shadowPath.cubicTo(controlX, controlY + ScreenUtil.dip2px(context, 1), controlX1, controlY1 + ScreenUtil.dip2px(context, 1), startX, startY + ScreenUtil.dip2px(context, 1));
                }
                // The history shifts by one, so the next sample sees this one as its previous
                // point.
                tempX1 = tempX;
                tempY1 = tempY;
                tempX = startX;
                tempY = startY;
                // a gap of an hour or more to the next sample ends the current segment
                if (curTime - hours1 >= 6) {
                    if (lastHour != -1 && hours1 != -1 && lastHour1 != -1) {
                        // A segment whose first slot equals its current slot has no curve to show,
                        // so it is marked with a 1 dp dot in bgPaint, which is bgColor2 by this
                        // point in the draw.
                        if (lastHour == hours1) {
                            Spo2StatisticsBean bean1 = spo2s.get(lastHour1);
                            Point firstPoint = getPoint(bean1.getAvgRespirationRate(), lastHour);
                            canvas.drawCircle(firstPoint.x, firstPoint.y, ScreenUtil.dip2px(context, 1), bgPaint);
                            lastHour = -1;
                            lastHour1 = -1;
                            hours1 = -1;
                            curTime = -1;
                            first = true;
                            tempX = Float.NaN;
                            tempX1 = Float.NaN;
                            tempY = Float.NaN;
                            tempY1 = Float.NaN;
                        } else {
                            // The fill is closed by dropping from the last curve point to the
                            // baseline, running back to the segment's first slot, and rising to
                            // the first sample's clamped rate plus 1 dp, which is where shadowPath
                            // started.
                            shadowPath.lineTo(leftTextWidth + touchPadding + hours1 * itemWidth, height - bottomTextHeight);
                            shadowPath.lineTo(leftTextWidth + touchPadding + lastHour * itemWidth, height - bottomTextHeight);
                            Spo2StatisticsBean firstBean = spo2s.get(lastHour1);
                            // Same 0 to 50 clamp that getPoint applies, so the fill edge meets the
                            // curve's start.
                            int rate = firstBean.getAvgRespirationRate() > 50 ? 50 : firstBean.getAvgRespirationRate() < 0 ? 0 : firstBean.getAvgRespirationRate();
                            shadowPath.lineTo(leftTextWidth + touchPadding + lastHour * itemWidth, thumbHeight + topHeight + (50 - rate) * itemHeight + ScreenUtil.dip2px(context, 1));
                            shadowPath.close();
                            canvas.drawPath(shadowPath, shadowPaint);
                            lastHour = -1;
                            lastHour1 = -1;
                            hours1 = -1;
                            curTime = -1;
                            first = true;
                            tempX = Float.NaN;
                            tempX1 = Float.NaN;
                            tempY = Float.NaN;
                            tempY1 = Float.NaN;
                        }
                    } else {
                        lastHour = -1;
                        lastHour1 = -1;
                        hours1 = -1;
                        curTime = -1;
                        first = true;
                        tempX = Float.NaN;
                        tempX1 = Float.NaN;
                        tempY = Float.NaN;
                        tempY1 = Float.NaN;
                    }
                }
            }
            // The last segment is closed here the same way, then the curves of every segment are
            // erased from the layer in one draw.
            if (!first) {
                if (lastHour != -1 && hours1 != -1 && lastHour1 != -1) {
                    if (lastHour == hours1) {
                        Spo2StatisticsBean bean1 = spo2s.get(lastHour1);
                        Point point = getPoint(bean1.getAvgRespirationRate(), lastHour);
                        canvas.drawCircle(point.x, point.y, ScreenUtil.dip2px(context, 1), bgPaint);
                    } else {
                        shadowPath.lineTo(leftTextWidth + touchPadding + hours1 * itemWidth, height - bottomTextHeight);
                        shadowPath.lineTo(leftTextWidth + touchPadding + lastHour * itemWidth, height - bottomTextHeight);
                        Spo2StatisticsBean point = spo2s.get(lastHour1);
                        int rate = point.getAvgRespirationRate() > 50 ? 50 : point.getAvgRespirationRate() < 0 ? 0 : point.getAvgRespirationRate();
                        shadowPath.lineTo(leftTextWidth + touchPadding + lastHour * itemWidth, thumbHeight + topHeight + (50 - rate) * itemHeight + ScreenUtil.dip2px(context, 1));
                        shadowPath.close();
                        canvas.drawPath(shadowPath, shadowPaint);
                    }
                }
                canvas.drawPath(path, valuePaint);
            }

            // A tooltip is drawn only when a drawn sample lies in the touched slot; touching a
            // slot without data shows nothing.
            if (touchPos >= 0 && touchPos < 42 && touchIndex >= 0 && touchIndex < spo2s.size()) {
                Spo2StatisticsBean bean = spo2s.get(touchIndex);
                Date date = new Date();
                date.setTime(bean.getTime());
                int hours = date.getHours() * 6 + date.getMinutes() / 10;
                thumbBgPaint.setStyle(Paint.Style.FILL);
                // Vertical guide through the selected slot, from the tooltip strip down to the
                // baseline.
                canvas.drawLine(leftTextWidth + touchPadding + hours * itemWidth, thumbHeight, leftTextWidth + touchPadding + hours * itemWidth, height - bottomTextHeight, thumbBgPaint);

                Point point = getPoint(bean.getAvgRespirationRate(), hours);
                pointPaint.setColor(pointBg1);
                canvas.drawCircle(point.x, point.y, ScreenUtil.dip2px(context,3), pointPaint);
                pointPaint.setColor(pointBg2);
                canvas.drawCircle(point.x, point.y, ScreenUtil.dip2px(context, 1.5f), pointPaint);

                // The tooltip is centered on the sample but kept inside the plot. For example,
                // with thumbWidth 200 px and the plot's left edge at 105 px, a sample at x 150
                // moves the center to 205.
                float startX = leftTextWidth + touchPadding + hours * itemWidth;
                if (startX < leftTextWidth + touchPadding + thumbWidth / 2) {
                    startX = leftTextWidth + touchPadding + thumbWidth / 2;
                } else if (startX > width - touchPadding - thumbWidth / 2) {
                    startX = width - touchPadding - thumbWidth / 2;
                }

                RectF rectF = new RectF(startX - thumbWidth / 2, 0, startX + thumbWidth / 2, thumbHeight);
                thumbBgPaint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(rectF, ScreenUtil.dip2px(context,5.3f), ScreenUtil.dip2px(context,5.3f), thumbBgPaint);
                // Divider lines and texts sit at fixed dp offsets from the tooltip's left edge.
                canvas.drawLine(startX - thumbWidth / 2 + ScreenUtil.dip2px(context,45.3f), ScreenUtil.dip2px(context,10), startX - thumbWidth / 2 + ScreenUtil.dip2px(context,45.3f), ScreenUtil.dip2px(context,24), thumbPaint);
                canvas.drawLine(startX - thumbWidth / 2 + ScreenUtil.dip2px(context,22.7f), ScreenUtil.dip2px(context,13), startX - thumbWidth / 2 + ScreenUtil.dip2px(context,22.7f), ScreenUtil.dip2px(context,21), thumbPaint);

                // Size and typeface are set again on each draw, because the rate text below leaves
                // thumbPaint with a larger size and another typeface.
                thumbPaint.setTextSize(ScreenUtil.sp2px(context, 9.6f));
                thumbPaint.setTypeface(null);
                long time = spo2s.get(touchIndex).getTime();
                String text = DateUtil.formatHm(time);
                // The second time is ten minutes later, the span that one slot covers.
                String text1 = DateUtil.formatHm(time + 10 * 60 * 1000);
                canvas.drawText(text, startX - thumbWidth / 2 + ScreenUtil.dip2px(context,10), ScreenUtil.dip2px(context,12), thumbPaint);
                canvas.drawText(text1, startX - thumbWidth / 2 + ScreenUtil.dip2px(context,10), ScreenUtil.dip2px(context,28), thumbPaint);

                thumbPaint.setTextSize(ScreenUtil.sp2px(context, 17.6f));
                thumbPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                String rr = bean.getAvgRespirationRate() + "";
                // The unit is placed right after the measured width of the rate text.
                float rrWidth = thumbPaint.measureText(rr);
                canvas.drawText(rr, startX - thumbWidth / 2 + ScreenUtil.dip2px(context,55.3f), ScreenUtil.dip2px(context,23), thumbPaint);
                thumbPaint.setTextSize(ScreenUtil.sp2px(context, 8.8f));
                canvas.drawText(context.getString(R.string.app_spo2_respiratory_rate_unit2), startX - thumbWidth / 2 + rrWidth + ScreenUtil.dip2px(context,57.3f), ScreenUtil.dip2px(context,22), thumbPaint);
            }
            // Called on every draw that has data, including redraws unrelated to touch, so the
            // same index can arrive many times; -1 means no sample is selected.
            if (listener != null) {
                listener.onTouch(touchIndex);
            }
        } else {
            String stringRes = context.getResources().getString(R.string.app_no_data);
            //在中间
            canvas.drawText(stringRes, width / 2 - emptyPaint.measureText(stringRes) / 2, topHeight + thumbHeight + (height - topHeight - thumbHeight - bottomTextHeight) / 2 + ScreenUtil.dip2px(context,7), emptyPaint);
        }
        // Restoring composites the layer, with the curve cut through it, onto the bands drawn
        // beneath.
        canvas.restoreToCount(layer);
    }

    /**
     * A press picks the slot under the finger, but scrubbing starts only if the finger stays down
     * for 500 ms. A move to another slot before then gives the gesture back to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchFlag = true;
            // Slot from x, truncated and clamped to 0..41. With the numbers from onMeasure, x =
            // 300 gives (300 − 105) / 23.4 ≈ 8.3, which is slot 8.
            int count = (int) ((event.getX() - leftTextWidth - touchPadding) / itemWidth);
            if (count < 0) {
                count = 0;
            } else if (count > 41) {
                count = 41;
            }
            // The long-press check is posted only when the slot changes; touchPos is back to -1
            // after each gesture, so a new press posts it. Returning true keeps the rest of the
            // gesture coming to this view.
            if (touchPos != count) {
                touchPos = count;
                postDelayed(runnable, 500);
            }
            super.onTouchEvent(event);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int count = (int) ((event.getX() - leftTextWidth - touchPadding) / itemWidth);
            if (count < 0) {
                count = 0;
            } else if (count > 41) {
                count = 41;
            }

            if (count != touchPos) {
                // Once scrubbing is on, the parent is asked not to intercept, so drags stay here
                // and each new slot redraws.
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touchPos = count;
                    invalidate();
                    return true;
                } else {
                    // Moving to another slot before the long press fires cancels it. Clearing
                    // touchFlag makes the pending runnable do nothing, and dismissBuoys resets
                    // touchPos.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    flag = false;
                    touchFlag = false;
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
            // Any other action, such as up or cancel, ends the gesture: the pending check is
            // removed, the parent may intercept again and the selection is cleared.
            removeCallbacks(runnable);
            getParent().requestDisallowInterceptTouchEvent(false);
            flag = false;
            touchFlag = false;
            dismissBuoys();
            return super.onTouchEvent(event);
        }
    }

    /**
     * Maps a rate and a slot to pixels, clamping the rate to the 0..50 scale. For example, with
     * the plot top at 117 px and itemHeight 8.46 px, rate 20 gives y = 117 + 30 × 8.46 ≈ 370 after
     * truncation to int.
     */
    private Point getPoint(int rr, int time) {
        Point point = new Point();
        point.x = (int) (leftTextWidth + touchPadding + time * itemWidth);
        if (rr < 0) {
            point.y = (int) (height - bottomTextHeight);
        } else if (rr > 50) {
            point.y = (int) (topHeight + thumbHeight);
        } else {
            point.y = (int) (topHeight + thumbHeight + (50 - rr) * itemHeight);
        }
        return point;
    }

    /**
     * Receives the list index of the sample in the touched slot, or -1 when there is none.
     */
    public interface TouchListener{
        void onTouch(int index);
    }

}
