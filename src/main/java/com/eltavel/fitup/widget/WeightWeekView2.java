/*
 * Draws a week of averaged weight records as a chart and reports a long-pressed day to a listener.
 * setData or the animated draw(max, min) set the weight range, which fixes the pixels per weight
 * unit that getPoint uses to place every point. onDraw draws a dashed target line, date labels, a
 * filled curve for each unbroken run of in-range values, and a dashed curve bridging the
 * neighbouring values. onTouchEvent and a delayed MyRunnable share touchFlag, flag, dIndex and
 * buoysIndex to decide between a long-press selection and letting the parent scroll.
 */
package com.eltavel.fitup.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.eltavel.fitup.R;
import com.eltavel.fitup.health.model.WeightStatics;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class WeightWeekView2 extends View {

    private int textColor, lineColor, targetColor, valueColor, cableColor, emptyColor, shadowColor1, shadowColor2, thumbBgColor, pointColor;
    /**
     * The weight range shown between topHeight and the date strip; max must stay above min, since
     * itemHeight divides by their difference and equal values would make it infinite.
     */
    private float max = 75, min = 30, target = 50;
    /**
     * itemHeight is pixels per weight unit and itemWidth is pixels per day column.
     */
    private float topHeight, bottomHeight, itemWidth, itemHeight;
    private float width, height, sWidth, leftPadding, leftWidth;
    private List<WeightStatics> weights;
    private float buoysWidth, tWidth;
    private final Context context;
    private Paint textPaint, linePaint, targetPaint, valuePaint, cablePaint, emptyPaint, shadowPaint, thumbBgPaint, pointPaint;

    /**
     * Weights just before and after the shown week; when positive, the dashed curve starts at the
     * left edge and ends at the right edge at these heights.
     */
    private float preValue, nextValue;
    /**
     * Index of the day whose marker is shown, or -1 when none.
     */
    private int buoysIndex = -1;
    /**
     * touchFlag means a finger is down and still claiming the gesture; flag means the long press
     * has fired and the marker follows the finger.
     */
    private boolean touchFlag, flag;
    /**
     * Column under the finger, which checkMove turns into the selection when the long press fires.
     */
    private int dIndex;
    private Point firstPoint;
    private Runnable runnable;
    private TouchListener listener;

    public WeightWeekView2(Context context) {
        this(context, null);
    }

    public WeightWeekView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeightWeekView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    /**
     * ObjectAnimator in draw() calls this setter by the property name "max" on every frame, so its
     * name and signature must stay; each call recomputes itemHeight so points rescale smoothly.
     */
    public void setMax(float max) {
        this.max = max;
        this.itemHeight = (height - topHeight - bottomHeight) / (this.max - this.min);
        invalidate();
    }

    /**
     * Animated under the property name "min" in the same way as setMax.
     */
    public void setMin(float min) {
        this.min = min;
        this.itemHeight = (height - topHeight - bottomHeight) / (this.max - this.min);
        invalidate();
    }

    /**
     * Turns the horizontal scroll offset into a day column, clamped to 0..size, or to 0..7 with no
     * data. Example: itemWidth 100, leftWidth 50, scrollX 260 gives round(2.1) = 2.
     */
    public int getScrollPos() {
        int scroll = (int) Math.round((getScrollX() - leftWidth - leftPadding) / itemWidth);
        if (scroll < 0) {
            scroll = 0;
        }
        if (weights != null) {
            if (scroll > weights.size()) {
                scroll = weights.size();
            }
        } else {
            if (scroll > 7) {
                scroll = 7;
            }
        }
        return scroll;
    }

    /**
     * itemHeight depends on height, so calling this before the first measure leaves it computed
     * from a zero height until onMeasure recomputes it.
     */
    public void setData(List<WeightStatics> weights, float max, float min, float target, String unit, float preValue, float nextValue) {
        this.weights = weights;
        this.max = max;
        this.min = min;
        this.itemHeight = (height - topHeight - bottomHeight) / (this.max - this.min);
        this.target = target;
        this.preValue = preValue;
        this.nextValue = nextValue;
        invalidate();
    }

    /**
     * Animates max and min together from their current values over 500 ms; each frame goes through
     * setMax and setMin, which invalidate the view.
     */
    public void draw(float max, float min) {
        final AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "max", this.max, max);
        oa.setDuration(500);
        oa.setInterpolator(new LinearInterpolator());
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(this, "min", this.min, min);
        oa2.setDuration(500);
        oa2.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(oa);
        animatorSet.playTogether(oa2);
        animatorSet.start();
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

    public void setTargetColor(int targetColor) {
        this.targetColor = targetColor;
        targetPaint.setColor(targetColor);
        invalidate();
    }

    public void setValueColor(int valueColor) {
        this.valueColor = valueColor;
        valuePaint.setColor(valueColor);
        invalidate();
    }

    public void setCableColor(int cableColor) {
        this.cableColor = cableColor;
        cablePaint.setColor(cableColor);
        invalidate();
    }

    /**
     * The two shadow colours are read only when onDraw builds the gradient, so no paint is updated
     * here.
     */
    public void setShadowColor1(int shadowColor1) {
        this.shadowColor1 = shadowColor1;
        invalidate();
    }

    public void setShadowColor2(int shadowColor2) {
        this.shadowColor2 = shadowColor2;
        invalidate();
    }

    public void setThumbBgColor(int thumbBgColor) {
        this.thumbBgColor = thumbBgColor;
        thumbBgPaint.setColor(thumbBgColor);
        invalidate();
    }

    public void setEmptyColor(int emptyColor) {
        this.emptyColor = emptyColor;
        emptyPaint.setColor(emptyColor);
        invalidate();
    }

    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
        pointPaint.setColor(pointColor);
        invalidate();
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    private void init(Context context, AttributeSet attrs) {
        // The numeric indices are positions in the WeightWeekView styleable; each colour falls
        // back to a colour resource when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeightWeekView);
        textColor = typedArray.getColor(7, getResources().getColor(R.color.nor_cl_weight_stat_text));
        lineColor = typedArray.getColor(2, getResources().getColor(R.color.nor_cl_weight_stat_line));
        targetColor = typedArray.getColor(6, getResources().getColor(R.color.nor_cl_weight_stat_target));
        valueColor = typedArray.getColor(9, getResources().getColor(R.color.nor_cl_weight_stat_value));
        cableColor = typedArray.getColor(0, getResources().getColor(R.color.nor_cl_weight_stat_cable));
        emptyColor = typedArray.getColor(1, getResources().getColor(R.color.nor_cl_weight_stat_empty));
        shadowColor1 = typedArray.getColor(4, getResources().getColor(R.color.nor_cl_weight_stat_shadow1));
        shadowColor2 = typedArray.getColor(5, getResources().getColor(R.color.nor_cl_weight_stat_shadow2));
        thumbBgColor = typedArray.getColor(8, getResources().getColor(R.color.nor_cl_weight_stat_thumb_bg));
        pointColor = typedArray.getColor(3, getResources().getColor(R.color.nor_cl_weight_stat_point));
        typedArray.recycle();

        topHeight = ScreenUtil.dip2px(context, 10);
        bottomHeight = ScreenUtil.dip2px(context, 40);
        leftPadding = ScreenUtil.dip2px(context, 0);
        // Seven day columns share the screen width minus 73 dp, and leftWidth is half a column so
        // labels and points sit at column centres. Example: 1080 px screen at 3x density gives
        // (1080 - 219) / 7 = 123 px per column and a 61.5 px offset.
        sWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 73);
        itemWidth = sWidth / 7;
        leftWidth = itemWidth / 2;
        TypedValue outValue = new TypedValue();
        // The buoy width is stored as a plain float resource, read as dp and converted to pixels.
        getResources().getValue(R.dimen.weight_buoys_width, outValue, true);
        buoysWidth = ScreenUtil.dip2px(context, outValue.getFloat());

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context, 2));
        linePaint.setStyle(Paint.Style.STROKE);
        // Dashes 20 px long with 20 px gaps for the bridging weight curve.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{20, 20}, 20);
        linePaint.setPathEffect(dashPathEffect);
        targetPaint = new Paint();
        targetPaint.setAntiAlias(true);
        targetPaint.setColor(targetColor);
        targetPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));
        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(valueColor);
        valuePaint.setStyle(Paint.Style.FILL);
        cablePaint = new Paint();
        cablePaint.setAntiAlias(true);
        cablePaint.setColor(cableColor);
        cablePaint.setStyle(Paint.Style.STROKE);
        cablePaint.setStrokeWidth(ScreenUtil.dip2px(context, 2));
        emptyPaint = new Paint();
        emptyPaint.setAntiAlias(true);
        emptyPaint.setColor(emptyColor);
        emptyPaint.setTextSize(ScreenUtil.sp2px(context, 23.1f));
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        thumbBgPaint = new Paint();
        thumbBgPaint.setAntiAlias(true);
        thumbBgPaint.setColor(thumbBgColor);
        thumbBgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1.3f));
        thumbBgPaint.setStyle(Paint.Style.FILL);
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(pointColor);
        pointPaint.setStyle(Paint.Style.FILL);

        runnable = new MyRunnable(this);
    }

    /**
     * Holds the view only weakly, so a pending delayed callback does not keep it reachable; if the
     * view has been collected, run does nothing.
     */
    private static class MyRunnable implements Runnable {

        private final WeakReference<WeightWeekView2> reference;

        MyRunnable(WeightWeekView2 weekView2) {
            reference = new WeakReference<>(weekView2);
        }

        @Override
        public void run() {
            WeightWeekView2 v = reference.get();
            if (v != null) {
                v.checkMove();
            }
        }
    }

    /**
     * Clears the marker only when no touch is claiming the gesture, then resets touchFlag in every
     * case.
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
     * Runs 500 ms after a touch down. If the finger is still claiming the gesture it enters
     * selection mode, shows the marker at the pressed column and stops the parent from
     * intercepting; otherwise it hands the gesture back to the parent.
     */
    private void checkMove() {
        if (touchFlag) {
            flag = true;
            buoysIndex = dIndex;
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as given whatever the measure mode, then rescales itemHeight for
        // the new height.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        itemHeight = (height - topHeight - bottomHeight) / (max - min);
        setMeasuredDimension((int) width, (int) height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The target line appears only when the target lies strictly inside the range. It is built
        // from 3 dp steps, drawing every other one: a 900 px width with 9 px steps gives 100 steps
        // and 50 dashes.
        if (target > min && target < max) {
            int hLineWidth = (int) width / ScreenUtil.dip2px(context, 3);
            for (int i = 0; i < hLineWidth; i++) {
                if (i % 2 == 0)
                    canvas.drawLine(i * ScreenUtil.dip2px(context, 3), topHeight + (max - target) * itemHeight, (i + 1) * ScreenUtil.dip2px(context, 3), topHeight + (max - target) * itemHeight, targetPaint);
            }
        }

        if (weights != null && weights.size() > 0) {
            int size = weights.size();
            Path cablePath = null, shadowPath = null, linePath = null;
            Point firstValuePoint = null, lastPoint = null, point = null, valuePoint = null;
            // Local flag, separate from the field, meaning a run of in-range points is open and
            // has not yet been drawn.
            boolean flag = false;

            // 体重曲线：起点
            if (preValue > 0) {
                linePath = new Path();
                lastPoint = new Point();
                lastPoint.x = 0;
                lastPoint.y = (int) (topHeight + (max - preValue) * itemHeight);
                linePath.moveTo(lastPoint.x, lastPoint.y);
            }

            for (int i = 0; i < size; i++) {
                WeightStatics weight = weights.get(i);
                // 日期文本
                String s = DateUtil.formatMd2(DateUtil.getDate(weight.getDate()));
                // The label is centred under the column and placed 18 dp below the plot's bottom
                // edge.
                canvas.drawText(s, leftWidth + leftPadding + i * itemWidth - textPaint.measureText(s) / 2, height - bottomHeight + ScreenUtil.dip2px(context, 18), textPaint);
                float value = weight.getAvgWeight();
                // An out-of-range value ends the current run: its solid line is drawn and its
                // shadow is closed down to the baseline and filled. The dashed linePath and
                // lastPoint are not reset, so the dashed curve continues across the gap.
                if (value < min || value > max) {
                    // 绘制点与点之间的连接线
                    if (cablePath != null) {
                        canvas.drawPath(cablePath, cablePaint);
                    }
                    // 绘制点与点之间的渐变填充
                    if (shadowPath != null && point != null && firstValuePoint != null) {
                        shadowPath.lineTo(point.x, height - bottomHeight);
                        shadowPath.lineTo(firstValuePoint.x, height - bottomHeight);
                        shadowPath.lineTo(firstValuePoint.x, firstValuePoint.y);
                        // The gradient runs vertically from the plot top to the baseline, fading
                        // from shadowColor1 to shadowColor2 whatever the run's height.
                        shadowPaint.setShader(new LinearGradient(0, topHeight, 0, height - bottomHeight, shadowColor1, shadowColor2, Shader.TileMode.CLAMP));
                        canvas.drawPath(shadowPath, shadowPaint);
                    }
                    flag = false;
                    valuePoint = null;
                    firstValuePoint = null;
                    point = null;
                } else {
                    // Starts a new run when no previous in-range point is open; the first point is
                    // kept so the shadow can be closed back to it.
                    valuePoint = getPoint(i, value);
                    if (point == null) {
                        cablePath = new Path();
                        shadowPath = new Path();
                        cablePath.moveTo(valuePoint.x, valuePoint.y);
                        shadowPath.moveTo(valuePoint.x, valuePoint.y);
                        if (firstValuePoint == null) {
                            firstValuePoint = valuePoint;
                        }
                    } else {
                        // Both control points sit at the midpoint x, one at each end's y, so the
                        // curve leaves and enters every point horizontally and cannot overshoot
                        // vertically between two days.
                        cablePath.cubicTo((point.x + valuePoint.x) / 2, point.y, (point.x + valuePoint.x) / 2, valuePoint.y, valuePoint.x, valuePoint.y);
                        shadowPath.cubicTo((point.x + valuePoint.x) / 2, point.y, (point.x + valuePoint.x) / 2, valuePoint.y, valuePoint.x, valuePoint.y);
                    }
                    // 绘制点上的实心圆点
                    canvas.drawCircle(valuePoint.x, valuePoint.y, ScreenUtil.dip2px(context, 1.2f), valuePaint);
                    // 体重曲线
                    if (lastPoint == null) {
                        linePath = new Path();
                        linePath.moveTo(valuePoint.x, valuePoint.y);
                    } else {
                        linePath.cubicTo((lastPoint.x + valuePoint.x) / 2, lastPoint.y, (lastPoint.x + valuePoint.x) / 2, valuePoint.y, valuePoint.x, valuePoint.y);
                    }
                    lastPoint = valuePoint;
                    flag = true;
                    point = valuePoint;
                }
            }

            // Draws the last run, which no later out-of-range value closed.
            if (flag) {
                // 绘制点与点之间的连接线
                if (cablePath != null) {
                    canvas.drawPath(cablePath, cablePaint);
                }
                // 绘制点与点之间的渐变填充
                if (shadowPath != null && point != null && firstValuePoint != null) {
                    shadowPath.lineTo(point.x, height - bottomHeight);
                    shadowPath.lineTo(firstValuePoint.x, height - bottomHeight);
                    shadowPath.lineTo(firstValuePoint.x, firstValuePoint.y);
                    shadowPaint.setShader(new LinearGradient(0, topHeight, 0, height - bottomHeight, shadowColor1, shadowColor2, Shader.TileMode.CLAMP));
                    canvas.drawPath(shadowPath, shadowPaint);
                }
            }

            if (linePath != null) {
                // 体重曲线：终点
                if (nextValue > 0 && lastPoint != null) {
                    Point point1 = new Point();
                    point1.x = (int) (width);
                    point1.y = (int) (topHeight + (max - nextValue) * itemHeight);
                    linePath.cubicTo((lastPoint.x + point1.x) / 2, lastPoint.y, (lastPoint.x + point1.x) / 2, point1.y, point1.x, point1.y);
                }
                // 绘制体重曲线
                canvas.drawPath(linePath, linePaint);
            }

            // The size check is needed because touch moves can set buoysIndex past the last
            // record.
            if (buoysIndex != -1 && buoysIndex < weights.size()) {
                // 指定位置截取体重数据
                float val = weights.get(buoysIndex).getAvgWeight();
                if (val >= min && val <= max) {
                    Point p = getPoint(buoysIndex, val);
                    // 指定位置的垂直线
                    canvas.drawLine(p.x, 0, p.x, height - bottomHeight, thumbBgPaint);
                    // 指定位置的实心圆点
                    canvas.drawCircle(p.x, p.y, ScreenUtil.dip2px(context, 1), valuePaint);

                    // The buoy x is the column centre minus half the buoy width, shifted by the
                    // scroll offset into visible coordinates and clamped to [0, screen width - 38
                    // dp - buoysWidth] so the buoy stays fully on screen.
                    int screenWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 38);
                    // 指定位置的标注浮球
                    float x = leftWidth + leftPadding + buoysIndex * itemWidth - buoysWidth / 2 - getScrollX();
                    if (x < 0) {
                        x = 0;
                    } else if (x > screenWidth - buoysWidth) {
                        x = screenWidth - buoysWidth;
                    }
                    // The listener is notified on every draw, with index -1 whenever no in-range
                    // day is selected, so it can hide its own buoy.
                    if (listener != null) {
                        listener.onTouch(buoysIndex, val, x);
                    }
                } else {
                    if (listener != null) {
                        listener.onTouch(-1, 0, 0);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onTouch(-1, 0, 0);
                }
            }

        } else {
            // With no records, a no-data message is centred in the plot area.
            String s = context.getString(R.string.app_no_data);
            canvas.drawText(s, width / 2 - emptyPaint.measureText(s) / 2, topHeight + (height - topHeight - bottomHeight) / 2, emptyPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On down the gesture is claimed at once and a long press is scheduled, but only when the
        // pressed day exists, differs from the current selection and has a positive average
        // weight. Returning true keeps later move and up events coming here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            touchFlag = true;
            float x = event.getX(), y = event.getY();
            // x is clamped to the first column centre and the view width, so the rounded column is
            // never negative while scrollX is not negative.
            if (x < leftWidth + leftPadding) {
                x = leftWidth + leftPadding;
            } else if (x > width) {
                x = width;
            }
            firstPoint = new Point((int) x, (int) y);
            // Rounding picks the nearest column centre: with itemWidth 100 and leftWidth 50, x =
            // 180 gives round(1.3) = 1.
            dIndex = Math.round((x + getScrollX() - leftWidth - leftPadding) / itemWidth);
            if (weights != null && weights.size() > 0) {
                if (dIndex != buoysIndex && dIndex < weights.size()) {
                    WeightStatics weight = weights.get(dIndex);
                    if (weight != null && weight.getAvgWeight() > 0) {
                        removeCallbacks(runnable);
                        postDelayed(runnable, 500);
                    }
                }
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX(), y = event.getY();
            // 限制x坐标在绘制范围内
            if (x < leftWidth + leftPadding) {
                x = leftWidth + leftPadding;
            } else if (x > width) {
                x = width;
            }
            int index = Math.round((x + getScrollX() - leftWidth - leftPadding) / itemWidth);
            // Moving to another column selects it while in selection mode. Before the long press
            // fires, the same move is read as a scroll: the parent may intercept again, the marker
            // is cleared, and the pending checkMove will then find touchFlag false.
            if (index != dIndex && index != buoysIndex) {
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touchFlag = true;
                    buoysIndex = index;
                    dIndex = index;
                    invalidate();
                    return true;
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    touchFlag = false;
                    dismissBuoys();
                    return super.onTouchEvent(event);
                }
            } else {
                // Movement within the same column keeps claiming the gesture so the pending long
                // press can still fire.
                getParent().requestDisallowInterceptTouchEvent(true);
                touchFlag = true;
                return true;
            }
        }
        // Up, cancel and any other action end selection mode; touchFlag is cleared first so
        // dismissBuoys removes the marker.
        getParent().requestDisallowInterceptTouchEvent(false);
        flag = false;
        touchFlag = false;
        dismissBuoys();
        return super.onTouchEvent(event);
    }

    /**
     * Maps a day index and weight to pixels: x is the column centre and y grows downward, so a
     * higher weight sits higher. Example: topHeight 30, max 75, itemHeight 6.67 and weight 50 give
     * y = 30 + 25 * 6.67 ≈ 196.
     */
    private Point getPoint(int index, float weight) {
        Point point = new Point();
        point.x = (int) (leftWidth + leftPadding + index * itemWidth);
        point.y = (int) (topHeight + (max - weight) * itemHeight);
        return point;
    }

    /**
     * onTouch receives the selected index, its weight and the clamped on-screen buoy x, or (-1, 0,
     * 0) when nothing is selected.
     */
    public interface TouchListener {
        void onTouch(int index, float data, float x);

        void onScroll(int scrollPos);
    }

}
