/*
 * Draws a horizontally scrollable chart of average weights, one column per entry and labelled by
 * month. The chart shows a smoothed curve with a gradient fill under each run of in-range values,
 * a dashed target line, and a dashed connector from an optional previous value, through every
 * in-range point, to an optional next value. setData, setMax, setMin and onMeasure all recompute
 * itemHeight, the pixels per weight unit that getPoint uses to map values to the canvas. Touch
 * handling is a long press: ACTION_DOWN posts MyRunnable, and if the finger is still on its column
 * after 500 ms, checkMove selects that column and enters drag mode, in which ACTION_MOVE moves the
 * selection. onDraw reports the selection, or -1 for none, to the TouchListener on every redraw.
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
import android.graphics.PathEffect;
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

public class WeightYearView2 extends View {
    private final Context context;

    private int textColor;
    private int lineColor;
    private int targetColor;
    private int valueColor;
    private int cableColor;
    private int emptyColor;
    private int shadowColor1;
    private int shadowColor2;
    private int thumbBgColor;
    private int pointColor;

    private float topHeight;//顶部空余高度
    private float bottomHeight;//底部空余高度

    private float leftPadding;//左侧预留的空间
    private float sWidth;//显示坐标的控件宽度

    private float max = 75;//坐标最大值
    private float min = 30;//坐标最小值
    private float target = 50;//目标线
    /**
     * Values just outside the shown data, used to start the dashed connector at x 0 and end it at
     * the view's right edge; a value of zero or less means there is no segment on that side.
     */
    private float preValue;
    private float nextValue;
    private float itemHeight;//每格的高度
    private float height;//控件高度
    private float width;//控件宽度
    private float itemWidth;//每格的宽度
    private float leftWidth;//第一个坐标到控件左侧的距离
    private float buoysWidth;//touch浮标宽度

    private int buoysIndex = -1;//记录touch的位置
    private int dIndex;//down的位置
    /**
     * True while a press is still a candidate for selection or dragging; checkMove reads it 500 ms
     * after the down event to decide whether the press became a long press.
     */
    private boolean touchFlag;
    /**
     * Drag mode, set by checkMove and cleared on up or cancel; while true, moving to another
     * column moves the selection instead of handing the gesture to the parent.
     */
    private boolean flag;

    private Paint textPaint;
    private Paint linePaint;
    private Paint targetPaint;
    private Paint valuePaint;
    private Paint cablePaint;
    private Paint emptyPaint;
    private Paint shadowPaint;
    private Paint thumbBgPaint;
    private Paint pointPaint;

    private List<WeightStatics> weights;
    private TouchListener listener;
    /**
     * Posted with a 500 ms delay on ACTION_DOWN and removed first, so only one check is pending at
     * a time.
     */
    private Runnable runnable;
    private Point firstPoint;


    public WeightYearView2(Context context) {
        this(context, null);
    }

    public WeightYearView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeightYearView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    /**
     * ObjectAnimator calls this setter by the property name "max" on every frame in draw(), so
     * itemHeight must be recomputed here; callers keep max above min, since max equal to min makes
     * the division by zero produce infinity or NaN.
     */
    public void setMax(float max) {
        this.max = max;
        this.itemHeight = (height - topHeight - bottomHeight)/ (max - min);
        invalidate();
    }

    public void setMin(float min) {
        this.min = min;
        this.itemHeight = (height - topHeight - bottomHeight)/ (max - min);
        invalidate();
    }

    //获取滚动的位置
    public int getScrollPos() {
        // Converts the horizontal scroll offset into a column index. For example, with itemWidth
        // 71.75, leftWidth 35.875 and scrollX 200: (200 - 35.875) / 71.75 ≈ 2.29, which rounds to
        // 2.
        int pos = Math.round((getScrollX() - leftWidth - leftPadding) / itemWidth);
        if (pos < 0) {
            pos = 0;
        }
        if (weights != null) {
            // Clamps the index to the last entry; with an empty list, size - 1 is -1, so the
            // method returns -1.
            if (pos > weights.size() - 1) pos = weights.size() - 1;
        } else {
            // Without data, the twelve columns laid out in init set the upper bound.
            if (pos > 11) pos = 11;
        }
        return pos;
    }

    public void setData(List<WeightStatics> weights, float max, float min, float target, String month, float preValue, float nextValue) {
        this.weights = weights;
        this.max = max;
        this.min = min;
        // Recomputed here because max and min may have changed; before the first measure, height
        // is 0, so itemHeight stays wrong until onMeasure runs.
        this.itemHeight = (height - topHeight - bottomHeight) / (max - min);
        this.target = target;
        this.preValue = preValue;
        this.nextValue = nextValue;
        invalidate();
    }

    /**
     * Animates the vertical scale from the current bounds to the new ones over 500 ms, linearly;
     * each animation frame goes through setMax and setMin, which redraw with the interpolated
     * scale.
     */
    public void draw(float max, float min) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorMax = ObjectAnimator.ofFloat(this, "max", new float[]{this.max, max});
        animatorMax.setDuration(500);
        animatorMax.setInterpolator(new LinearInterpolator());

        ObjectAnimator animatorMin = ObjectAnimator.ofFloat(this, "min", new float[]{this.min, min});
        animatorMin.setDuration(500);
        animatorMin.setInterpolator(new LinearInterpolator());

        animatorSet.playTogether(animatorMax);
        animatorSet.playTogether(animatorMin);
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
        // Attribute colors are read by raw index from the WeightWeekView styleable, so these
        // indices must match that styleable's attribute order; each color falls back to an app
        // color resource.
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

        // Visible plotting width is the screen width minus 73 dp; twelve columns share it. For
        // example, on a 1080 px screen at density 3, that is 1080 - 219 = 861 px, giving itemWidth
        // 71.75 and leftWidth 35.875.
        sWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 70 + 3);

        itemWidth = sWidth / 12;
        // Half a column, so each point and its month label sit centered in their column.
        leftWidth = itemWidth / 2;
        TypedValue typedValue = new TypedValue();
        // The dimension resource is read as a raw float and converted from dp, rather than loaded
        // as a dimension in pixels.
        getResources().getValue(R.dimen.weight_buoys_width, typedValue, true);
        buoysWidth = ScreenUtil.dip2px(context, typedValue.getFloat());

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context, 2));
        linePaint.setStyle(Paint.Style.STROKE);
        // Dashes of 20 px on and 20 px off for the connector path.
        PathEffect pathEffect = new DashPathEffect(new float[]{20, 20}, 20);
        linePaint.setPathEffect(pathEffect);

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

    private void dismissBuoys() {
        // Clears the selection only when no press is active; touchFlag is reset either way. Every
        // caller clears touchFlag first, so a visible selection is always removed.
        if (!touchFlag && buoysIndex != -1) {
            buoysIndex = -1;
            invalidate();
        }
        touchFlag = false;
    }

    private void checkMove() {
        // Still pressed after the delay: enter drag mode on the down column and stop the parent
        // from intercepting, so horizontal moves select columns instead of scrolling.
        if (touchFlag) {
            flag = true;
            buoysIndex = dIndex;
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
        } else {
            // The press ended or left its column before the delay, so the parent may take the
            // gesture again.
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes regardless of measure mode, so the view needs definite dimensions
        // from its parent.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        itemHeight = (height - topHeight - bottomHeight) / (max - min);
        setMeasuredDimension((int) width, (int) height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画目标线
        if (target > min && target < max) {
            // Draws the target line as 3 dp segments and fills only the even ones, giving 3 dp
            // dashes with 3 dp gaps across the full width. It is skipped when the target equals or
            // lies outside the scale bounds.
            int count = (int) width / ScreenUtil.dip2px(context, 3);
            for (int i = 0; i < count; i++) {
                if (i % 2 == 0) {
                    canvas.drawLine(ScreenUtil.dip2px(context, 3) * i,
                            topHeight + (max - target) * itemHeight,
                            ScreenUtil.dip2px(context, 3) * (i + 1),
                            topHeight + (max - target) * itemHeight, targetPaint);
                }
            }
        }

        if (weights != null && weights.size() > 0) {
            int length = weights.size();
            Path cablePath = null;//画线的路径
            Path shadowPath = null;//画阴影的路径

            Point point;//当前值对应的点
            Point lastPoint = null;//上一个数据的坐标
            Point firstPoint = null;//第一个数据的坐标
            Path nextPath = null;//虚线路径，连接前一段、各数据点和后一段
            Point preLastPoint = null;//虚线路径上的最后一个点坐标

            boolean flag = false;//是否有未绘制完的一段曲线

            // Starts the dashed connector at the left edge at the previous value's height, so it
            // flows into the first in-range point.
            if (preValue > 0) {
                //有前一段数据的连线
                nextPath = new Path();
                preLastPoint = new Point();
                preLastPoint.x = 0;
                preLastPoint.y = (int) (topHeight + (max - preValue) * itemHeight);
                nextPath.moveTo(preLastPoint.x, preLastPoint.y);
            }

            for (int i = 0; i < length; i++) {
                WeightStatics weightStatics = weights.get(i);
                String date = weightStatics.getDate();
                long today = DateUtil.getDate(date);
                DateUtil.getYear(today);
                int month = DateUtil.getMonth(today);
                StringBuilder builder = new StringBuilder();
                // The label is the bare month number, centered under the column and placed 18 dp
                // below the plot's bottom edge.
                builder.append(month);
                //绘制横坐标
                canvas.drawText(
                        builder.toString(),//月份
                        leftWidth + leftPadding + i * itemWidth - textPaint.measureText(builder.toString()) / 2,//x轴坐标
                        height - bottomHeight + ScreenUtil.dip2px(context, 18f),//y轴坐标
                        textPaint
                );


                float weight = weightStatics.getAvgWeight();

                // Only values inside [min, max] are plotted; an out-of-range value ends the
                // current solid run.
                if (weight >= min && weight <= max) {//在范围内

                    point = getPoint(i, weight);//当前值对应的点

                    // No open run, so a new cable path and shadow path start at this point;
                    // firstPoint remembers where the run's fill must close back to.
                    if (lastPoint == null) {//前面没有绘制曲线
                        cablePath = new Path();
                        shadowPath = new Path();
                        cablePath.moveTo(point.x, point.y);
                        shadowPath.moveTo(point.x, point.y);
                        if (firstPoint == null) {
                            firstPoint = point;
                        }
                    } else {
                        //绘制贝塞尔曲线
                        cablePath.cubicTo((lastPoint.x + point.x) / 2, lastPoint.y, (lastPoint.x + point.x) / 2, point.y, point.x, point.y);
                        shadowPath.cubicTo((lastPoint.x + point.x) / 2, lastPoint.y, (lastPoint.x + point.x) / 2, point.y, point.x, point.y);
                    }

                    //画点
                    canvas.drawCircle(point.x, point.y, ScreenUtil.dip2px(context, 1.2f), valuePaint);

                    // Unlike the solid curve, the dashed connector is never broken by out-of-range
                    // entries; it joins consecutive in-range points across gaps, and starts at the
                    // first point when there is no previous value.
                    if (preLastPoint == null) {
                        nextPath = new Path();
                        nextPath.moveTo(point.x, point.y);
                    } else {
                        nextPath.cubicTo((preLastPoint.x + point.x) / 2, preLastPoint.y, (preLastPoint.x + point.x) / 2, point.y, point.x, point.y);
                    }

                    lastPoint = point;
                    preLastPoint = point;

                    flag = true;
                } else {//超出范围

                    // An out-of-range entry closes the open run: the curve is stroked, then the
                    // fill path is dropped to the plot bottom, run back to the first point and
                    // filled with a vertical gradient from topHeight down to the plot bottom.
                    if (cablePath != null) {
                        canvas.drawPath(cablePath, cablePaint);
                    }
                    if (shadowPath != null && lastPoint != null && firstPoint != null) {
                        shadowPath.lineTo(lastPoint.x, height - bottomHeight);//路径画到坐标轴
                        shadowPath.lineTo(firstPoint.x, height - bottomHeight);
                        shadowPath.lineTo(firstPoint.x, firstPoint.y);
                        shadowPaint.setShader(new LinearGradient(0, topHeight, 0, height - bottomHeight, shadowColor1, shadowColor2, Shader.TileMode.CLAMP));
                        canvas.drawPath(shadowPath, shadowPaint);
                    }

                    flag = false;
                    // Resetting both points makes the next in-range value start a fresh run
                    // instead of bridging the gap.
                    lastPoint = null;
                    firstPoint = null;
                }
            }

            // A run still open after the last entry is flushed the same way an out-of-range entry
            // flushes it.
            if (flag) {//如果没有闭合
                if (cablePath != null) {
                    canvas.drawPath(cablePath, cablePaint);
                }
                if (shadowPath != null && lastPoint != null && firstPoint != null) {
                    shadowPath.lineTo(lastPoint.x, height - bottomHeight);
                    shadowPath.lineTo(firstPoint.x, height - bottomHeight);
                    shadowPath.lineTo(firstPoint.x, firstPoint.y);
                    shadowPaint.setShader(new LinearGradient(0, topHeight, 0, height - bottomHeight, shadowColor1, shadowColor2, Shader.TileMode.CLAMP));
                    canvas.drawPath(shadowPath, shadowPaint);
                }
            }

            if (nextPath != null) {

                // Extends the connector from the last plotted point to the right edge at the next
                // value's height.
                if (nextValue > 0 && preLastPoint != null) {
                    Point point1 = new Point();
                    point1.x = (int) width;
                    point1.y = (int) (topHeight + (max - nextValue) * itemHeight);
                    nextPath.cubicTo((preLastPoint.x + point1.x) / 2, preLastPoint.y, (preLastPoint.x + point1.x) / 2, point1.y, point1.x, point1.y);
                }

                //画曲线
                canvas.drawPath(nextPath, linePaint);
            }

            // buoysIndex can point past the data after a drag, so the bounds check comes before
            // reading the entry.
            if (buoysIndex != -1 && buoysIndex < weights.size()) {
                float buoysWeight = weights.get(buoysIndex).getAvgWeight();
                if (buoysWeight >= min && buoysWeight <= max) {
                    Point point1 = getPoint(buoysIndex, buoysWeight);
                    //画竖线
                    canvas.drawLine(point1.x, 0, point1.x, height - bottomHeight, thumbBgPaint);
                    //画点
                    canvas.drawCircle(point1.x, point1.y, ScreenUtil.dip2px(context, 1f), valuePaint);

                    //浮标
                    int screenWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 38);
                    // Left edge of the floating marker, centered on the selected column and
                    // shifted by the scroll offset into visible coordinates. It is then clamped so
                    // the marker stays within the screen width minus 38 dp.
                    float tx = leftWidth + leftPadding + buoysIndex * itemWidth - buoysWidth / 2 - getScrollX();
                    if (tx < 0) {
                        tx = 0;
                    } else if (tx > screenWidth - buoysWidth) {
                        tx = screenWidth - buoysWidth;
                    }

                    if (listener != null) {
                        // Called on every redraw, so the listener keeps getting the current
                        // selection while dragging or scrolling.
                        listener.onTouch(buoysIndex, buoysWeight, tx);
                    }
                } else {
                    if (listener != null) {
                        // Position -1 with zeros tells the listener that nothing is selected or
                        // that the selected value is off-scale.
                        listener.onTouch(-1, 0, 0);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onTouch(-1, 0, 0);
                }
            }
        } else {
            String text = context.getString(R.string.app_no_data);
            // With no data, the localized empty message is centered in the plot area.
            canvas.drawText(text, width / 2 - emptyPaint.measureText(text) / 2, topHeight + (height - topHeight - bottomHeight) / 2, emptyPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claims the gesture right away; checkMove or ACTION_MOVE may give it back to the
            // parent later.
            getParent().requestDisallowInterceptTouchEvent(true);
            touchFlag = true;
            float tx = event.getX();
            float ty = event.getY();
            // The x position is clamped to the span from the first column center to the right
            // edge, so the computed index is not below the first column's index.
            if (tx < leftWidth + leftPadding) {
                tx = leftWidth + leftPadding;
            } else if (tx > width) {
                tx = width;
            }

            firstPoint = new Point((int) tx, (int) ty);

            // Rounds to the nearest column center. For example, with tx 120, no scroll, leftWidth
            // 35.875 and itemWidth 71.75: 84.125 / 71.75 ≈ 1.17, which gives column 1.
            dIndex = Math.round((tx + getScrollX() - leftWidth - leftPadding) / (itemWidth));
            if (weights != null && weights.size() > 0) {
                if (dIndex != buoysIndex && dIndex < weights.size()) {//显示气泡
                    //第一次点击
                    WeightStatics weightStatics = weights.get(dIndex);
                    // A long press is only armed on a new column whose average weight is positive;
                    // a press on the current selection arms nothing.
                    if (weightStatics != null && weightStatics.getAvgWeight() > 0) {
                        removeCallbacks(runnable);
                        postDelayed(runnable, 500);
                    }
                }
            }
            // Returning true keeps the move and up events coming to this view.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float tx = event.getX();
            event.getY();
            if (tx < leftWidth + leftPadding) {
                tx = leftWidth + leftPadding;
            } else if (tx > width) {
                tx = width;
            }
            int index = Math.round((tx + getScrollX() - leftWidth - leftPadding) / (itemWidth));
            // The finger reached a column that is neither the down column nor the selection.
            if (index != dIndex && index != buoysIndex) {
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touchFlag = true;
                    buoysIndex = index;
                    dIndex = index;
                    invalidate();
                    return true;
                } else {
                    // Moved off the column before the long press fired: hand the gesture to the
                    // parent and drop any selection. When the delayed check later runs with
                    // touchFlag false, it leaves the parent in control.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    touchFlag = false;
                    dismissBuoys();
                    return super.onTouchEvent(event);
                }
            } else {
                // Still on the same column: keep the gesture so a pending long press can still
                // fire.
                getParent().requestDisallowInterceptTouchEvent(true);
                touchFlag = true;
                return true;
            }
        } else {
            // Up, cancel and any other action end the gesture: leave drag mode and remove the
            // selection.
            getParent().requestDisallowInterceptTouchEvent(false);
            flag = false;
            touchFlag = false;
            dismissBuoys();
            return super.onTouchEvent(event);
        }
    }

    /**
     * Maps a column and a weight to canvas pixels, truncated to int. For example, with top 20,
     * itemHeight 4.44 and max 75, a value of 50 maps to y = 20 + 25 × 4.44 ≈ 131.
     */
    private Point getPoint(int position, float value) {
        Point point1 = new Point();
        point1.x = (int) (leftWidth + leftPadding + position * itemWidth);
        point1.y = (int) (topHeight + (max - value) * itemHeight);
        return point1;
    }

    public interface TouchListener {
        /**
         * Receives the selected column, its weight and the floating marker's left x, or -1, 0, 0
         * when nothing is selected.
         */
        void onTouch(int position, float value, float tx);

        void onScroll(int value);
    }

    private static class MyRunnable implements Runnable {

        /**
         * Holds the view weakly, so the posted callback does not keep it alive; if the view is
         * already collected, run does nothing.
         */
        private final WeakReference<WeightYearView2> reference;

        MyRunnable(WeightYearView2 view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            WeightYearView2 view = reference.get();
            if (view != null) {
                view.checkMove();
            }
        }
    }
}
