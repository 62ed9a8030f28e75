/*
 * Draws an altitude curve from an int array as a smoothed line over a gradient fill. On a held
 * touch, it shows a marker and a floating box with the minute number and value of the nearest
 * sample. setData stores the samples and range and derives per-sample pixel sizes, which onMeasure
 * recomputes from the measured size; getPoint maps a sample to pixels, and onDraw builds both
 * paths from it. ACTION_DOWN picks an index and posts a delayed MyRunnable; only if the finger is
 * still down 500 ms later does checkMove arm dragging, so ACTION_MOVE moves the marker instead of
 * letting the parent scroll. Each redraw reports the current marker index to the TouchListener.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.utils.ScreenUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;

import java.lang.ref.WeakReference;

public class SportAltiduteView2 extends View {
    private static final String tag = "SportChartView";

    private int textColor;
    private int lineColor;
    private int bottomColor;

    private Paint textPaint;
    private Paint linePaint;
    private Paint valuePaint;
    private Paint bgPaint;
    private Paint thumbBgPaint;
    private Paint thumbTextPaint;

    private float height;
    private float width;

    /**
     * Samples in plotting order; sample i is drawn at horizontal slot i, with its value placed
     * between max and min.
     */
    private int[] datas;

    private int max = 100;
    private int min = 0;

    /**
     * Index of the sample under the marker, or -1 when the marker and box are hidden; onDraw draws
     * them only for 0 through datas.length - 1.
     */
    private int buoysIndex = -1;
    float thumbWidth;  // 悬浮框宽度

    float thumbHeight; // 悬浮框高度

    float topHeight; // 顶部padding

    float bottomHeight; // 底部padding

    /**
     * Pixels per unit of value: the plot height left after the box area and both paddings, divided
     * by (max - min).
     */
    float itemHeigh;

    private TouchListener listener;
    private final Context context;

    public SportAltiduteView2(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public SportAltiduteView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public SportAltiduteView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }
    public void setTextColor(int color) {
        textColor = color;
        textPaint.setColor(color);
        invalidate();
    }

    public void setLineColor(int color) {
        lineColor = color;
        linePaint.setColor(color);
        invalidate();
    }

    /**
     * The fill gradient is rebuilt in every onDraw, so storing the color and redrawing is enough.
     */
    public void setBottomColor(int color) {
        bottomColor = color;

        invalidate();
    }
    private boolean isMetric;
    /**
     * size becomes the number of gaps between samples, so the first and last samples land on the
     * two touch-padding edges; 11 samples give size 10, a single sample still uses 1, and null or
     * empty data falls back to 20. Item sizes are recomputed here because this may run after
     * onMeasure.
     */
    public void setData(int[] data, int max, int min,boolean isMetric) {
        datas = data;
        if (datas != null && datas.length > 0)
            size = Math.max(datas.length - 1, 1);
        else
            size = 20;
        this.max = max;
        this.min = min;
        this.isMetric = isMetric;
        if (height >= 0)
            itemHeigh = (height - thumbHeight - topHeight - bottomHeight) / (max - min);
        itemWidth = (width - leftWidth - touchPadding * 2) / size;
        invalidate();
    }

    /**
     * 释放资源占用
     */
    public void release() {

        // Cancels a pending hold check so it cannot arm dragging after release.
        if (runnable != null) {
            removeCallbacks(runnable);
        }
        listener = null;
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the marker only when no touch is in progress; touchFlag is cleared either way, so a
     * later call hides a marker that is still shown.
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

    private void init(Context context, AttributeSet attrs) {
        // Colors are read from the SportStepView attribute set by position, each falling back to a
        // color resource when unset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SportStepView);
        textColor = typedArray.getColor(2, getResources().getColor(R.color.nor_cl_band_text));
        lineColor = typedArray.getColor(1, getResources().getColor(R.color.nor_di_band_chat));
        bottomColor = typedArray.getColor(0, getResources().getColor(R.color.nor_cl_band_bottom));
        typedArray.recycle();

        leftWidth = ScreenUtil.dip2px(context, 0);
        touchPadding = ScreenUtil.dip2px(context, 5);
        bottomHeight = ScreenUtil.dip2px(context, 4);

        TypedValue typedValueThW = new TypedValue();
        // The dimension resource is read as a raw float and converted from dp here.
        getResources().getValue(R.dimen.band_sport_step_width, typedValueThW, true);
        thumbWidth = ScreenUtil.dip2px(context, typedValueThW.getFloat());
        thumbHeight = ScreenUtil.dip2px(context, 34);
        topHeight = ScreenUtil.dip2px(context, 35);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));
        textPaint.setColor(textColor);

        thumbBgPaint = new Paint();
        thumbBgPaint.setAntiAlias(true);
        thumbBgPaint.setColor(Color.parseColor("#1871f6"));
        thumbBgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1));
        thumbBgPaint.setStyle(Paint.Style.FILL);

        thumbTextPaint = new Paint();
        thumbTextPaint.setAntiAlias(true);
        thumbTextPaint.setColor(Color.parseColor("#ffffff"));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.height_driver, typedValue, true);
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context, typedValue.getFloat()));

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        // Rounds the joins of the value stroke with a 20 px radius, on top of the bezier
        // smoothing.
        PathEffect effects = new CornerPathEffect(20);
        valuePaint.setPathEffect(effects);
        valuePaint.setStrokeWidth(ScreenUtil.dip2px(context, 1));
        valuePaint.setColor(Color.parseColor("#1871f6"));
        valuePaint.setStyle(Paint.Style.STROKE);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        // MyRunnable holds the view weakly, so a callback still queued on the view does not keep
        // it strongly reachable.
        runnable = new MyRunnable(this);
    }

    /**
     * Runs 500 ms after ACTION_DOWN. If the finger is still down, setting flag lets ACTION_MOVE
     * move the marker, and the redraw shows the marker index chosen on ACTION_DOWN.
     */
    private void checkMove() {
        if (touchFlag) {
            flag = true;
            invalidate();
        }
    }

    int size = 20;
    float leftWidth; // 左侧padding
    float itemWidth; // 每个item的宽度
    float touchPadding; // 触点属性

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used as the final size whatever the measure mode. Example: width 1080
        // px, leftWidth 0, touchPadding 15 px and size 10 give itemWidth (1080 - 30) / 10 = 105
        // px.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) width, (int) height);
        itemHeigh = (height - thumbHeight - topHeight - bottomHeight) / (max - min);
        itemWidth = (width - leftWidth - touchPadding * 2) / size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (datas != null && datas.length > 0) {
            // 画海拔曲线
            Point point1, point2;
            // path is the visible curve; bgPath follows it 0.5 dp lower and is later closed down
            // to the bottom padding to form the filled area.
            Path path = new Path();
            Path bgPath = new Path();
            for (int i = 0; i < datas.length; i++) {
                // Each step draws a cubic from sample i to sample i + 1 with both control points
                // at the horizontal midpoint, one at each end's height, so the curve is flat at
                // every sample. On the last sample point2 equals point1 and the cubic has zero
                // length.
                point1 = getPoint(datas[i], i);
                if (i < datas.length - 1) {
                    point2 = getPoint(datas[i + 1], i + 1);
                } else {
                    point2 = point1;
                }
                int hX = (point1.x + point2.x) / 2;
                int offset = (point2.y - point1.y) / 4;
                if (i == 0) {
                    path.moveTo(point1.x, point1.y);
                    bgPath.moveTo(point1.x, point1.y + ScreenUtil.dip2px(context, 0.5f));
                }
                path.cubicTo(hX, point1.y, hX, point2.y, point2.x, point2.y);
                bgPath.cubicTo(hX, point1.y + ScreenUtil.dip2px(context, 0.5f), hX, point2.y + ScreenUtil.dip2px(context, 0.5f), point2.x, point2.y + ScreenUtil.dip2px(context, 0.5f));
            }
            // Closes the fill: down from the last sample to the bottom line, left to the first
            // sample's x, then up to the first sample's shifted height.
            bgPath.lineTo(leftWidth + touchPadding + (datas.length - 1) * itemWidth, height - bottomHeight);
            bgPath.lineTo(leftWidth + touchPadding, height - bottomHeight);
            bgPath.lineTo(leftWidth + touchPadding, topHeight + thumbHeight + (max - datas[0]) * itemHeigh + ScreenUtil.dip2px(context, 0.5f));
            // 填充
            bgPaint.setShader(new LinearGradient(0, thumbHeight + topHeight, 0, height - bottomHeight, Color.parseColor("#801871f6"), bottomColor, Shader.TileMode.CLAMP));
            // The fill is drawn before the stroke so the curve stays on top; the gradient runs
            // from a translucent curve color at the plot top to bottomColor at the bottom, clamped
            // beyond.
            canvas.drawPath(bgPath, bgPaint);
            canvas.drawPath(path, valuePaint);
            // 画触摸提示信息
            if (buoysIndex >= 0 && buoysIndex < datas.length) {
                // 阴影线条
                canvas.drawLine(leftWidth + touchPadding + (buoysIndex * itemWidth), topHeight + thumbHeight, leftWidth + touchPadding + (buoysIndex * itemWidth), height - bottomHeight, thumbBgPaint);

                // A 4 dp white circle under a 2.5 dp circle in the marker color forms a ringed
                // dot, at the height getPoint gives that sample.
                canvas.drawCircle(leftWidth + touchPadding + (buoysIndex * itemWidth), topHeight + thumbHeight + (max - datas[buoysIndex]) * itemHeigh, ScreenUtil.dip2px(context, 4f), thumbTextPaint);
                canvas.drawCircle(leftWidth + touchPadding + (buoysIndex * itemWidth), topHeight + thumbHeight + (max - datas[buoysIndex]) * itemHeigh, ScreenUtil.dip2px(context, 2.5f), thumbBgPaint);

                // The box is centered on the marker but kept inside the view; with thumbWidth 300
                // px and the marker at x 100, x would be -50 and is clamped to leftWidth.
                float x = leftWidth + touchPadding + (buoysIndex * itemWidth) - thumbWidth / 2;// 悬浮框左侧x坐标
                if (x < leftWidth) {
                    x = leftWidth;
                } else if (x > width - thumbWidth) {
                    x = width - thumbWidth;
                }
                canvas.drawRoundRect(new RectF(x, topHeight, x + thumbWidth, topHeight + thumbHeight), ScreenUtil.dip2px(context, 5.3f), ScreenUtil.dip2px(context, 5.3f), thumbBgPaint);
                // 卡尺时间
                thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 9.6f));
                // thumbTextPaint is shared by the dot, the divider and three texts, so size and
                // typeface are reset before each text. The label shows buoysIndex + 1, so sample 0
                // reads as minute 1.
                thumbTextPaint.setTypeface(Typeface.DEFAULT);
                canvas.drawText(context.getString(R.string.app_di_minute) + (buoysIndex + 1) + getResources().getString(R.string.app_min_unit2), x + ScreenUtil.dip2px(context, 9.7f), topHeight + ScreenUtil.dip2px(context, 22), thumbTextPaint);
                // 分割线
                canvas.drawLine(x + ScreenUtil.dip2px(context, 68), topHeight + ScreenUtil.dip2px(context, 10), x + ScreenUtil.dip2px(context, 68),topHeight+ScreenUtil.dip2px(context, 24) , thumbTextPaint);
                // 海拔值
                thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 17.6f));
                thumbTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                // The measured width of the value places the unit just after it.
                float slx = thumbTextPaint.measureText(datas[buoysIndex] + "");
                canvas.drawText(datas[buoysIndex] + "", x + ScreenUtil.dip2px(context, 78), topHeight + ScreenUtil.dip2px(context, 23), thumbTextPaint);
                // 海拔单位
                thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 8.8f));
                canvas.drawText(context.getString(isMetric ? R.string.app_altitude_unit : R.string.app_altitude_unit2), x + ScreenUtil.dip2px(context, 79) + slx, topHeight + ScreenUtil.dip2px(context, 22), thumbTextPaint);

            }
            // Called on every draw, not only on change, and with -1 once the marker is dismissed.
            if (listener != null) {
                listener.onTouch(buoysIndex);
            }
        }
    }

    /**
     * x counts slots from the left paddings; y is measured down from the plot top, so max sits at
     * topHeight + thumbHeight and each unit below it drops by itemHeigh. Both are truncated to
     * int.
     */
    private Point getPoint(int data, int i) {
        Point point = new Point();
        point.x = (int) (leftWidth + touchPadding + i * itemWidth);
        point.y = (int) (topHeight + thumbHeight + (max - data) * itemHeigh);
        return point;
    }

    /**
     * touchFlag is true from ACTION_DOWN until the gesture ends or turns into a scroll; flag is
     * true once the hold has passed and the marker follows the finger.
     */
    private boolean touchFlag;
    private boolean flag;

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (datas == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {//点击
            touchFlag = true;
            // The touch x is clamped to the view, converted to the nearest slot, then clamped to a
            // valid index. Example: touchPadding 15 px, itemWidth 50 px and x 90 give round(75 /
            // 50) = 2.
            float x2 = event.getX();//触点位置
            if (x2 < leftWidth) {
                x2 = leftWidth;
            } else if (x2 > width) {
                x2 = width;
            }
            int index = Math.round((x2 - leftWidth - touchPadding) / itemWidth);
            if (index < 0) {
                index = 0;
            } else if (index > datas.length - 1) {
                index = datas.length - 1;
            }
            // A new index restarts the hold timer; no redraw is requested here. Returning true
            // keeps the later events of this gesture coming to this view.
            if (index != buoysIndex) {
                buoysIndex = index;
                removeCallbacks(runnable);
                postDelayed(runnable, 500);
            }
            super.onTouchEvent(event);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x2 = event.getX();
            if (x2 < leftWidth) {
                x2 = leftWidth;
            } else if (x2 > width) {
                x2 = width;
            }
            int index = Math.round((x2 - leftWidth - touchPadding) / itemWidth);
            if (index < 0) {
                index = 0;
            } else if (index > datas.length - 1) {
                index = datas.length - 1;
            }
            // While scrubbing, the parent is told not to intercept, so it cannot take the drag as
            // a scroll. Reaching another slot before the hold has passed counts as a scroll: the
            // marker is hidden, the parent may intercept, and the pending check finds touchFlag
            // false and does nothing.
            if (index != buoysIndex) {
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    buoysIndex = index;
                    invalidate();
                    return true;
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    touchFlag = false;
                    dismissBuoys();
                    return super.onTouchEvent(event);
                }
            } else {
                // Moving within the same slot keeps the gesture in either phase; only while
                // scrubbing is the event consumed here.
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return super.onTouchEvent(event);
            }
        } else {
            // UP, CANCEL and any other action end the gesture: both flags are cleared, the parent
            // may intercept again, and the marker is hidden.
            getParent().requestDisallowInterceptTouchEvent(false);
            flag = false;
            touchFlag = false;
            dismissBuoys();
            return super.onTouchEvent(event);
        }
    }

    private MyRunnable runnable;

    private static class MyRunnable implements Runnable {
        private final WeakReference<SportAltiduteView2> reference;

        MyRunnable(SportAltiduteView2 view) {
            this.reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            SportAltiduteView2 view = reference.get();
            if (view != null) {
                view.checkMove();
            }
        }
    }

    /**
     * Receives the marker index from each onDraw, -1 meaning no marker.
     */
    public interface TouchListener {
        void onTouch(int index);
    }
}
