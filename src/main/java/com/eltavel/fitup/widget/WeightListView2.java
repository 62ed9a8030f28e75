/*
 * Draws a horizontally scrollable weight chart in which each entry with a positive average weight
 * becomes a point on a smoothed line, with a gradient band under its max curve, a solid band under
 * its min curve, a dashed curve through all valid points and a dashed horizontal target line.
 * setData sizes the view to the entry count and measureMax picks a vertical range from the visible
 * entries, animating max and min through setMax/setMin, which recompute itemHeight and redraw. A
 * press on a valid entry posts MyRunnable after 500 ms, and if the finger is still down checkMove
 * sets flag so later moves drag the selection and notify the listener. Horizontal moves without
 * that flag scroll the chart instead, and mostly vertical moves are handed back to the parent.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.eltavel.fitup.R;
import com.eltavel.fitup.health.model.WeightStatics;
import com.eltavel.fitup.utils.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class WeightListView2 extends View {
    private final String tag = "WeightListView2";

    private Context context;
    private Paint linePaint;
    private Paint linePaint2;
    private Paint valuePaint;
    private Paint pointPaint;
    private Paint pointPaint2;
    private Paint bgPaint;
    private Paint bgPaint2;
    private Paint targetPaint;
    private int lineColor;
    private int dashColor;
    private int pointColor;
    private int pointColor2;
    private float selectRadius;
    private float normalRadius;
    private int beginColor;
    private int endColor;
    private int bgColor;
    private int targetColor;
    private List<WeightStatics> datas;
    private float height;
    private float width;
    private float screenWidth;
    private float topHeight;
    private float bottomHeight;
    private float itemWidth;
    private float leftPadding;
    private float itemHeight;
    /**
     * Weight at which the dashed target line is drawn; onDraw shows it only when it lies strictly
     * between min and max.
     */
    private float target;
    /**
     * max and min are the weights mapped to the top and bottom of the plot area; getPoint places a
     * weight at topHeight + (max - weight) * itemHeight.
     */
    private float max = 100;
    private float min = 20;

    public WeightListView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context, attrs);
    }

    public WeightListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public WeightListView2(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public void setMax(float max) {
        this.max = max;
        // itemHeight is pixels per weight unit; for example a 180 px plot area over the default
        // range 100 to 20 gives 2.25 px, so weight 60 lands 90 px below topHeight. ObjectAnimator
        // in draw calls this setter by the property name "max" on every frame.
        itemHeight = (height - topHeight - bottomHeight) / (max - min);
        invalidate();
    }

    public void setMin(float min) {
        this.min = min;
        // Same recomputation as setMax, driven by the "min" animator, so both ends stay consistent
        // during the animation.
        itemHeight = (height - topHeight - bottomHeight) / (max - min);
        invalidate();
    }

    public void setTargetColor(int color) {
        this.targetColor = color;
        targetPaint.setColor(targetColor);
        invalidate();
    }

    public void setLineColor(int color) {
        this.lineColor = color;
        linePaint.setColor(lineColor);
        valuePaint.setColor(lineColor);
        invalidate();
    }

    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
        pointPaint.setColor(pointColor);
        invalidate();
    }

    public void setPointColor2(int pointColor2) {
        this.pointColor2 = pointColor2;
        pointPaint2.setColor(pointColor2);
        invalidate();
    }

    public void setBeginColor(int beginColor) {
        // No paint is updated here because onDraw builds a new LinearGradient from beginColor and
        // endColor each time it fills a max band.
        this.beginColor = beginColor;
        invalidate();
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        invalidate();
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        bgPaint2.setColor(bgColor);
        invalidate();
    }

    public void setDashColor(int color) {
        this.dashColor = color;
        linePaint2.setColor(dashColor);
        invalidate();
    }

    public void setListener(OnSelectedListener l) {
        this.listener = l;
    }

    public void setData(final List<WeightStatics> list, float max, float min, float target) {
        this.datas = list;
        this.max = max;
        this.min = min;
        this.target = target;
        if (list != null && list.size() > 0) {
            // itemWidth is a 23rd of the inner screen width, so 24 entries fill exactly one
            // screen: 23 * itemWidth + 2 * leftPadding = screenWidth. Fewer entries keep the
            // screen width; 30 entries need 29 * itemWidth + 2 * leftPadding.
            width = Math.max((list.size() - 1) * itemWidth + leftPadding * 2, screenWidth);
        } else {
            width = screenWidth;
        }
        // Sets the stored size directly so the new width applies before the next layout pass;
        // onMeasure repeats the same formula.
        setMeasuredDimension((int) width, (int) height);
        itemHeight = (height - topHeight - bottomHeight) / (max - min);
        invalidate();
        // The 50 ms delay lets the new size take effect before scrolling; the scroll to the right
        // end and the range update run only when selectIndex already points inside the new list.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (list != null && selectIndex > -1 && selectIndex < list.size()) {
                    scrollTo((int) (width - screenWidth), 0);
                    measureMax();
                }
            }
        }, 50);
    }

    /**
     * Computes a vertical range from the entries currently on screen and animates max and min
     * toward it; called after data is set and after every touch scroll.
     */
    public void measureMax() {
        if (datas != null) {
            int startX1 = getScrollX();
            int width = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 38);
            // Visible index window from the scroll offset; floor and ceil include entries that are
            // only partly visible, and endIndex is clamped to the list size.
            int startIndex = (int) Math.floor(startX1 / itemWidth);
            if (startIndex < 0) {
                startIndex = 0;
            }
            int endIndex = (int) Math.ceil((startX1 + width) / itemWidth);
            if (endIndex > datas.size()) {
                endIndex = datas.size();
            }
            float nowMax = 0;
            // -1 marks that no valid minimum has been seen yet; entries with a non-positive
            // average are skipped entirely.
            float nowMin = -1;
            for (int i = startIndex; i < endIndex; i++) {
                WeightStatics stat = datas.get(i);
                float max = stat.getMaxWeight();
                float min = stat.getMinWeight();
                if (stat.getAvgWeight() > 0) {
                    nowMax = Math.max(nowMax, max);
                    if (nowMin == -1) {
                        nowMin = min;
                    } else {
                        nowMin = Math.min(nowMin, min);
                    }
                }
            }
            // The target is included so its line stays in range, then the range is padded by 10
            // percent: a visible max of 80 becomes 88 and a min of 50 becomes 45.
            nowMax = Math.max(nowMax, target);
            if (nowMax > 0) {
                nowMax = nowMax * 1.1f;
            } else {
                // With no valid entries and no positive target the range falls back to the
                // defaults 100 and 20.
                nowMax = 100;
            }
            // If no entry was valid nowMin is still -1, so the target cannot raise it above zero
            // and the fallback of 20 applies.
            nowMin = Math.min(nowMin, target);
            if (nowMin > 0) {
                nowMin = nowMin * 0.9f;
            } else {
                nowMin = 20;
            }
            draw(nowMax, nowMin);
        }
    }

    /**
     * Not a Canvas draw override: it animates max and min from their current values to the new
     * ones over 500 ms, linearly.
     */
    public void draw(float nowMax, float nowMin) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator maxe = ObjectAnimator.ofFloat(this, "max", max, nowMax);
        maxe.setDuration(500);
        maxe.setInterpolator(new LinearInterpolator());

        ObjectAnimator mine = ObjectAnimator.ofFloat(this, "min", min, nowMin);
        mine.setDuration(500);
        mine.setInterpolator(new LinearInterpolator());

        // Each playTogether call adds one animator, so both run at the same time once the set
        // starts.
        animatorSet.playTogether(maxe);
        animatorSet.playTogether(mine);
        animatorSet.start();
    }

    public void setTarget(float target) {
        this.target = target;
        invalidate();
    }

    private void init(Context context, AttributeSet attrs) {
        // Every colour falls back to an app colour resource when the attribute is absent from the
        // layout or attrs is null.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WeightListView);

        lineColor = a.getColor(R.styleable.WeightListView_wl_line_color, getResources().getColor(R.color.nor_cl_weight_line));
        dashColor = a.getColor(R.styleable.WeightListView_wl_dash_color, getResources().getColor(R.color.nor_cl_weight_dash));
        pointColor = a.getColor(R.styleable.WeightListView_wl_point_color, getResources().getColor(R.color.nor_cl_weight_point));
        pointColor2 = a.getColor(R.styleable.WeightListView_wl_point_color2, getResources().getColor(R.color.nor_cl_weight_point2));
        beginColor = a.getColor(R.styleable.WeightListView_wl_begin_color, getResources().getColor(R.color.nor_cl_weight_begin));
        endColor = a.getColor(R.styleable.WeightListView_wl_end_color, getResources().getColor(R.color.nor_cl_weight_end));
        bgColor = a.getColor(R.styleable.WeightListView_wl_bg_color, getResources().getColor(R.color.nor_cl_weight_bg));
        targetColor = a.getColor(R.styleable.WeightListView_wl_target_color, getResources().getColor(R.color.nor_cl_weight_stat_target2));

        a.recycle();

        topHeight = ScreenUtil.dip2px(context, 8);
        bottomHeight = ScreenUtil.dip2px(context, 5);

        screenWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 38);
        leftPadding = ScreenUtil.dip2px(context, 4);
        // Splits the inner width into 23 gaps, giving 24 entry positions per screen width.
        itemWidth = (screenWidth - leftPadding * 2) / 23;
        float pointStroke = ScreenUtil.dip2px(context, 1.5f);
        normalRadius = ScreenUtil.dip2px(context, 2.5f);
        selectRadius = ScreenUtil.dip2px(context, 3.7f);
        targetPaint = new Paint();
        targetPaint.setAntiAlias(true);
        targetPaint.setColor(targetColor);
        targetPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context, 2));
        linePaint.setStyle(Paint.Style.STROKE);

        linePaint2 = new Paint();
        linePaint2.setAntiAlias(true);
        linePaint2.setColor(dashColor);
        linePaint2.setStrokeWidth(ScreenUtil.dip2px(context, 2));
        linePaint2.setStyle(Paint.Style.STROKE);
        // Dashes and gaps of 20 px each, used for the curve that joins valid points across gaps.
        DashPathEffect effect = new DashPathEffect(new float[]{20, 20}, 20);
        linePaint2.setPathEffect(effect);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(lineColor);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setStrokeWidth(ScreenUtil.dip2px(context, 2));

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(pointColor);
        pointPaint.setStrokeWidth(pointStroke);
        pointPaint.setStyle(Paint.Style.FILL);

        pointPaint2 = new Paint();
        pointPaint2.setAntiAlias(true);
        pointPaint2.setColor(pointColor2);
        pointPaint2.setStrokeWidth(pointStroke);
        pointPaint2.setStyle(Paint.Style.FILL);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);

        bgPaint2 = new Paint();
        bgPaint2.setAntiAlias(true);
        bgPaint2.setColor(bgColor);
        bgPaint2.setStyle(Paint.Style.FILL);

        // Created once so onTouchEvent can cancel a pending long-press check with removeCallbacks
        // before posting a new one.
        runnable = new MyRunnable(WeightListView2.this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is taken from the spec size regardless of mode; the width spec is ignored and the
        // width follows the data.
        height = MeasureSpec.getSize(heightMeasureSpec);
        if (datas != null && datas.size() > 0) {
            width = Math.max((datas.size() - 1) * itemWidth + leftPadding * 2, screenWidth);
        } else {
            width = screenWidth;
        }
        setMeasuredDimension((int) width, (int) height);
        // Recomputed here because the height is only known after measuring; setMax, setMin and
        // setData use the last measured height.
        itemHeight = (height - topHeight - bottomHeight) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (target > min && target < max) {
            // Draws the target line as alternating 3 dp pieces: only even pieces are drawn, giving
            // 3 dp dashes with 3 dp gaps across the full width.
            int count1 = (int) width / ScreenUtil.dip2px(context, 3);
            for (int i = 0; i < count1; i++) {
                if (i % 2 == 0)
                    canvas.drawLine(ScreenUtil.dip2px(context, 3) * i, topHeight + (max - target) * itemHeight
                            , (i + 1) * ScreenUtil.dip2px(context, 3), topHeight + (max - target) * itemHeight, targetPaint);
            }
        }
        if (datas != null && datas.size() > 0) {
            int count = datas.size();
            // Paths for the current run of consecutive valid entries; p1, p2 and p3 are the
            // previous average, max and min points, and firstPoint and firstMinPoint anchor where
            // the bands close.
            Path maxBgPath = null;
            Path minBgPath = null;
            Path linePath = null;
            Path line2Path = null;
            Point p1 = null;
            Point firstMinPoint = null;
            Point p2 = null;
            Point p3 = null;
            Point lineP1 = null;
            Point firstPoint = null;
            boolean hasLine = false;
            for (int i = 0; i < count; i++) {
                WeightStatics stat = datas.get(i);
                float avg = stat.getAvgWeight();
                if (avg > 0) {
                    Point point = getPoint(i, avg);
                    Point maxPoint = getPoint(i, stat.getMaxWeight());
                    Point minPoint = getPoint(i, stat.getMinWeight());
                    // A null p1 means this entry starts a new run, either the first valid entry or
                    // the first after a gap.
                    if (p1 == null) {
                        linePath = new Path();
                        maxBgPath = new Path();
                        minBgPath = new Path();

                        linePath.moveTo(point.x, point.y);
                        maxBgPath.moveTo(maxPoint.x, maxPoint.y);
                        minBgPath.moveTo(minPoint.x, minPoint.y);
                        if (firstPoint == null) {
                            firstPoint = maxPoint;
                            firstMinPoint = minPoint;
                        }
                    } else {
                        // Both control points sit at the horizontal midpoint, so the curve leaves
                        // and enters each point flat; points at x 10 and 30 get controls at x 20.
                        float cp1 = (p1.x + point.x) / 2;
                        float cp2 = (p2.x + maxPoint.x) / 2;
                        float cp3 = (p3.x + minPoint.x) / 2;

                        linePath.cubicTo(cp1, p1.y, cp1, point.y, point.x, point.y);
                        maxBgPath.cubicTo(cp2, p2.y, cp2, maxPoint.y, maxPoint.x, maxPoint.y);
                        minBgPath.cubicTo(cp3, p3.y, cp3, minPoint.y, minPoint.x, minPoint.y);
                    }
                    // A small dot marks every valid average value.
                    canvas.drawCircle(point.x, point.y, ScreenUtil.dip2px(context, 1.2f), valuePaint);

                    // the dashed line runs through all valid points, across gaps
                    if (lineP1 == null) {
                        line2Path = new Path();
                        line2Path.moveTo(point.x, point.y);
                    } else {
                        float cp1 = (lineP1.x + point.x) / 2;
                        line2Path.cubicTo(cp1, lineP1.y, cp1, point.y, point.x, point.y);
                    }

                    p1 = point;
                    p2 = maxPoint;
                    p3 = minPoint;
                    hasLine = true;
                    lineP1 = point;
                } else {
                    if (maxBgPath != null && p2 != null && firstPoint != null) {
                        // Closes the max band down to the bottom edge, back to the run's first x
                        // and up to its first max point, so it can be filled.
                        maxBgPath.lineTo(p2.x, height);
                        maxBgPath.lineTo(firstPoint.x, height);
                        maxBgPath.lineTo(firstPoint.x, firstPoint.y);
                        // The gradient runs vertically from topHeight to the bottom, from
                        // beginColor to endColor.
                        bgPaint.setShader(new LinearGradient(0, topHeight, 0, height, beginColor, endColor, Shader.TileMode.CLAMP));
                        canvas.drawPath(maxBgPath, bgPaint);
                    }
                    // The min band is drawn over the max band, so with an opaque bgColor the
                    // gradient stays visible only between the max and min curves.
                    if (minBgPath != null && p3 != null && firstMinPoint != null) {
                        minBgPath.lineTo(p3.x, height);
                        minBgPath.lineTo(firstMinPoint.x, height);
                        minBgPath.lineTo(firstMinPoint.x, firstMinPoint.y);
                        canvas.drawPath(minBgPath, bgPaint2);
                    }
                    if (linePath != null) {
                        // The average line is drawn after both bands so it sits on top of them.
                        canvas.drawPath(linePath, linePaint);
                    }
                    hasLine = false;
                    p1 = null;
                    firstPoint = null;
                    firstMinPoint = null;
                    p2 = null;
                    p3 = null;
                    maxBgPath = null;
                    minBgPath = null;
                    linePath = null;
                }
            }
            // The last run has no following gap to close it, so it is finished here the same way.
            if (hasLine) {
                if (maxBgPath != null && p2 != null && firstPoint != null) {
                    maxBgPath.lineTo(p2.x, height);
                    maxBgPath.lineTo(firstPoint.x, height);
                    maxBgPath.lineTo(firstPoint.x, firstPoint.y);
                    bgPaint.setShader(new LinearGradient(0, topHeight, 0, height, beginColor, endColor, Shader.TileMode.CLAMP));
                    canvas.drawPath(maxBgPath, bgPaint);
                }
                if (minBgPath != null && p3 != null && firstMinPoint != null) {
                    minBgPath.lineTo(p3.x, height);
                    minBgPath.lineTo(firstMinPoint.x, height);
                    minBgPath.lineTo(firstMinPoint.x, firstMinPoint.y);
                    canvas.drawPath(minBgPath, bgPaint2);
                }
                if (linePath != null) {
                    canvas.drawPath(linePath, linePaint);
                }
            }
            // Drawn after every run so the dashed curve lies on top of the solid lines and bands.
            if (line2Path != null) {
                canvas.drawPath(line2Path, linePaint2);
            }
            // selectIndex is only ever set to entries with a positive average, so the highlight
            // lands on a drawn point.
            for (int i = 0; i < count; i++) {
                if (i == selectIndex) {
                    WeightStatics stat = datas.get(i);
                    Point point = getPoint(i, stat.getAvgWeight());
                    // Thin vertical line from the top of the plot area to the bottom edge marking
                    // the selected entry.
                    canvas.drawLine(point.x - ScreenUtil.dip2px(context, 1),
                            topHeight, point.x + ScreenUtil.dip2px(context, 1), height, valuePaint);

                    // A larger circle in pointColor under a smaller one in pointColor2 draws the
                    // selected point as a ring.
                    canvas.drawCircle(point.x, point.y, selectRadius, pointPaint);
                    canvas.drawCircle(point.x, point.y, normalRadius, pointPaint2);
                }
            }
        }
    }

    private Point getPoint(int index, float weight) {
        Point point = new Point();
        // x grows by itemWidth per index from leftPadding and ignores the scroll offset, since
        // scrolling moves the canvas; both coordinates are truncated to whole pixels.
        point.x = (int) (leftPadding + index * itemWidth);
        point.y = (int) (topHeight + (max - weight) * itemHeight);
        return point;
    }

    /**
     * Last touch position, used to measure how far and in which direction the finger moved since
     * the previous event.
     */
    private Point firstPoint;
    private Runnable runnable;
    private OnSelectedListener listener;
    private int selectIndex = -1;
    /**
     * flag turns on when the long-press check fires and lets moves drag the selection; touchFlag
     * stays true while a press can still become a long press.
     */
    private boolean flag;
    private boolean touchFlag;
    private float firstX = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Stops the parent from intercepting so this view decides between selecting, scrolling
            // and handing off.
            getParent().requestDisallowInterceptTouchEvent(true);
            touchFlag = true;
            float x1 = event.getX();
            float y1 = event.getY();
            // Clamping x to at least leftPadding keeps the computed index at zero or above.
            if (x1 < leftPadding) {
                x1 = leftPadding;
            } else if (x1 > width) {
                x1 = width;
            }
            firstPoint = new Point((int) x1, (int) y1);
            // Rounds to the nearest entry: with leftPadding 4, itemWidth 12, x 40 and no scroll,
            // (40 - 4) / 12 gives index 3.
            int index = Math.round((x1 + getScrollX() - leftPadding) / itemWidth);
            if (datas != null && datas.size() > 0 && index < datas.size()) {
                WeightStatics stat = datas.get(index);
                if (stat != null && stat.getAvgWeight() > 0) {
                    // The selection is stored at once but only drawn and reported when checkMove
                    // runs 500 ms later.
                    selectIndex = index;
                    removeCallbacks(runnable);
                    postDelayed(runnable, 500);
                }
            }

            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x1 = event.getX();
            float y1 = event.getY();
            if (x1 < leftPadding) {
                x1 = leftPadding;
            } else if (x1 > width) {
                x1 = width;
            }

            int index = Math.round((x1 + getScrollX() - leftPadding) / itemWidth);
            // A move within the same entry only updates the reference point and keeps the gesture.
            if (index != selectIndex) {
                // After a long press the finger drags the selection from entry to entry, skipping
                // entries without a positive average.
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touchFlag = true;
                    if (datas != null && datas.size() > 0 && index < datas.size()) {
                        WeightStatics stat = datas.get(index);
                        if (stat != null && stat.getAvgWeight() > 0) {
                            selectIndex = index;
                            invalidate();
                            if (listener != null) {
                                listener.onSelect(selectIndex);
                            }
                        }
                    }
                    return true;
                }
                if (firstPoint == null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return super.onTouchEvent(event);
                } else {
                    // A mostly vertical move goes back to the parent, and the reference point is
                    // updated so the next delta starts here.
                    if (Math.abs(x1 - firstPoint.x) < Math.abs(y1 - firstPoint.y)) {
                        firstPoint.x = (int) x1;
                        firstPoint.y = (int) y1;
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return super.onTouchEvent(event);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // A horizontal move becomes a scroll: touchFlag is cleared so the pending
                        // long-press check does nothing, and the selection is removed.
                        touchFlag = false;
                        selectIndex = -1;
                        invalidate();
                        int distance = firstPoint.x - (int) x1;

                        int totalWidth = (int) (width - screenWidth);
                        int sx1 = getScrollX();
                        // Keeps the scroll offset within 0 and width - screenWidth; with offset
                        // 100, limit 300 and a 250 px drag, distance is cut to 200.
                        if ((distance + sx1) > totalWidth) {
                            distance = totalWidth - sx1;
                        } else if ((distance + sx1) < 0) {
                            distance = -sx1;
                        }
                        scrollBy(distance, 0);

                        // Rescales the vertical range to the entries now on screen.
                        measureMax();
                        int startX1 = getScrollX();
                        int startIndex = Math.round((startX1 - leftPadding) / itemWidth);
                        if (startIndex < 0) {
                            startIndex = 0;
                        }
                        int endIndex = 0;
                        if (datas != null && startIndex > datas.size()) {
                            endIndex = datas.size();
                        }
                        firstPoint.x = (int) x1;
                        firstPoint.y = (int) y1;
                        return true;
                    }
                }
            } else {
                getParent().requestDisallowInterceptTouchEvent(true);
                if (firstPoint != null) {
                    firstPoint.x = (int) x1;
                    firstPoint.y = (int) y1;
                }
                return true;
            }
        } else {
            // Any other action, such as up or cancel, ends the gesture so a pending long-press
            // check and further drags have no effect.
            flag = false;
            touchFlag = false;
        }
        return true;
    }

    /**
     * Runs 500 ms after a press on a valid entry; it acts only if the finger is still down and has
     * not started a scroll.
     */
    private void checkMove() {
        if (touchFlag) {
            flag = true;
            invalidate();
            if (listener != null) {
                listener.onSelect(selectIndex);
            }
        }
    }

    public interface OnSelectedListener {
        public void onSelect(int index);
    }

    /**
     * Holds the view only through a weak reference, so the posted callback does not keep the view
     * reachable; if the view is gone, run does nothing.
     */
    private static class MyRunnable implements Runnable {
        private final WeakReference<WeightListView2> reference;

        MyRunnable(WeightListView2 listView2) {
            reference = new WeakReference<>(listView2);
        }

        @Override
        public void run() {
            WeightListView2 listView2 = reference.get();
            if (listView2 != null) {
                listView2.checkMove();
            }
        }
    }
}
