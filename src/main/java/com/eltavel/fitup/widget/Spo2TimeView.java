/*
 * Draws a chart of average hypoxia time for 42 ten-minute slots from 00:00 to 06:50 on a 0 to 300
 * value axis, with a press-and-hold buoy that shows one slot's time range and value. onMeasure
 * sets the slot width, the pixels per value unit and an offscreen mask bitmap, and onDraw uses all
 * three. onDraw draws axis labels and two colour bands, lays the mask into a saved layer, fills a
 * gradient under each run of points, and cuts the smoothed curve out of the mask so the bands show
 * through. onTouchEvent turns a touch x into a slot and posts MyRunnable; checkMove arms dragging
 * only if touchFlag is still set 500 ms later, and after that each move updates touchPos and
 * redraws. Each draw with data reports the matched list index, or -1, to the TouchListener.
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
 * Colours come from styled attributes with resource defaults and can be replaced through the
 * setters. The paints are built once in init and reconfigured during drawing where needed.
 */
public class Spo2TimeView extends View {

    private Paint titlePaint;
    private Paint textPaint;
    private Paint linePaint;
    private Paint bgPaint;
    private Paint valuePaint;
    private Paint emptyPaint;
    private Paint thumbPaint;
    private Paint thumbBgPaint;
    private Paint pointPaint;
    private Paint shadowPaint;

    private int titleColor;
    private int textColor;
    private int emptyColor;
    private int lineColor;
    private int bgColor;
    private int bgColor1;
    private int bgColor2;
    private int shadowColor1;
    private int shadowColor2;
    private int thumbColor;
    private int thumbBgColor;
    private int pointBg1;
    private int pointBg2;

    /**
     * Measured view size in pixels, taken from the measure specs in onMeasure.
     */
    private float width, height;
    private float touchPadding;//左右相差5dp
    private float leftTextWidth;//左边文字
    private float topHeight;//离顶部高度
    private float bottomTextHeight;//底部文字的高度
    private float itemHeight;//每个值之间的高度

    /**
     * Data read by onDraw in list order; only the first 42 entries are drawn, and setData stores
     * this reference as given.
     */
    private List<Spo2StatisticsBean> spo2s;
    private float itemWidth;//宽度
    /**
     * One instance is posted on ACTION_DOWN, so removeCallbacks can cancel the pending hold check
     * when the gesture ends or release is called.
     */
    private MyRunnable runnable;
    /**
     * Set on ACTION_DOWN and cleared when the gesture ends or leaves the pressed slot before
     * dragging is armed; checkMove arms dragging only while it is still set.
     */
    private boolean touchFlag;
    /**
     * Selected slot in 0..41, or -1 when no buoy is shown.
     */
    private int touchPos = -1;
    /**
     * True once the 500 ms hold has passed; while set, moves drag the buoy and the parent is kept
     * from intercepting.
     */
    private boolean flag;
    /**
     * Offscreen mask the size of the view, recreated on each measure; mCanvas draws into it.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private final Context context;
    /**
     * List index whose slot equals touchPos, found again in each draw; -1 when the selected slot
     * has no entry.
     */
    private int touchIndex = -1;
    private float thumbWidth;//凸起框宽度
    private float thumbHeight;//凸起框高度
    /**
     * Receives touchIndex after each draw that has data; release clears it.
     */
    private TouchListener listener;

    public Spo2TimeView(Context context) {
        this(context, null, 0);
    }

    public Spo2TimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Spo2TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    /**
     * This setter and those for text, empty, line, thumb and thumb background also push the colour
     * into their paint. The band, shadow and point colours are only stored, because onDraw applies
     * them to paints or gradients on every frame.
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
     * bgColor is the mask colour, painted into mBitmap on every draw.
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

    /**
     * The two shadow colours become the top and bottom stops of the fill gradient, which is
     * rebuilt on every draw.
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

    /**
     * pointBg1 fills the 3dp outer circle at the selected point and pointBg2 fills the 1.5dp inner
     * one.
     */
    public void setPointBg1(int pointBg1) {
        this.pointBg1 = pointBg1;
        invalidate();
    }

    public void setPointBg2(int pointBg2) {
        this.pointBg2 = pointBg2;
        invalidate();
    }

    /**
     * Keeps the list and redraws; touch state is left unchanged, so a selected slot stays selected
     * if the new data has an entry there.
     */
    public void setData(List<Spo2StatisticsBean> spo2s) {
        this.spo2s = spo2s;
        invalidate();
    }

    /**
     * Hides the buoy only when touchFlag is already false, and redraws only if a slot was
     * selected; it then leaves touchFlag false. Callers clear touchFlag first, so the buoy is
     * hidden.
     */
    private void dismissBuoys() {
        if (!touchFlag) {
            if (touchPos != -1) {
                touchPos = -1;
                invalidate();
            }
        }
        touchFlag = false;
    }

    /**
     * Runs from MyRunnable 500 ms after a press. ACTION_DOWN sets touchPos without invalidating,
     * so this redraw is what makes the buoy appear when the press is still active.
     */
    private void checkMove() {
        if (touchFlag) {
            flag = true;
            invalidate();
        }
    }

    /**
     * Cancels a pending hold check and drops the listener. MyRunnable holds the view only through
     * a weak reference.
     */
    public void release() {
        if (runnable != null)
            removeCallbacks(runnable);
        this.listener = null;
    }

    private void init(Context context, AttributeSet attrs) {

        // Colours are read by position in the R.styleable.Spo2TimeView array, so each index here
        // must match that array's attribute order; any attribute that is not set falls back to its
        // colour resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Spo2TimeView);
        titleColor = typedArray.getColor(12,
                getResources().getColor(R.color.nor_cl_spo2_chart_label));
        textColor = typedArray.getColor(7,
                getResources().getColor(R.color.nor_cl_spo2_chart_text));
        emptyColor = typedArray.getColor(3,
                getResources().getColor(R.color.nor_cl_spo2_chart_empty));
        lineColor = typedArray.getColor(4,
                getResources().getColor(R.color.nor_cl_spo2_chart_line));
        bgColor = typedArray.getColor(0,
                getResources().getColor(R.color.nor_cl_spo2_chart_time_bg));
        bgColor1 = typedArray.getColor(1,
                getResources().getColor(R.color.nor_cl_spo2_chart_time_bg1));
        bgColor2 = typedArray.getColor(2,
                getResources().getColor(R.color.nor_cl_spo2_chart_time_bg2));
        shadowColor1 = typedArray.getColor(5,
                getResources().getColor(R.color.nor_cl_spo2_chart_time_shadow1));
        shadowColor2 = typedArray.getColor(6,
                getResources().getColor(R.color.nor_cl_spo2_chart_time_shadow2));
        thumbColor = typedArray.getColor(8,
                getResources().getColor(R.color.nor_cl_spo2_chart_time_thumb));
        thumbBgColor = typedArray.getColor(9,
                getResources().getColor(R.color.nor_cl_spo2_chart_time_thumb_bg));
        pointBg1 = typedArray.getColor(10,
                getResources().getColor(R.color.nor_cl_spo2_chart_time_thumb_point_bg1));
        pointBg2 = typedArray.getColor(11,
                getResources().getColor(R.color.nor_cl_spo2_chart_time_thumb_point_bg2));
        typedArray.recycle();

        // Fixed layout margins in pixels: a 5dp plot inset on each side, a 30dp label column on
        // the left, a 5dp gap under the buoy strip and a 20dp strip for hour labels below.
        touchPadding = ScreenUtil.dip2px(context, 5);
        leftTextWidth = ScreenUtil.dip2px(context, 30);
        topHeight = ScreenUtil.dip2px(context, 5);
        bottomTextHeight = ScreenUtil.dip2px(context, 20);

        // The buoy width comes from a dimen resource read as a plain float and converted as dp.
        // The height is a fixed 34dp strip that sits above the plot.
        TypedValue thumbValue = new TypedValue();
        getResources().getValue(R.dimen.spo2_rate_buoys_width, thumbValue, true);
        thumbWidth = ScreenUtil.dip2px(context, thumbValue.getFloat());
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
        // The grid line thickness likewise comes from a dimen read as a float dp value.
        TypedValue valueLine = new TypedValue();
        getResources().getValue(R.dimen.height_driver, valueLine, true);
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context, valueLine.getFloat()));

        // onDraw resets and reconfigures valuePaint twice per frame, so these first settings are
        // overwritten before use.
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

        //渐变
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);

        runnable = new MyRunnable(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec.getSize ignores the mode, so the view always takes the full size offered by
        // its parent.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) width, (int) height);

        // Example: width 1080, leftTextWidth 90 and touchPadding 15 give (1080 - 90 - 30) / 41 ≈
        // 23.4 px per slot, so slot 41 lands at 105 + 960 = 1065, which is width - touchPadding.
        itemWidth = (width - leftTextWidth - 2 * touchPadding) / 41;//最多42个点，41个间隔
        // Example: height 418 with topHeight 10, thumbHeight 68 and bottomTextHeight 40 leaves 300
        // px, so one value unit is 1 px and value 100 sits 200 px below the top line.
        itemHeight = (height - topHeight - thumbHeight - bottomTextHeight) / 300f;//纵轴范围0到300

        // The mask matches the view size so it can be drawn at 0,0 over the whole layer.
        mBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw order matters. Labels and bands go straight onto the canvas, and everything from
        // the mask onward goes into a saved layer. There the curve's erasing stroke removes the
        // mask and anything drawn under it in the layer, and restoreToCount composites the result
        // over the bands.
        super.onDraw(canvas);

        //绘制侧边文字
        canvas.drawText("300", leftTextWidth + touchPadding - textPaint.measureText("300") - ScreenUtil.dip2px(context, 5.7f), thumbHeight + topHeight + ScreenUtil.dip2px(context, 4), textPaint);
        // Value labels are right-aligned 5.7dp left of the plot edge and drawn 4dp below the 300,
        // 100 and 0 lines.
        canvas.drawText("100", leftTextWidth + touchPadding - textPaint.measureText("100") - ScreenUtil.dip2px(context, 5.7f), thumbHeight + topHeight + itemHeight * 200 + ScreenUtil.dip2px(context, 4), textPaint);
        canvas.drawText("0", leftTextWidth + touchPadding - textPaint.measureText("0") - ScreenUtil.dip2px(context, 5.7f), height - bottomTextHeight + ScreenUtil.dip2px(context, 4), textPaint);

        //绘制底部文字
        for (int i = 0; i < 8; i++) {
            if (i == 0) {
                // Index 0 and index 7 draw small dots at the two plot ends. Indexes 1 to 6 draw
                // labels 01:00 to 06:00 at 6 slots per hour, so 03:00 is centred on slot 18.
                canvas.drawCircle(leftTextWidth + touchPadding + ScreenUtil.dip2px(context, 1.5f), height - bottomTextHeight / 2 + ScreenUtil.dip2px(context, 4), ScreenUtil.dip2px(context, 1.5f), textPaint);
            } else if (i == 7) {
                canvas.drawCircle(width - touchPadding - ScreenUtil.dip2px(context, 1.5f), height - bottomTextHeight / 2 + ScreenUtil.dip2px(context, 4), ScreenUtil.dip2px(context, 1.5f), textPaint);
            } else {
                String leftStr;
                if (i < 10) {
                    leftStr = "0" + i + ":00";
                } else {
                    leftStr = i + ":00";
                }
                canvas.drawText(leftStr, leftTextWidth + touchPadding + 6 * itemWidth * i - textPaint.measureText(leftStr) / 2, height - bottomTextHeight / 2 + ScreenUtil.dip2px(context, 8), textPaint);
            }
        }

        //背景
        bgPaint.setStrokeWidth(width - leftTextWidth);
        // Each band is a vertical line with stroke width width - leftTextWidth, so drawn at that
        // span's centre x it covers everything right of the label column. bgColor1 runs from the
        // buoy strip to the 100 line, and bgColor2 runs from there to 5dp below the baseline.
        bgPaint.setColor(bgColor1);//第一种颜色
        canvas.drawLine(leftTextWidth + (width - leftTextWidth) / 2, thumbHeight, leftTextWidth + (width - leftTextWidth) / 2, topHeight + thumbHeight + itemHeight * 200, bgPaint);
        bgPaint.setColor(bgColor2);//第二种颜色
        canvas.drawLine(leftTextWidth + (width - leftTextWidth) / 2, topHeight + thumbHeight + itemHeight * 200, leftTextWidth + (width - leftTextWidth) / 2, height - bottomTextHeight + ScreenUtil.dip2px(context, 5), bgPaint);

        //绘制蒙版
        valuePaint.reset();
        // The mask is the same full-width stroke in bgColor over the height of both bands, drawn
        // into mBitmap rather than onto the screen.
        valuePaint.setAntiAlias(true);
        valuePaint.setStrokeWidth(width - leftTextWidth);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setColor(bgColor);
        mCanvas.drawLine(leftTextWidth + (width - leftTextWidth) / 2, thumbHeight, leftTextWidth + (width - leftTextWidth) / 2, height - bottomTextHeight + ScreenUtil.dip2px(context, 5), valuePaint);

        //折线画笔，在蒙版上挖空
        valuePaint.reset();
        valuePaint.setAntiAlias(true);
        // CornerPathEffect rounds any remaining sharp joins in the curve with a 20 px radius.
        valuePaint.setPathEffect(new CornerPathEffect(20));
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeWidth(ScreenUtil.dip2px(context, 2));
        // DST_OUT makes strokes with this paint erase mask pixels in the saved layer instead of
        // adding colour.
        valuePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        valuePaint.setStrokeJoin(Paint.Join.ROUND);
        valuePaint.setStrokeCap(Paint.Cap.ROUND);
        // The mask is composited into a saved layer at this point in the frame. The curve is cut
        // through that layer later, and restoring it at the end lets the bands show.
        int layer = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(mBitmap, 0, 0, null);

        //顶部的线
        canvas.drawLine(leftTextWidth + touchPadding, thumbHeight + topHeight, width - touchPadding, thumbHeight + topHeight, linePaint);
        //中间的线
        canvas.drawLine(leftTextWidth + touchPadding, thumbHeight + topHeight + itemHeight * 200, width - touchPadding, thumbHeight + topHeight + itemHeight * 200, linePaint);
        //底部的线
        canvas.drawLine(leftTextWidth + touchPadding, height - bottomTextHeight, width - touchPadding, height - bottomTextHeight, linePaint);

        //渐变色
        shadowPaint.setShader(new LinearGradient(0, thumbHeight + topHeight, 0, height - bottomTextHeight, shadowColor1, shadowColor2, Shader.TileMode.CLAMP));

        //标题
        if (touchPos == -1) {
            // The title is drawn only while no slot is selected; the buoy box uses the same top
            // strip.
            canvas.drawText(context.getString(R.string.app_spo2_hypoxia_time), ScreenUtil.dip2px(context, 5), ScreenUtil.dip2px(context, 17), titlePaint);
        }
        // Builds the curve and the gradient fill for each run from at most the first 42 entries.
        // With no data only the empty text is drawn, and the listener is not called.
        if (spo2s != null && spo2s.size() > 0) {
            //数据绘制
            int maxSize;
            if (spo2s.size() > 42) {
                maxSize = 42;
            } else {
                maxSize = spo2s.size();
            }

            Path mPath = new Path();
            Path shadowPath = new Path();

            int pos = -1;//当前点的位置
            boolean firsFlag = true;//判断是否是第一个点
            int shadowStartIndex = -1;//渐变第一个点的下标
            int shadowStartPos = -1;//渐变第一个点的位置
            // px/py hold the previous point and p2x/p2y the one before it. NaN marks them as
            // unknown at the start of each run, so the loop reloads them from the list.
            float px = Float.NaN;
            float p2x = Float.NaN;
            float py = Float.NaN;
            float p2y = Float.NaN;

            // Reset every frame so a stale index never remains when the selected slot has no
            // entry.
            touchIndex = -1;
            for (int i = 0; i < maxSize; i++) {
                Spo2StatisticsBean rate = spo2s.get(i);

                int averageValue = rate.getAvgHypoxiaTime();
                Date date = new Date();
                date.setTime(rate.getTime());
                // Slot = 6 per hour plus 1 per full 10 minutes, using local time from Date; 03:25
                // gives 18 + 2 = 20.
                int hour = date.getHours();
                int minute = date.getMinutes();
                pos = hour * 6 + minute / 10;
                // touchIndex is set only when an entry's slot equals touchPos. It is cleared before
                // the loop, so it stays -1 when nothing matches.
                if (pos == touchPos) {
                    touchIndex = i;
                }
                Point point = getPoint(rate.getAvgHypoxiaTime(), pos);
                float touchX = point.x;
                float touchY = point.y;

                // The first entry of each run records where its gradient fill starts; these values
                // return to -1 when a run ends.
                if (shadowStartPos == -1) {
                    shadowStartPos = pos;
                    shadowStartIndex = i;
                }

                //上一个点
                if (Float.isNaN(px)) {
                    // At the start of a run the previous point comes from entry i - 1, even though
                    // that entry belongs to the previous run, or from the current point for the
                    // very first entry. It then becomes p2 for the run's second point, so it
                    // steers the start tangent of the run's first curve.
                    if (i > 0) {
                        Spo2StatisticsBean rate1 = spo2s.get(i - 1);
                        Date date1 = new Date();
                        date1.setTime(rate1.getTime());
                        int hour1 = date1.getHours();
                        int minute1 = date1.getMinutes();
                        int pos1 = hour1 * 6 + minute1 / 10;
                        Point tempPoint = getPoint(rate1.getAvgHypoxiaTime(), pos1);
                        px = tempPoint.x;
                        py = tempPoint.y;
                    } else {
                        px = touchX;
                        py = touchY;
                    }
                }
                //上上一个点
                if (Float.isNaN(p2x)) {
                    // The point two back is loaded the same way. At the start of a run it is
                    // replaced by the shift at the end of the iteration before any cubic uses it.
                    if (i > 1) {
                        Spo2StatisticsBean rate1 = spo2s.get(i - 2);
                        Date date1 = new Date();
                        date1.setTime(rate1.getTime());
                        int hour1 = date1.getHours();
                        int minute1 = date1.getMinutes();
                        int pos1 = hour1 * 6 + minute1 / 10;
                        Point tempPoint = getPoint(rate1.getAvgHypoxiaTime(), pos1);
                        p2x = tempPoint.x;
                        p2y = tempPoint.y;
                    } else {
                        p2x = px;
                        p2y = py;
                    }
                }

                //下一个点
                int nextPos;
                float nextX;
                float nextY;
                // With a zero value the current point also serves as the next point, and p2 is set
                // to it. That makes dx1 zero, so cp1 falls on the previous point; nextPos equal to
                // pos keeps the run open.
                if (averageValue == 0) {
                    nextPos = pos;
                    nextX = touchX;
                    nextY = touchY;
                    p2x = touchX;
                    p2y = touchY;
                } else if (i < maxSize - 1) {
                    // Otherwise the next entry's point steers the end tangent of the incoming
                    // curve. The last entry uses itself, so its gap is 0 and it never ends a run.
                    Spo2StatisticsBean rate2 = spo2s.get(i + 1);
                    Date date2 = new Date();
                    date2.setTime(rate2.getTime());
                    int hour2 = date2.getHours();
                    int minute2 = date2.getMinutes();
                    nextPos = hour2 * 6 + minute2 / 10;
                    Point tempPoint = getPoint(rate2.getAvgHypoxiaTime(), nextPos);
                    nextX = tempPoint.x;
                    nextY = tempPoint.y;
                } else {
                    nextPos = pos;
                    nextX = touchX;
                    nextY = touchY;
                }
                if (firsFlag) {
                    // A run's first point starts a new subpath in both paths. shadowPath is reset
                    // because the previous run's fill has already been drawn, and its outline sits
                    // 1dp below the stroke throughout.
                    mPath.moveTo(touchX, touchY);
                    shadowPath.reset();
                    shadowPath.moveTo(touchX, touchY + ScreenUtil.dip2px(context, 1));
                } else {
                    // Control points follow cp1 = previous + 0.2 × (current − point before
                    // previous) and cp2 = current − 0.2 × (next − previous).
                    float dx1 = touchX - p2x;
                    float dy1 = touchY - p2y;
                    float dx2 = nextX - px;
                    float dy2 = nextY - py;
                    // Only positive deltas are capped, at 2 slots horizontally and 5 value units
                    // vertically; negative deltas pass through unchanged.
                    if (dx1 > 2 * itemWidth) {
                        dx1 = 2 * itemWidth;
                    }
                    if (dx2 > 2 * itemWidth) {
                        dx2 = 2 * itemWidth;
                    }
                    if (dy1 > 5 * itemHeight) {
                        dy1 = 5 * itemHeight;
                    }
                    if (dy2 > 5 * itemHeight) {
                        dy2 = 5 * itemHeight;
                    }
                    //控制点坐标
                    float cpx = 0.2f * dx1 + px;
                    float cpy = py + 0.2f * dy1;
                    float cp2x = touchX - dx2 * 0.2f;
                    float cp2y = touchY - dy2 * 0.2f;
                    mPath.cubicTo(cpx, cpy, cp2x, cp2y, touchX, touchY);
                    shadowPath.cubicTo(cpx, cpy + ScreenUtil.dip2px(context, 1), cp2x, cp2y + ScreenUtil.dip2px(context, 1),
                            touchX, touchY + ScreenUtil.dip2px(context, 1));
                }
                // Six slots is one hour: pos 12 followed by pos 18 ends the run, but 12 followed
                // by 17 does not. A negative gap from entries out of time order never ends a run.
                if (nextPos - pos >= 6) {
                    //与下一个点间隔一小时以上，结束当前段并绘制渐变
                    if (shadowStartPos != -1 && pos != -1 && shadowStartIndex != -1) {
                        // A run of one entry has no area to fill, so a 1dp dot marks it. bgPaint
                        // still carries bgColor2 from the band drawing, and its FILL style ignores
                        // the wide stroke width.
                        if (shadowStartPos == pos) {
                            Point point1 = getPoint(spo2s.get(shadowStartIndex).getAvgHypoxiaTime(), shadowStartPos);
                            canvas.drawCircle(point1.x, point1.y, ScreenUtil.dip2px(context, 1), bgPaint);
                        } else {
                            // Closes the fill polygon: down to the baseline under the last point,
                            // back along the baseline to the first point's x, then up to 1dp below
                            // the first point's value, clamped to 0..300 as in getPoint.
                            shadowPath.lineTo(leftTextWidth + touchPadding + pos * itemWidth, height - bottomTextHeight);
                            shadowPath.lineTo(leftTextWidth + touchPadding + shadowStartPos * itemWidth, height - bottomTextHeight);
                            int value = spo2s.get(shadowStartIndex).getAvgHypoxiaTime();
                            if (value > 300) {
                                value = 300;
                            } else if (value < 0) {
                                value = 0;
                            }
                            shadowPath.lineTo(leftTextWidth + touchPadding + shadowStartPos * itemWidth, thumbHeight + topHeight + (300 - value) * itemHeight + ScreenUtil.dip2px(context, 1));
                            shadowPath.close();
                            canvas.drawPath(shadowPath, shadowPaint);
                        }
                    }
                    // Clearing the run state makes the next entry start a new run with moveTo and
                    // reload its neighbour points.
                    pos = -1;
                    firsFlag = true;
                    shadowStartIndex = -1;
                    shadowStartPos = -1;
                    px = Float.NaN;
                    p2x = Float.NaN;
                    py = Float.NaN;
                    p2y = Float.NaN;
                } else {
                    // Shift the neighbour points along for the next cubic.
                    p2x = px;
                    p2y = py;
                    px = touchX;
                    py = touchY;
                    firsFlag = false;
                }
            }
            // The last entry always has nextPos equal to pos, so the loop ends with a run open and
            // this block draws its fill. The whole curve, with every run as a subpath, is stroked
            // once here.
            if (!firsFlag) {
                //绘制渐变色
                if (shadowStartPos != -1 && pos != -1 && shadowStartIndex != -1) {
                    if (shadowStartPos == pos) {//只有一个点的时候，应该绘制一个圆点
                        Point point1 = getPoint(spo2s.get(shadowStartIndex).getAvgHypoxiaTime(), shadowStartPos);
                        canvas.drawCircle(point1.x, point1.y, ScreenUtil.dip2px(context, 1), bgPaint);
                    } else {
                        shadowPath.lineTo(leftTextWidth + touchPadding + pos * itemWidth, height - bottomTextHeight);
                        shadowPath.lineTo(leftTextWidth + touchPadding + shadowStartPos * itemWidth, height - bottomTextHeight);
                        int value = spo2s.get(shadowStartIndex).getAvgHypoxiaTime();
                        if (value > 300) {
                            value = 300;
                        } else if (value < 0) {
                            value = 0;
                        }
                        shadowPath.lineTo(leftTextWidth + touchPadding + shadowStartPos * itemWidth, thumbHeight + topHeight + (300 - value) * itemHeight + ScreenUtil.dip2px(context, 1));
                        shadowPath.close();
                        canvas.drawPath(shadowPath, shadowPaint);
                    }
                }
                canvas.drawPath(mPath, valuePaint);
            }
            // The buoy needs both a slot in range and a list entry at that slot. Selecting an
            // empty slot draws nothing, and -1 is reported to the listener.
            if (touchPos >= 0 && touchPos < 42 && touchIndex >= 0 && touchIndex < spo2s.size()) {
                Spo2StatisticsBean rate = spo2s.get(touchIndex);
                Date date = new Date();
                date.setTime(rate.getTime());
                int hour = date.getHours();
                int minute = date.getMinutes();
                // Recomputed from the entry's time, this equals touchPos, because touchIndex was
                // matched on the same slot.
                int nearPos = (int) (hour * 6 + minute / 10);
                thumbBgPaint.setStyle(Paint.Style.FILL);
                canvas.drawLine(leftTextWidth + touchPadding + itemWidth * nearPos, thumbHeight, leftTextWidth + touchPadding + itemWidth * nearPos, height - bottomTextHeight, thumbBgPaint);
                Point point = getPoint(rate.getAvgHypoxiaTime(), nearPos);
                pointPaint.setColor(pointBg1);
                canvas.drawCircle(point.x, point.y, ScreenUtil.dip2px(context, 3), pointPaint);
                pointPaint.setColor(pointBg2);
                canvas.drawCircle(point.x, point.y, ScreenUtil.dip2px(context, 1.5f), pointPaint);
                //绘制浮动
                float thumbCenterX = (leftTextWidth + touchPadding + itemWidth * nearPos);//触摸位置
                //凸起框的中点位置大于等于最左边位置
                if (thumbCenterX < (leftTextWidth + touchPadding + thumbWidth / 2)) {
                    // Example: with leftTextWidth + touchPadding = 105 and thumbWidth 200, slot 0
                    // at x 105 moves the box centre to 205, so the box's left edge meets the plot
                    // edge. The right side is clamped the same way against width - touchPadding.
                    thumbCenterX = (leftTextWidth + touchPadding + thumbWidth / 2);
                } else if (thumbCenterX > (width - touchPadding - thumbWidth / 2)) {
                    thumbCenterX = (width - touchPadding - thumbWidth / 2);
                }
                RectF rectF = new RectF(thumbCenterX - thumbWidth / 2, 0, thumbCenterX + thumbWidth / 2, thumbHeight);
                thumbBgPaint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(rectF, ScreenUtil.dip2px(context, 5.3f), ScreenUtil.dip2px(context, 5.3f), thumbBgPaint);
                // Two short vertical separators at fixed 22.7dp and 45.3dp offsets inside the box.
                canvas.drawLine(thumbCenterX - thumbWidth / 2 + ScreenUtil.dip2px(context, 45.3f), ScreenUtil.dip2px(context, 10), thumbCenterX - thumbWidth / 2 + ScreenUtil.dip2px(context, 45.3f), ScreenUtil.dip2px(context, 24), thumbPaint);
                canvas.drawLine(thumbCenterX - thumbWidth / 2 + ScreenUtil.dip2px(context, 22.7f), ScreenUtil.dip2px(context, 13), thumbCenterX - thumbWidth / 2 + ScreenUtil.dip2px(context, 22.7f), ScreenUtil.dip2px(context, 21), thumbPaint);
                // thumbPaint is retuned for each text: the default typeface at a small size for
                // the times, a medium typeface at a larger size for the value, and a smaller size
                // for the unit. Every draw sets these again before use.
                thumbPaint.setTextSize(ScreenUtil.sp2px(context, 9.6f));
                thumbPaint.setTypeface(null);
                long time = spo2s.get(touchIndex).getTime();
                String startTime = DateUtil.formatHm(time);
                // A slot covers ten minutes, so the end time is the entry time plus 600000 ms;
                // DateUtil.formatHm formats both.
                String stopTime = DateUtil.formatHm(time + 10L * 60L * 1000L);
                canvas.drawText(startTime, thumbCenterX - thumbWidth / 2 + ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 12), thumbPaint);
                canvas.drawText(stopTime, thumbCenterX - thumbWidth / 2 + ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 28), thumbPaint);

                thumbPaint.setTextSize(ScreenUtil.sp2px(context, 17.6f));
                thumbPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                String centerStr = rate.getAvgHypoxiaTime() + "";
                // The width is measured before the size change, and the unit is placed after it,
                // so the unit follows the number whatever its digit count.
                float centerW = thumbPaint.measureText(centerStr);
                canvas.drawText(centerStr, thumbCenterX - thumbWidth / 2 + ScreenUtil.dip2px(context, 55.3f), ScreenUtil.dip2px(context, 23), thumbPaint);
                thumbPaint.setTextSize(ScreenUtil.sp2px(context, 8.8f));
                canvas.drawText(context.getString(R.string.app_spo2_hypoxia_time_unit2), thumbCenterX - thumbWidth / 2 + centerW + ScreenUtil.dip2px(context, 57.3f), ScreenUtil.dip2px(context, 22), thumbPaint);
            }
            // Called on every draw with data, including redraws from the colour setters, with
            // touchIndex or -1.
            if (listener != null) {
                listener.onTouch(touchIndex);
            }
        } else {//无数据，绘制文字
            String textStr = context.getResources().getString(R.string.app_no_data);
            float emptyWidth = emptyPaint.measureText(textStr);
            // The empty text is centred horizontally and in the plot area below the buoy strip,
            // then moved down 7dp.
            canvas.drawText(textStr, width / 2 - emptyWidth / 2, topHeight + thumbHeight + (height - topHeight - thumbHeight - bottomTextHeight) / 2 + ScreenUtil.dip2px(context, 7), emptyPaint);
        }
        // Restores the layer saved before the data check, in both the data and the empty case.
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press selects a slot at once but shows it only after the 500 ms hold check. Moving to
        // another slot before that cancels the selection and hands the gesture back to the parent;
        // moving after it drags the buoy.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchFlag = true;
            // The slot is x truncated toward zero, then clamped to 0..41. Example: x 300 with
            // leftTextWidth + touchPadding = 105 and itemWidth 23.4 gives 195 / 23.4 ≈ 8.3, so
            // slot 8; touches left of the plot give slot 0.
            int p = (int) ((event.getX() - leftTextWidth - touchPadding) / itemWidth);
            if (p < 0) {
                p = 0;
            } else if (p > 41) {
                p = 41;
            }
            // Only a changed slot posts the hold check. After a gesture that ended with up or
            // cancel, touchPos is -1, so the next press posts it.
            if (touchPos != p) {
                touchPos = p;
                postDelayed(runnable, 500);
            }
            super.onTouchEvent(event);
            // Returning true claims the gesture, so the later move and up events are delivered
            // here.
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int p = (int) ((event.getX() - leftTextWidth - touchPadding) / itemWidth);
            if (p < 0) {
                p = 0;
            } else if (p > 41) {
                p = 41;
            }
            if (p != touchPos) {
                if (flag) {//表示正在滑动血氧图表
                    // While dragging, the parent is told not to intercept, so it cannot take over
                    // the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touchPos = p;
                    invalidate();
                    return true;
                } else {
                    //未进入滑动状态，隐藏浮标
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Leaving the pressed slot before the hold check fires cancels the press. With
                    // touchFlag false, dismissBuoys hides any buoy, and the pending runnable later
                    // finds nothing to arm.
                    flag = false;
                    touchFlag = false;
                    dismissBuoys();
                    return super.onTouchEvent(event);
                }
            } else {
                // Same slot: keep the gesture while dragging; otherwise use the default handling.
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
            }
        } else {
            //允许父view拦截触摸事件
            getParent().requestDisallowInterceptTouchEvent(false);
            // Every other action, including up and cancel, ends the gesture: the pending hold
            // check is dropped, the drag state is cleared and the buoy is hidden.
            removeCallbacks(runnable);
            flag = false;
            touchFlag = false;
            dismissBuoys();
            return super.onTouchEvent(event);//这句话必须调用，否则无法响应onclick事件
        }

    }


    /**
     * Maps a value and a slot to pixel coordinates, truncated to int. Values below 0 sit on the
     * baseline and values above 300 on the top line. Example: value 150 with itemHeight 1 and a
     * top offset of 78 gives y = 78 + 150 = 228.
     */
    private Point getPoint(int averageValue, int pos) {
        Point point = new Point();
        point.x = (int) (leftTextWidth + touchPadding + pos * itemWidth);//横向位置
        if (averageValue < 0) {
            point.y = (int) (height - bottomTextHeight);
        } else if (averageValue > 300) {
            point.y = (int) (topHeight + thumbHeight);
        } else {
            point.y = (int) (thumbHeight + topHeight + (300 - averageValue) * itemHeight);
        }
        return point;
    }

    /**
     * Holds the view only through a weak reference, so a post still in the queue does not keep a
     * discarded view reachable; when the view is gone it does nothing.
     */
    private static class MyRunnable implements Runnable {
        private final WeakReference<Spo2TimeView> reference;

        MyRunnable(Spo2TimeView heartRateView) {
            reference = new WeakReference<>(heartRateView);
        }

        @Override
        public void run() {
            Spo2TimeView heartRateView = reference.get();
            if (heartRateView != null) {
                heartRateView.checkMove();
            }
        }
    }

    /**
     * Callback that receives the selected list index, or -1, after each draw with data.
     */
    public interface TouchListener {
        void onTouch(int position);
    }
}
