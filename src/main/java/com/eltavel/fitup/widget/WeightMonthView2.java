/*
 * Draws a horizontally scrollable month chart of averaged weights: a dashed target line, date
 * labels along the bottom, smooth curve segments with a gradient fill beneath them, a dashed
 * connector entering from the previous month's last value and leaving toward the next month's
 * first value, and a floating marker (buoy) for a selected day. setData supplies the list and
 * value range, onMeasure fixes the vertical pixel scale, and onDraw maps each value to a point
 * through getPoint. A touch held for 500 ms on a day with a positive average posts MyRunnable,
 * whose checkMove turns on buoy mode; later moves then drag the buoy. Every draw reports the
 * buoy's index, value and screen-left position to the TouchListener, or -1 when no buoy is shown.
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

public class WeightMonthView2 extends View {

    private final Context context;
    /**
     * Slot count the horizontal layout is built on: init splits the usable width into 30 slots,
     * and getScrollPos clamps to this value when no list is set.
     */
    private final int day = 30;
    private float width, height;
    /**
     * itemHeight is pixels per weight unit, (height - topHeight - bottomHeight) / (max - min); it
     * depends on the measured height, so every change of max, min or size recomputes it. topHeight
     * and bottomHeight are the blank bands above and below the plot, and the bottom band holds the
     * date labels.
     */
    private float itemHeight, topHeight, bottomHeight;
    private int textColor, lineColor, targetColor, cableColor, emptyColor, shadowColor1, shadowColor2, thumbBgColor, valueColor, pointColor;
    private Paint textPaint, linePaint, targetPaint, cablePaint, emptyPaint, shadowPaint, thumbBgPaint, valuePaint, pointPaint;
    /**
     * Horizontal pixels per day; day i sits at x = leftWidth + leftPadding + i * itemWidth, so
     * leftWidth, half a slot, centres day 0 in its slot.
     */
    private float itemWidth;
    private float leftWidth;
    private float leftPadding;
    private float sWidth;

    // 数据相关
    private List<WeightStatics> weights;
    private float max = 75f;// 默认最大是75
    private float min = 30f;// 默认最小是30
    private float target = 50F;// 目标体重50
    /**
     * Each is used only when greater than zero, so zero or less means there is no neighbouring
     * value to connect to.
     */
    private float preValue, nextValue;// 往上一个月的最后一次数据value，往下一个月的第一次数据value

    // 触摸事件
    private int buoysIndex = -1;// 浮标的位置(-1表示隐藏)
    private float buoysWidth;// 浮标的宽度

    private TouchListener listener;
    private Runnable runnable;
    private Point firstPoint;
    /**
     * dIndex is the day under the finger at the last down or accepted move, and checkMove copies
     * it into buoysIndex when the long press fires. flag is set only by checkMove and cleared on
     * up or cancel; while it is set, moves drag the buoy. touchFlag records whether this view
     * still claims the gesture, and checkMove and dismissBuoys read it.
     */
    private int dIndex;
    private boolean flag;
    private boolean touchFlag;

    /************ constructor **************/
    public WeightMonthView2(Context context) {
        this(context, null);
    }

    public WeightMonthView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeightMonthView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }
    /************ inner class **************/

    private static class MyRunnable implements Runnable {

        /**
         * Holds the view weakly, so the posted callback does nothing once the view has been
         * collected; otherwise run forwards to checkMove.
         */
        private final WeakReference<WeightMonthView2> reference;

        MyRunnable(WeightMonthView2 view) {
            this.reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            WeightMonthView2 view = reference.get();
            if (view != null) {
                view.checkMove();
            }
        }
    }

    /************ interface **************/

    public interface TouchListener {
        void onScroll(int dx);

        /**
         * Called from onDraw on every redraw, not only on touch; index -1 with value 0 and left 0
         * means no buoy is shown, and buoysLeft is measured from the visible left edge after
         * scrolling.
         */
        void onTouch(int index, float value, float buoysLeft);// 浮标index和value
    }

    /************ public method **************/
    public void setMax(float max) {
        // The setter name matches the "max" property that draw animates; recomputing itemHeight
        // here rescales every y coordinate on the next draw.
        this.max = max;
        itemHeight = (height - topHeight - bottomHeight) / (max - min);
        invalidate();
    }

    public void setMin(float min) {
        // Paired with setMax as the "min" animation target; it rescales itemHeight the same way.
        this.min = min;
        itemHeight = (height - topHeight - bottomHeight) / (max - min);
        invalidate();
    }


    /**
     * 获取当前scrollview 停留时定位了第几个item
     */
    public int getScrollPos() {
        // Inverts the x formula of getPoint. For example, with itemWidth 10, leftWidth 5,
        // leftPadding 0 and scrollX 47, (47 - 5) / 10 = 4.2 rounds to 4. The result is clamped to
        // 0 below and to the list size, or day when there is no list, above, so it can be one past
        // the last valid index.
        int itemPos = Math.round((getScrollX() - leftWidth - leftPadding) / itemWidth );
        if (itemPos < 0)
            itemPos = 0;
        if(weights!=null){
            if (itemPos > weights.size()) {
                itemPos = weights.size();
            }
        }else{
            if (itemPos > day) {
                itemPos = day;
            }
        }

        return itemPos;
    }

    public void setData(List<WeightStatics> list, float max, float min, float tw, String uw, float p, float n) {
        // Stores the list reference as given, so later changes to that list show on the next draw.
        // If this runs before measurement, height is still 0 and itemHeight comes out negative
        // until onMeasure recomputes it.
        weights = list;
        this.max = max;
        this.min = min;
        itemHeight = (height - topHeight - bottomHeight) / (max - min);
        this.target = tw;
        this.preValue = p;
        this.nextValue = n;
        invalidate();
    }

    /**
     * 动画的方式画图
     *
     * @param max
     * @param min
     */
    public void draw(final float max, final float min) {
        // ObjectAnimator drives the "max" and "min" properties through setMax and setMin, each
        // over 500 ms with linear timing, so the scale and every plotted y move smoothly from the
        // current range to the new one.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleWidth1 = ObjectAnimator.ofFloat(this, "max", this.max, max);
        scaleWidth1.setDuration(500);
        scaleWidth1.setInterpolator(new LinearInterpolator());
        ObjectAnimator scaleWidth2 = ObjectAnimator.ofFloat(this, "min", this.min, min);
        scaleWidth2.setDuration(500);
        scaleWidth2.setInterpolator(new LinearInterpolator());
        set.playTogether(scaleWidth1);
        set.playTogether(scaleWidth2);
        set.start();
    }


    public void setTextColor(int color) {
        this.textColor = color;
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setLineColor(int color) {
        this.lineColor = color;
        linePaint.setColor(lineColor);
        invalidate();
    }

    public void setTargetColor(int color) {
        this.targetColor = color;
        targetPaint.setColor(targetColor);
        invalidate();
    }

    public void setValueColor(int color){
        this.valueColor = color;
        valuePaint.setColor(valueColor);
        invalidate();
    }

    public void setCableColor(int color) {
        this.cableColor = color;
        cablePaint.setColor(cableColor);
        invalidate();
    }

    public void setShadowColor1(int color) {
        // Shadow colours are read only when onDraw builds a new gradient, so no paint needs
        // updating here.
        this.shadowColor1 = color;
        invalidate();
    }

    public void setShadowColor2(int color) {
        this.shadowColor2 = color;
        invalidate();
    }

    public void setThumbBgColor(int color) {
        this.thumbBgColor = color;
        thumbBgPaint.setColor(thumbBgColor);
        invalidate();
    }

    public void setEmptyColor(int color) {
        this.emptyColor = color;
        emptyPaint.setColor(emptyColor);
        invalidate();
    }

    public void setPointColor(int color) {
        this.pointColor = color;
        pointPaint.setColor(pointColor);
        invalidate();
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    /************ protected method **************/

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as given whatever the measure mode, so under a wrap-content spec
        // the view fills the whole offered size; itemHeight is recomputed because it depends on
        // height.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        itemHeight = (height - topHeight - bottomHeight) / (max - min);

        int width = (int) this.width;
        int height = (int) this.height;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画线
        if (target > min && target < max) {
            // Draws the dashed target line by hand: the width is cut into 3 dp cells and only even
            // cells are drawn, giving 3 dp dashes with 3 dp gaps. For example, a 300 px width at 3
            // px per cell gives 100 cells and 50 dashes. The line is skipped when target lies on
            // or outside the min..max range.
            int size = (int) width / ScreenUtil.dip2px(context, 3);
            for (int i = 0; i < size; i++) {
                if (i % 2 == 0) {
                    canvas.drawLine(
                            i * ScreenUtil.dip2px(context, 3), topHeight + (max - target) * itemHeight,
                            (i + 1) * ScreenUtil.dip2px(context, 3), topHeight + (max - target) * itemHeight,
                            targetPaint);
                }
            }
        }

        // 画加权体重
        if (weights != null && weights.size() > 0) {
            int size = weights.size();
            Path path = null;
            Point p = null;
            // With a previous month value, the dashed connector starts at x = 0 so it enters from
            // the left edge; without one, it starts at the first in-range point.
            if (preValue > 0f) {
                path = new Path();
                p = new Point();
                p.x = 0;
                p.y = (int) (topHeight + (max - preValue) * itemHeight);
                path.moveTo(p.x, p.y);
            }
            // These locals track the current unbroken run of in-range points: realPath is the
            // stroked curve, shadowPath is the same curve later closed down to the baseline, and
            // firstPoint is the run's first point. This local flag shadows the field of the same
            // name.
            boolean flag = false;
            Point prePoint = null;
            Path realPath = null;
            Path shadowPath = null; // 阴影
            Point firstPoint = null;

            for (int i = 0; i < size; i++) {
                WeightStatics weightValue = weights.get(i);
                String ds = DateUtil.formatMd2(DateUtil.getDate(weightValue.getDate()));
                // 画日期
                if (i == 0) {
                    // The first label is left-aligned at leftWidth and the last is right-aligned
                    // to the view width. In between, every seventh day is centred on its slot only
                    // if it is more than five days before the last; with 30 entries, days 7, 14
                    // and 21 get labels but 28 does not, since 28 + 5 is not below 29.
                    canvas.drawText(ds, leftWidth, height - bottomHeight + ScreenUtil.dip2px(context, 18), textPaint);
                } else if (i == size - 1) {
                    canvas.drawText(ds, width - textPaint.measureText(ds), height - bottomHeight + ScreenUtil.dip2px(context, 18), textPaint);
                } else {
                    if (i % 7 == 0 && i + 5 < size - 1) {
                        canvas.drawText(ds, leftWidth + leftPadding + i * itemWidth - textPaint.measureText(ds) / 2f, height - bottomHeight + ScreenUtil.dip2px(context, 18), textPaint);
                    }
                }

                float tempWeight = weightValue.getAvgWeight();
                // Values outside min..max are not plotted and break the solid curve, but p is not
                // reset, so the dashed connector bridges the gap.
                if (tempWeight >= min && tempWeight <= max) {
                    Point curPoint = getPoint(i, tempWeight);
                    // 画体重曲线
                    if (prePoint == null) {
                        realPath = new Path();
                        shadowPath = new Path();
                        realPath.moveTo(curPoint.x, curPoint.y);
                        shadowPath.moveTo(curPoint.x, curPoint.y);
                        firstPoint = firstPoint == null ? curPoint : firstPoint;
                    } else {
                        // Both control points share the midpoint x and take the y of each end, so
                        // the curve leaves and enters each point horizontally. For example, from
                        // (100, 50) to (120, 80) the controls are (110, 50) and (110, 80). The sum
                        // is integer-divided before widening to float.
                        float xc = (prePoint.x + curPoint.x) / 2;
                        realPath.cubicTo(xc, prePoint.y, xc, curPoint.y, curPoint.x, curPoint.y);
                        shadowPath.cubicTo(xc, prePoint.y, xc, curPoint.y, curPoint.x, curPoint.y);
                    }
                    // 画圆点
                    canvas.drawCircle(curPoint.x, curPoint.y, ScreenUtil.dip2px(context, 1.2f),valuePaint );

                    // 连接前后月份的虚线
                    if (path == null) {
                        path = new Path();
                        path.moveTo(curPoint.x, curPoint.y);
                    } else {
                        float xc = (p.x + curPoint.x) / 2;
                        path.cubicTo(xc, p.y, xc, curPoint.y, curPoint.x, curPoint.y);
                    }
                    p = curPoint;
                    prePoint = p;
                    flag = true;
                } else {
                    // An out-of-range value ends the run. The curve is stroked, then the shadow is
                    // closed down to the baseline at the last point, across to the first point's x
                    // and back up. It is filled with a vertical gradient from topHeight to the
                    // baseline, and clearing prePoint makes the next in-range point start a new
                    // run.
                    if (realPath != null) {
                        // 画完实心路径
                        canvas.drawPath(realPath, cablePaint);
                    }

                    if (shadowPath != null && prePoint != null && firstPoint != null) {
                        shadowPath.lineTo(prePoint.x, height - bottomHeight);
                        shadowPath.lineTo(firstPoint.x, height - bottomHeight);
                        shadowPath.lineTo(firstPoint.x, firstPoint.y);

                        //设置渐变色 这个一定要设置，不然看不到线性渐变效果
                        Shader mShader = new LinearGradient(0, topHeight, 0, height - bottomHeight,
                                shadowColor1, shadowColor2, Shader.TileMode.CLAMP);
                        shadowPaint.setShader(mShader);

                        // 画完阴影
                        canvas.drawPath(shadowPath, shadowPaint);
                    }
                    firstPoint = null;
                    flag = false;
                    prePoint = null;

                }
            }
            // Flushes the final run the same way when the list ends on an in-range value.
            if (flag) {
                if (realPath != null) {
                    // 画完实心路径
                    canvas.drawPath(realPath, cablePaint);
                }

                if (shadowPath != null && prePoint != null && firstPoint != null) {
                    shadowPath.lineTo(prePoint.x, height - bottomHeight);
                    shadowPath.lineTo(firstPoint.x, height - bottomHeight);
                    shadowPath.lineTo(firstPoint.x, firstPoint.y);

                    //设置渐变色 这个一定要设置，不然看不到线性渐变效果
                    Shader mShader = new LinearGradient(0, topHeight, 0, height - bottomHeight,
                            shadowColor1, shadowColor2, Shader.TileMode.CLAMP);
                    shadowPaint.setShader(mShader);

                    // 画完阴影
                    canvas.drawPath(shadowPath, shadowPaint);
                }
            }
            if (path != null) {
                // Extends the connector to the right edge at the next month's value, but only when
                // one exists and a previous point is known.
                if (nextValue > 0f) {
                    if (p != null) {
                        Point p2 = new Point();
                        p2.x = (int) width;
                        p2.y = (int) (topHeight + (max - nextValue) * itemHeight);
                        float xc = (p.x + p2.x) / 2;
                        path.cubicTo(xc, p.y, xc, p2.y, p2.x, p2.y);
                    }
                }
                canvas.drawPath(path, linePaint);

            }

            // 画浮标
            if (buoysIndex != -1 && buoysIndex < weights.size()) {
                float v = weights.get(buoysIndex).getAvgWeight();
                if (v >= min && v <= max) {
                    Point point = getPoint(buoysIndex, v);
                    float x = point.x;
                    // 画浮动线
                    canvas.drawLine(x, 0, x, height - bottomHeight, thumbBgPaint);
                    // 画圆点
                    canvas.drawCircle(x, point.y, ScreenUtil.dip2px(context, 1), valuePaint);

                    // 计算浮标位置
                    int screenWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 38);
                    // Gives the buoy's left edge on screen: slot x minus half the buoy width minus
                    // the scroll offset, clamped to fit within the screen width less 38 dp. For
                    // example, slot x 200, buoy width 60 and scroll 100 give 200 - 30 - 100 = 70.
                    float left = leftWidth + leftPadding + buoysIndex * itemWidth - buoysWidth / 2f - getScrollX();
                    if (left < 0) {
                        left = 0;
                    } else if (left > screenWidth - buoysWidth) {
                        left = screenWidth - buoysWidth;
                    }
                    // 回调
                    if (listener != null) {
                        listener.onTouch(buoysIndex, v, left);
                    }
                }else{
                    if (listener != null) {
                        listener.onTouch(-1, 0f, 0);
                    }
                }
            }else{
                if (listener != null) {
                    listener.onTouch(-1, 0f, 0);
                }
            }


        } else {
            // 画无数据
            String text = context.getString(R.string.app_no_data);
            canvas.drawText(text, (width / 2f - emptyPaint.measureText(text) / 2f), (topHeight + (height - topHeight - bottomHeight) / 2f), emptyPaint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On down, the view claims the gesture and records the day under the finger, clamping x
        // between the plot's left edge and the view width.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            touchFlag = true;
            float x = event.getX();
            float y = event.getY();
            if (x < leftWidth + leftPadding) {
                x = leftWidth + leftPadding;
            } else if (x > width) {
                x = width;
            }

            firstPoint = new Point((int) x, (int) y);

            // Uses the same slot mapping as getScrollPos, but from the touch x plus the scroll
            // offset, rounded to the nearest day.
            dIndex = Math.round((getScrollX() + x - leftWidth - leftPadding) / itemWidth);

            if (weights != null && weights.size() > 0) {
                if (dIndex != buoysIndex && dIndex < weights.size()) {
                    // 弹出浮标
                    WeightStatics weight = weights.get(dIndex);
                    // Only a day with a positive average arms the 500 ms long-press timer; any
                    // pending timer is removed first, so only one is queued.
                    if (weight != null && weight.getAvgWeight() > 0f) {
                        removeCallbacks(runnable);
                        postDelayed(runnable, 500L);
                    }
                }
            }
            // Returning true keeps the rest of the gesture coming to this view.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //移动了
            float x = event.getX();//本次触摸的位置
            if (x < leftWidth + leftPadding) {
                x = leftWidth + leftPadding;
            } else if (x > width) {
                x = width;
            }
            int index = Math.round((getScrollX() + x - leftWidth - leftPadding) / itemWidth);
            // Moving to a new day drags the buoy once the long press has set flag. Before that, it
            // hands the gesture back to the parent and hides the buoy. Staying on the same day
            // keeps the claim.
            if (index != dIndex && index != buoysIndex) {
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touchFlag = true;
                    buoysIndex = index;
                    dIndex = index;
                    invalidate();
                    return true;
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                touchFlag = false;
                dismissBuoys();
                return super.onTouchEvent(event);
            } else {
                getParent().requestDisallowInterceptTouchEvent(true);
                touchFlag = true;
                return true;
            }

        } else {
            // Up, cancel and any other action end the gesture. touchFlag is cleared before
            // dismissBuoys, so any shown buoy is hidden.
            getParent().requestDisallowInterceptTouchEvent(false);
            flag = false;
            touchFlag = false;
            dismissBuoys();
            return super.onTouchEvent(event);
        }
    }

    /************ private method **************/
    private void init(Context context, AttributeSet attrs) {
        // Colours come from the styled attributes by index, each falling back to a colour resource
        // when absent; the array is recycled once all are read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WeightWeekView);
        textColor = array.getColor(7, getResources().getColor(R.color.nor_cl_weight_stat_text));
        lineColor = array.getColor(2, getResources().getColor(R.color.nor_cl_weight_stat_line));
        targetColor = array.getColor(6, getResources().getColor(R.color.nor_cl_weight_stat_target));
        valueColor = array.getColor(9, getResources().getColor(R.color.nor_cl_weight_stat_value));
        cableColor = array.getColor(0, getResources().getColor(R.color.nor_cl_weight_stat_cable));
        emptyColor = array.getColor(1, getResources().getColor(R.color.nor_cl_weight_stat_empty));
        shadowColor1 = array.getColor(4, getResources().getColor(R.color.nor_cl_weight_stat_shadow1));
        shadowColor2 = array.getColor(5, getResources().getColor(R.color.nor_cl_weight_stat_shadow2));
        thumbBgColor = array.getColor(8, getResources().getColor(R.color.nor_cl_weight_stat_thumb_bg));
        pointColor = array.getColor(3, getResources().getColor(R.color.nor_cl_weight_stat_point));
        array.recycle();

        topHeight = ScreenUtil.dip2px(context, 10);
        bottomHeight = ScreenUtil.dip2px(context, 40);
        // 左边空白
        leftPadding = ScreenUtil.dip2px(context, 0);

        // Slot width comes from the screen width, not the view's measured width: 73 dp are set
        // aside and the rest is split into 30 slots.
        sWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 73);
        itemWidth = sWidth / 30f;
        leftWidth = itemWidth / 2f;


        TypedValue value = new TypedValue();
        getResources().getValue(R.dimen.weight_buoys_width, value, true);
        // The buoy width resource is read as a raw float and then converted from dp to pixels.
        buoysWidth = ScreenUtil.dip2px(context, value.getFloat());

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context, 2f));
        linePaint.setStyle(Paint.Style.STROKE);
        // Connector dashes are 20 px on and 20 px off, starting 20 px into the pattern.
        DashPathEffect effect = new DashPathEffect(new float[]{20, 20}, 20);
        linePaint.setPathEffect(effect);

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
        cablePaint.setStrokeWidth(ScreenUtil.dip2px(context, 2f));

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

    private void dismissBuoys() {
        // Hides the buoy only when the gesture is no longer claimed; touchFlag is cleared either
        // way.
        if (!touchFlag && buoysIndex != -1) {
            buoysIndex = -1;
            invalidate();
        }
        touchFlag = false;
    }

    private void checkMove() {
        // Runs 500 ms after a qualifying down. If the finger still holds the gesture, buoy mode
        // starts at the pressed day; otherwise the parent may intercept again.
        if (touchFlag) {
            flag = true;
            buoysIndex = dIndex;
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * 计算数据点的坐标
     *
     * @param index
     * @param value
     */
    private Point getPoint(int index, float value) {
        Point p = new Point();
        // Maps a day index and weight to pixels: x comes from the slot layout, and y drops from
        // the top band by (max - value) * itemHeight, so max lands at topHeight and min at height
        // - bottomHeight. Both are truncated to int. For example, topHeight 30, max 75, value 60
        // and itemHeight 4 give y = 30 + 15 * 4 = 90.
        p.x = (int) (leftWidth + leftPadding + index * itemWidth);
        p.y = (int) (topHeight + (max - value) * itemHeight);
        return p;
    }
}
