/*
 * Draws a smoothed, filled line chart of per-minute values and lets the user press and drag to
 * pick one point, which gets a marker and a rounded label with the minute number and the formatted
 * value. setData supplies the values and the top of the scale, and onMeasure turns the view size
 * into pixels per value unit and per step. onDraw maps each value through getPoint to build the
 * curve and a gradient fill under it. onTouchEvent snaps the touch x to the nearest index and
 * starts a 500 ms MyRunnable; if the finger is still down when it fires, drags move the marker and
 * the parent is kept from intercepting. A move to another index before that hands the gesture back
 * and hides the marker.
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
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.utils.FloatUtil;
import com.eltavel.fitup.utils.ScreenUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;

import java.lang.ref.WeakReference;

public class SportCalorieView2 extends View {

    private final String tag = "SportCalorieView";
    private final Context context;
    private Paint textPaint;
    private int textColor;
    private int lineColor;
    private int bottomColor;
    private float width, height;
    /**
     * One value per point along x, drawn left to right; when null or empty nothing is drawn.
     */
    private float[] datas;

    /**
     * max is drawn at the top of the plot area and min stays 0, so the vertical scale is the
     * drawable height divided by max.
     */
    private float max = 1f, min = 0f;
    /**
     * Pixels per value unit, recomputed in onMeasure.
     */
    private float itemHeigh;
    /**
     * Horizontal distance between neighbouring points, recomputed in onMeasure.
     */
    private float itemWidth;
    private Paint linePaint;
    private Paint valuePaint;
    private float leftWidth;
    private float touchPadding;
    private float bottomHeight;
    /**
     * Index of the selected point, or -1 when no marker is shown.
     */
    private int buoysIndex = -1;
    private Paint thumbBgPaint, thumbTextPaint;
    private float thumbWidth, thumbHeight;
    private float topHeight;
    /**
     * True from a press until the gesture ends or is handed back; checkMove acts only while it is
     * true.
     */
    private boolean touchFlag;
    /**
     * Set by the delayed runnable once a press has been held; while true, drags move the marker
     * instead of being passed on.
     */
    private boolean flag;
    private TouchListener listener;
    /**
     * Number of gaps between points along x, which is one less than the value count.
     */
    private int size = 20;
    private Paint bgPaint;
    private MyRunnable runnable;
    private SportChartPopUpListener popListener;

    public SportCalorieView2(Context context) {
        super(context);
        this.context = context;
        init(context,null);
    }

    public SportCalorieView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context,attrs);
    }

    public SportCalorieView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context,attrs);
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

    public void setBottomColor(int bottomColor) {
        this.bottomColor = bottomColor;
        invalidate();
    }

    /**
     * With 31 values size becomes 30, with one value it becomes 1, and with none it falls back to
     * 20. requestLayout makes onMeasure recompute itemWidth and itemHeigh from the new size and
     * max.
     */
    public void setData(float[] datas, float max) {
        this.datas = datas;
        if (datas != null && datas.length > 0) {
            size = Math.max(datas.length - 1, 1);
        } else {
            size = 20;
        }
        this.max = max;
        requestLayout();
        invalidate();
    }

    /**
     * Cancels a pending hold check so checkMove cannot run later, and drops the listener so onDraw
     * stops reporting indices.
     */
    public void release() {
        if (runnable != null) {
            removeCallbacks(runnable);
        }
        listener = null;
    }

    /**
     * Hides the marker only when no press is in progress, then always clears touchFlag. Callers
     * set touchFlag to false first, so the marker is hidden on those paths.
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

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    /**
     * Colour attributes are read by index: 0 is the fill bottom, 1 the line and 2 the text, each
     * with a colour resource as fallback. The label width comes from a float dimen that is treated
     * as dp.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SportCalorieView);
        textColor = typedArray.getColor(2, getResources().getColor(R.color.nor_cl_band_text));
        lineColor = typedArray.getColor(1, getResources().getColor(R.color.nor_di_band_chat));
        bottomColor = typedArray.getColor(0, getResources().getColor(R.color.nor_cl_band_bottom));
        typedArray.recycle();
        leftWidth = ScreenUtil.dip2px(context, 0);
        touchPadding = ScreenUtil.dip2px(context,5);
        bottomHeight = ScreenUtil.dip2px(context, 4);
        TypedValue valueDriver=new TypedValue();
        getResources().getValue(R.dimen.band_sport_calorie_width, valueDriver,true);
        thumbWidth =
                ScreenUtil.dip2px(context, valueDriver.getFloat());
        thumbHeight = ScreenUtil.dip2px(context, 34);
        topHeight = ScreenUtil.dip2px(context, 3);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));
        textPaint.setColor(textColor);
        thumbBgPaint = new Paint();
        thumbBgPaint.setAntiAlias(true);
        thumbBgPaint.setColor(Color.parseColor("#ec8b00"));
        thumbBgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1));
        thumbBgPaint.setStyle(Paint.Style.FILL);
        thumbTextPaint = new Paint();
        thumbTextPaint.setAntiAlias(true);
        thumbTextPaint.setColor(Color.parseColor("#ffffff"));
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        TypedValue valueHeight=new TypedValue();
        getResources().getValue(R.dimen.height_driver, valueHeight,true);
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context,valueHeight.getFloat() ));
        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        // Rounds the joins of the stroked curve.
        valuePaint.setPathEffect(new CornerPathEffect(20));
        valuePaint.setStrokeWidth(ScreenUtil.dip2px(context, 1));
        valuePaint.setColor(Color.parseColor("#ec8b00"));
        valuePaint.setStyle(Paint.Style.STROKE);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        // Created once so that removeCallbacks can cancel the same instance that was posted.
        runnable = new MyRunnable(this);
    }

    /**
     * Runs 500 ms after a press picked a new index. If the finger is still down, it enables drag
     * mode and redraws, which is when the marker first appears.
     */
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
        // For example, height 200 px less thumb 68, top 6 and bottom 8 leaves 118 px; with max 10
        // that gives 11.8 px per unit.
        itemHeigh = (height - thumbHeight - topHeight - bottomHeight) / (max - min);
        // For example, width 330 px less two 10 px paddings leaves 310 px; over 30 gaps that gives
        // about 10.33 px per step.
        itemWidth = (width - leftWidth - touchPadding * 2) / size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (datas == null || datas.length <= 0) {
            return;
        }
        // path is the stroked line; bgPath follows the same curve shifted 0.5 dp down and is then
        // closed to the baseline to make the filled area.
        Path path = new Path();
        Path bgPath = new Path();
        for (int i = 0; i < datas.length; i++) {
            Point p1 = getPoint(datas[i], i);
            Point p2 = p1;
            if (i < datas.length - 1) {
                p2 = getPoint(datas[i + 1], (i + 1));
            }
            // Both control points sit at the middle x with the start and end heights, which gives
            // flat tangents at every point. On the last pass p2 equals p1, so that segment has no
            // length.
            int cX = (p2.x + p1.x) / 2;
            if (i == 0) {
                path.moveTo(p1.x, p1.y);
                bgPath.moveTo(p1.x, p1.y + ScreenUtil.dip2px(context,0.5f));
            }
            path.cubicTo(cX, p1.y, cX, p2.y, p2.x, p2.y);
            bgPath.cubicTo(cX, p1.y + ScreenUtil.dip2px(context,0.5f), cX, p2.y + ScreenUtil.dip2px(context,0.5f), p2.x, p2.y + ScreenUtil.dip2px(context,0.5f));
        }
        // Closes the fill straight down to the baseline at the last point, back to the first x,
        // and up to the first point.
        bgPath.lineTo((leftWidth+touchPadding + (datas.length - 1) * itemWidth), height - bottomHeight);
        bgPath.lineTo(leftWidth+touchPadding, height - bottomHeight);
        bgPath.lineTo(leftWidth+touchPadding, topHeight + thumbHeight+((max-datas[0])*itemHeigh-ScreenUtil.dip2px(context,0.5f)));
        // The fill fades from a half-transparent orange at the top of the plot area to bottomColor
        // at the baseline.
        bgPaint.setShader(new LinearGradient(0, thumbHeight+topHeight, 0, height - bottomHeight, Color.parseColor("#80ec8b00"), bottomColor, Shader.TileMode.CLAMP));
        canvas.drawPath(bgPath, bgPaint);
        canvas.drawPath(path, valuePaint);
        if (buoysIndex >= 0 && buoysIndex < datas.length) {
            float value = datas[buoysIndex];
            canvas.drawLine((leftWidth+touchPadding + buoysIndex * itemWidth), thumbHeight, (leftWidth+touchPadding + buoysIndex * itemWidth), height - bottomHeight, thumbBgPaint);
            // White outer dot with a smaller orange dot on top forms a ring on the selected point.
            canvas.drawCircle((leftWidth+touchPadding + buoysIndex * itemWidth), topHeight + thumbHeight+((max-value)*itemHeigh), ScreenUtil.dip2px(context,4), thumbTextPaint);
            canvas.drawCircle((leftWidth+touchPadding + buoysIndex * itemWidth), topHeight + thumbHeight+((max-value)*itemHeigh), ScreenUtil.dip2px(context,2.5f), thumbBgPaint);
            // Centres the label on the point and clamps it into the view. With thumbWidth 200 and
            // index 0, tempX is -100 and is clamped to leftWidth.
            float tempX=leftWidth + buoysIndex * itemWidth - thumbWidth / 2;
            float thumbX = tempX < leftWidth ?
                    leftWidth : (tempX > width - thumbWidth ? width - thumbWidth : tempX);
            canvas.drawRoundRect(new RectF(thumbX, 0, thumbX + thumbWidth, thumbHeight), ScreenUtil.dip2px(context, 5.3f), ScreenUtil.dip2px(context, 5.3f), thumbBgPaint);
            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context,9.6f));
            // The minute shown is one-based, so index 0 reads as minute 1.
            canvas.drawText(context.getString(R.string.app_di_minute) + (buoysIndex + 1) + " " + getResources().getString(R.string.app_min_unit2), thumbX + ScreenUtil.dip2px(context, 9.7f), ScreenUtil.dip2px(context, 22), thumbTextPaint);
            canvas.drawLine(thumbX + ScreenUtil.dip2px(context, 68), ScreenUtil.dip2px(context, 10), thumbX + ScreenUtil.dip2px(context, 68), ScreenUtil.dip2px(context, 24), thumbTextPaint);
            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context,17.6F));
            thumbTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
            String calorieString = "" + FloatUtil.parser1(value);
            // The value text is measured so the unit text can be placed right after it.
            float valueLength = thumbTextPaint.measureText("" + calorieString);
            canvas.drawText("" + calorieString, thumbX + ScreenUtil.dip2px(context, 78), ScreenUtil.dip2px(context, 23), thumbTextPaint);
            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context,8.8f));
            canvas.drawText(context.getString(R.string.app_min_calorie_unit2), thumbX + ScreenUtil.dip2px(context, 79) + valueLength, ScreenUtil.dip2px(context, 22), thumbTextPaint);
        }
        // Reports the current index after every draw, including -1 when nothing is selected.
        if (listener != null) {
            listener.onTouch(buoysIndex);
        }
    }

    /**
     * x steps from the left padding by itemWidth, and y is measured down from the plot top by (max
     * - value) units. For example, value 4 with max 10 and 11.8 px per unit gives 70.8 px below
     * the plot top, truncated to int.
     */
    private Point getPoint(float minute, int index){
        Point point = new Point();
        point.x = (int)(leftWidth+touchPadding + index * itemWidth);
        point.y = (int) (topHeight + thumbHeight+((max-minute)*itemHeigh));
        return point;
    }

    /**
     * Holds the view weakly so that a pending post does not keep the view reachable.
     */
    private static class MyRunnable implements Runnable {
        private final WeakReference<SportCalorieView2> reference;

        MyRunnable(SportCalorieView2 view) {
            this.reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            SportCalorieView2 view = reference.get();
            if (view != null) {
                view.checkMove();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (datas == null) {
            return super.onTouchEvent(event);
        }
        // On press, x is clamped to the view, snapped to the nearest index and clamped to the data
        // range. For example, x 52 with 10 px padding and about 10.33 px steps gives round(4.07) =
        // 4. The hold timer restarts only when the index changes, and returning true keeps later
        // events coming to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchFlag = true;
            float dX = event.getX();
            if (dX < leftWidth) {
                dX = leftWidth;
            } else if (dX > width) {
                dX = width;
            }
            float xx = dX - leftWidth-touchPadding;
            int index = Math.round(xx / itemWidth);
            if (index < 0) {
                index = 0;
            }
            if (index > datas.length - 1) {
                index = datas.length - 1;
            }
            if (index != buoysIndex) {
                buoysIndex = index;
                removeCallbacks(runnable);
                postDelayed(runnable, 500);
            }
            super.onTouchEvent(event);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dX = event.getX();
            if (dX < leftWidth) {
                dX = leftWidth;
            } else if (dX > width) {
                dX = width;
            }
            float xx = dX - leftWidth-touchPadding;
            int index = Math.round(xx / itemWidth);
            if (index < 0) {
                index = 0;
            } else if (index > datas.length - 1) {
                index = datas.length - 1;
            }
            // A new index while in drag mode moves the marker. Before drag mode, the gesture goes
            // back to the parent and the marker is hidden; the pending runnable then finds
            // touchFlag false and does nothing.
            if (index != buoysIndex) {
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    buoysIndex = index;
                    invalidate();
                    return true;
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                touchFlag = flag;
                dismissBuoys();
                return super.onTouchEvent(event);
            }
            // At the same index, drag mode keeps the parent from intercepting; otherwise the event
            // goes to the default handling.
            if (flag) getParent().requestDisallowInterceptTouchEvent(true);
            else return super.onTouchEvent(event);
            return true;
        } else {
            // Release, cancel and any other action end the gesture: both flags are cleared and the
            // marker is hidden.
            getParent().requestDisallowInterceptTouchEvent(false);
            flag = false;
            touchFlag = false;
            dismissBuoys();
            return super.onTouchEvent(event);
        }
    }

    public interface TouchListener {
        void onTouch(int index);
    }

}
