/*
 * Draws a horizontally scrollable line chart of average weights, one point per WeightStatics
 * entry, with the spacing set so that 30 slots fill the visible width. It also draws a dashed
 * target line, date labels along the bottom and a gradient fill under each segment. setData sizes
 * the content width from the entry count and fixes the vertical scale from max and min; 100 ms
 * later it scrolls to the right end and reports the position. Touch handling shares touchFlag,
 * flag, buoysIndex and firstPoint with a delayed MyRunnable: holding a finger for 500 ms shows a
 * selection marker that then follows the finger, a horizontal drag scrolls the view itself, and a
 * vertical drag hands the gesture to the parent. The selected point and the scroll position reach
 * the caller through TouchListener, the selection from inside onDraw.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.health.model.WeightStatics;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Content can be wider than the visible area; the view scrolls its own canvas with scrollTo and
 * scrollBy rather than sitting in a scroll container.
 */
public class WeightMonthView extends View{

    /**
     * Number of entry slots that fit in the visible width; itemWidth divides that width into day -
     * 1 gaps.
     */
    private final int day = 30;
    private float width;
    private float height;
    /**
     * sWidth is the visible width (screen width less 78 dp); tWidth is the width the current data
     * needs, or 0 with no data.
     */
    private float sWidth;
    private float tWidth;

    private float leftWidth;
    private float topHeight;
    private float bottomHeight;
    private float leftPadding;
    /**
     * Horizontal pixels between neighbouring entries, and below it the vertical pixels per weight
     * unit, recomputed whenever height, max or min change.
     */
    private float itemWidth;
    private float itemHeight;

    private float buoysWidth;

    /**
     * Index into weights of the selected point whose marker is drawn, or -1 when none is selected.
     */
    private int buoysIndex = -1;

    private List<WeightStatics> weights;

    /**
     * Vertical scale bounds and target weight; entries outside [min, max] are not plotted, and max
     * must exceed min for itemHeight to be finite.
     */
    private float max = 75;
    private float min = 30;
    private float target = 50;

    private Paint textPaint;
    private Paint linePaint;
    private Paint targetPaint;
    private Paint valuePaint;
    private Paint cablePaint;
    private Paint emptyPaint;
    private Paint shadowPaint;
    private Paint thumbBgPaint;
    private Paint pointPaint;

    private TouchListener listener;

    /**
     * Last touch position, used as the anchor for drag deltas and for telling horizontal moves
     * from vertical ones.
     */
    private Point firstPoint;

    private int lineColor;
    private int textColor;
    private int targetColor;
    private int valueColor;
    private int cableColor;
    private int emptyColor;
    private int thumbBgColor;
    private int shadowColor1;
    private int shadowColor2;
    private int pointColor;

    /**
     * touchFlag means the finger is down and no scroll has begun; flag means the 500 ms hold has
     * elapsed, so moves select points instead of scrolling.
     */
    private boolean touchFlag;
    private boolean flag;

    private final Context context;
    /**
     * Created once, so removeCallbacks in onTouchEvent can cancel the pending hold timer.
     */
    private Runnable runnable;

    public WeightMonthView(Context context) {
        this(context,null);
    }

    public WeightMonthView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WeightMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context,attrs);
    }

    /**
     * Converts the scroll offset to the index of the entry at the left edge, clamped to 0 and to
     * the entry count (day without data). Example: leftWidth 0, leftPadding 18, itemWidth 30 and
     * scrollX 318 give round(300/30) = 10.
     */
    public int getScrollPos() {
        int pos = Math.round((getScrollX() - leftWidth - leftPadding)/itemWidth);
        if (pos < 0) {
            pos = 0;
        }
        if (weights != null) {
            if (pos > weights.size()) {
                pos = weights.size();
            }
        } else {
            if (pos > day) {
                pos = day;
            }
        }
        return pos;
    }

    /**
     * Sets the measured size directly because the content width depends on the entry count; e.g.
     * 60 entries at itemWidth 30 with leftPadding 18 give 36 + 59*30 = 1806 px, wider than a
     * typical sWidth, so the view becomes scrollable.
     */
    public void setData(List<WeightStatics> weights, float max, float min, float target, String unit) {
        this.weights = weights;
        if (weights != null && weights.size() > 0) {
            tWidth = leftWidth + leftPadding*2 + itemWidth*(weights.size()-1);
            width = Math.max(sWidth, tWidth);
            setMeasuredDimension((int) width, (int) height);
        } else {
            tWidth = 0;
            width = sWidth;
            setMeasuredDimension((int) width, (int) height);
        }
        this.max = max;
        this.min = min;
        // Uses the height from the last measure pass; onMeasure recomputes it from the new max and
        // min on the next layout.
        itemHeight = (height - topHeight - bottomHeight) / (max - min);
        this.target = target;
        invalidate();

        // The delay lets the new size take effect before scrolling to the right end, width -
        // sWidth (0 when everything fits), so the last entries show; the resulting left-edge index
        // is reported through onScroll.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollTo((int) (width - sWidth),0);
                int pos = Math.round((getScrollX() - leftWidth - leftPadding)/itemWidth);
                if (pos < 0) {
                    pos = 0;
                }
                if (WeightMonthView.this.weights != null && pos > WeightMonthView.this.weights.size()) {
                    pos = WeightMonthView.this.weights.size();
                }
                if (listener != null) {
                    listener.onScroll(pos);
                }
            }
        }, 100);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(this.textColor);
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        linePaint.setColor(this.lineColor);
        invalidate();
    }

    public void setTargetColor(int targetColor) {
        this.targetColor = targetColor;
        targetPaint.setColor(this.targetColor);
        invalidate();
    }

    public void setValueColor(int valueColor) {
        this.valueColor = valueColor;
        valuePaint.setColor(this.valueColor);
        invalidate();
    }

    public void setCableColor(int cableColor) {
        this.cableColor = cableColor;
        cablePaint.setColor(this.cableColor);
        invalidate();
    }

    /**
     * No paint update here: the gradient shader is rebuilt from shadowColor1 and shadowColor2 on
     * every draw.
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
        thumbBgPaint.setColor(this.thumbBgColor);
        invalidate();
    }

    public void setEmptyColor(int emptyColor) {
        this.emptyColor = emptyColor;
        emptyPaint.setColor(this.emptyColor);
        invalidate();
    }

    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
        pointPaint.setColor(this.pointColor);
        invalidate();
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    /**
     * Reads colours from attributes, falling back to colour resources, then sets the dp margins
     * and visible width and creates one Paint per chart element.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WeightWeekView);
        textColor = array.getColor(R.styleable.WeightWeekView_swm_text_color,getResources().getColor(R.color.nor_cl_weight_stat_text));
        lineColor = array.getColor(R.styleable.WeightWeekView_swm_line_color,getResources().getColor(R.color.nor_cl_weight_stat_line));
        targetColor = array.getColor(R.styleable.WeightWeekView_swm_target_color,getResources().getColor(R.color.nor_cl_weight_stat_target));
        valueColor = array.getColor(R.styleable.WeightWeekView_swm_value_color,getResources().getColor(R.color.nor_cl_weight_stat_value));
        cableColor = array.getColor(R.styleable.WeightWeekView_swm_cable_color,getResources().getColor(R.color.nor_cl_weight_stat_cable));
        emptyColor = array.getColor(R.styleable.WeightWeekView_swm_empty_color,getResources().getColor(R.color.nor_cl_weight_stat_empty));
        shadowColor1 = array.getColor(R.styleable.WeightWeekView_swm_shadow_color_1,getResources().getColor(R.color.nor_cl_weight_stat_shadow1));
        shadowColor2 = array.getColor(R.styleable.WeightWeekView_swm_shadow_color_2,getResources().getColor(R.color.nor_cl_weight_stat_shadow2));
        thumbBgColor = array.getColor(R.styleable.WeightWeekView_swm_thumb_bg_color,getResources().getColor(R.color.nor_cl_weight_stat_thumb_bg));
        pointColor = array.getColor(R.styleable.WeightWeekView_swm_point_color,getResources().getColor(R.color.nor_cl_weight_stat_point));
        array.recycle();
        leftWidth = ScreenUtil.dip2px(context, 0);
        topHeight = ScreenUtil.dip2px(context, 10);
        bottomHeight = ScreenUtil.dip2px(context, 40);
        leftPadding = ScreenUtil.dip2px(context, 6);

        // Visible width and slot spacing come from the screen width, not the measured width, so
        // they are fixed at construction.
        sWidth = ScreenUtil.getScreenWidth(context)- ScreenUtil.dip2px(context, 78);
        itemWidth = (sWidth - leftWidth - leftPadding*2)/(day-1);
        TypedValue typedValue = new TypedValue();
        // The dimen is read as a raw float and converted with ScreenUtil.dip2px as a dp count.
        getResources().getValue(R.dimen.weight_buoys_width, typedValue, true);
        buoysWidth = ScreenUtil.dip2px(context, typedValue.getFloat());

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);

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
        cablePaint.setStyle(Paint.Style.FILL);
        cablePaint.setStrokeWidth(ScreenUtil.dip2px(context, 1.5f));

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
     * Clears the marker only when touchFlag is false, and always resets touchFlag afterwards;
     * callers that need the marker cleared set touchFlag false first.
     */
    private void dismissBuoys() {
        if (!touchFlag && buoysIndex != -1) {
            buoysIndex = -1;
            invalidate();
        }
        touchFlag = false;
    }

    /**
     * Runs 500 ms after ACTION_DOWN; if the finger is still down and no scroll started, it enters
     * selection mode and redraws, so the marker chosen at touch-down is drawn.
     */
    private void checkMove() {
        if (touchFlag) {
            flag = true;
            invalidate();
        }
    }

    /**
     * Ignores the width spec: width is the larger of visible width and content width, while height
     * comes from the spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = Math.max(sWidth, tWidth);
        height = MeasureSpec.getSize(heightMeasureSpec);
        itemHeight = (height - topHeight - bottomHeight) / (max - min);
        setMeasuredDimension((int) width, (int) height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The target line is drawn only when strictly inside the scale, as 3 dp dashes with equal
        // gaps, segment i drawn for even i. Example: a 300 px span with 3 dp = 9 px gives size 33
        // and 17 dashes.
        if (target > min && target < max) {
            int size = (int) (width - leftWidth - leftPadding * 2)/ScreenUtil.dip2px(context, 3);
            for (int i = 0; i < size; i++) {
                if (i%2 == 0) {
                    canvas.drawLine(leftWidth + leftPadding + ScreenUtil.dip2px(context, 3)*i,
                            topHeight + (max - target)*itemHeight,
                            leftWidth + leftPadding + ScreenUtil.dip2px(context, 3)*(i+1),
                            topHeight + (max - target)*itemHeight,
                            targetPaint);
                }
            }
        }

        if (weights != null && weights.size() > 0) {
            int size = weights.size();
            Point point = null;
            for (int i = 0; i < size; i++) {
                Path path = new Path();
                WeightStatics weightData = weights.get(i);
                long date = DateUtil.getDate(weightData.getDate());
                String dateFormat = DateUtil.formatMd2(date);
                // The first date is left-aligned and the last right-aligned to the content edge;
                // every seventh entry is centred under its point only when i + 5 is below the last
                // index, keeping it off the last label. With 30 entries, indexes 7, 14 and 21 are
                // labelled but not 28.
                if (i == 0) {
                    canvas.drawText(dateFormat,
                            leftWidth,
                            height - bottomHeight + ScreenUtil.dip2px(context, 18),
                            textPaint);
                } else if (i == size -1) {
                    canvas.drawText(dateFormat,
                            width - textPaint.measureText(dateFormat),
                            height - bottomHeight + ScreenUtil.dip2px(context, 18),
                            textPaint);
                } else if (i%7 == 0 && (i+5) < (size-1)) {
                    canvas.drawText(dateFormat,
                            leftWidth + leftPadding + i*itemWidth - textPaint.measureText(dateFormat)/2,
                            height - bottomHeight + ScreenUtil.dip2px(context, 18),
                            textPaint);
                }

                // On the first day of a year a second row below the date shows the year, shifted
                // left by half the date label's width.
                int year = DateUtil.getYear(date);
                if (DateUtil.getDayOfYear(date) == 1) {
                    canvas.drawText("| " + year,
                            leftWidth + leftPadding + i*itemWidth - textPaint.measureText("" + dateFormat)/2,
                            height - bottomHeight + ScreenUtil.dip2px(context, 33),
                            textPaint);
                }

                float weight = weightData.getAvgWeight();

                // Entries outside the scale are skipped, but point keeps the last plotted one, so
                // the next in-range entry is joined straight to it across the gap.
                if (weight >= min && weight <= max) {
                    Point point1 = getPoint(i, weight);
                    if (point != null) {
                        // The previous point's circles are redrawn after the segment so they sit
                        // above the line rather than under it.
                        canvas.drawLine(point1.x, point1.y, point.x, point.y, cablePaint);
                        canvas.drawCircle(point.x, point.y, ScreenUtil.dip2px(context, 3.7f), valuePaint);
                        canvas.drawCircle(point.x, point.y, ScreenUtil.dip2px(context, 2.5f), pointPaint);

                        // Closes a quadrilateral from the two points down to the baseline, height
                        // - bottomHeight, filled with a vertical gradient spanning the plot area.
                        path.moveTo(point.x, point.y);
                        path.lineTo(point1.x, point1.y);
                        path.lineTo(point1.x, height - bottomHeight);
                        path.lineTo(point.x, height - bottomHeight);
                        path.lineTo(point.x, point.y);
                        shadowPaint.setShader(new LinearGradient(0.0f, topHeight,
                                0.0f, height - bottomHeight,
                                shadowColor1, shadowColor2,
                                Shader.TileMode.CLAMP));
                        canvas.drawPath(path, shadowPaint);
                    }
                    canvas.drawCircle(point1.x, point1.y, ScreenUtil.dip2px(context, 3.7f), valuePaint);
                    canvas.drawCircle(point1.x, point1.y, ScreenUtil.dip2px(context, 2.5f), pointPaint);

                    point = point1;
                }
            }

            // Marker: a vertical line through the selected point and a small dot. bf is the screen
            // x of a buoysWidth-wide box centred on the point, clamped between 30 dp and the
            // screen width less 38 dp less buoysWidth, and passed to onTouch for the caller to
            // place.
            if (buoysIndex != -1) {
                float weight = weights.get(buoysIndex).getAvgWeight();
                if (weight >= min && weight <= max) {
                    Point point1 = getPoint(buoysIndex, weight);
                    int screenWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 38);
                    canvas.drawLine(point1.x, 0, point1.x, height - bottomHeight, thumbBgPaint);

                    canvas.drawCircle(point1.x, point1.y, ScreenUtil.dip2px(context, 1f), valuePaint);

                    float bf = leftWidth + leftPadding + buoysIndex*itemWidth - buoysWidth/2 - getScrollX();
                    if (bf < ScreenUtil.dip2px(context, 30)) {
                        bf = ScreenUtil.dip2px(context, 30);
                    } else if (bf > (screenWidth - buoysWidth)) {
                        bf = screenWidth - buoysWidth;
                    }
                    if (listener != null) {
                        listener.onTouch(buoysIndex, weight, bf);
                    }
                }
            } else {
                // Each draw without a selection reports -1, 0, 0, so the listener can hide its
                // marker.
                if (listener != null) {
                    listener.onTouch(-1, 0f, 0f);
                }
            }

        } else {
            // With no entries, a centred no-data message replaces the chart.
            String str = context.getString(R.string.app_no_data);
            canvas.drawText(str,
                    width/2 - emptyPaint.measureText(str)/2,
                    topHeight + (height - topHeight - bottomHeight)/2,
                    emptyPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);

            touchFlag = true;

            float mX = event.getX();
            float mY = event.getY();

            // Clamps x to the first slot and the content width so the index below stays near the
            // plotted range.
            if (mX < leftWidth + leftPadding) {
                mX = leftWidth + leftPadding;
            } else if (mX > width) {
                mX = width;
            }

            firstPoint = new Point((int)mX, (int)mY);

            // Nearest entry under the finger in content coordinates; e.g. mX 200, scrollX 400,
            // origin 18 and itemWidth 30 give round(582/30) = 19.
            int pos = Math.round((mX + getScrollX() - leftWidth - leftPadding)/itemWidth);

            if (weights != null && weights.size() > 0) {
                // A new index is accepted only when it is in range and its average weight is
                // positive; it is stored at once but drawn only after the 500 ms hold timer,
                // restarted here.
                if (pos != buoysIndex) {
                    if (pos < weights.size()) {
                        WeightStatics weightData = weights.get(pos);
                        if (weightData != null && weightData.getAvgWeight() > 0) {
                            buoysIndex = pos;
                            removeCallbacks(runnable);
                            postDelayed(runnable, 500);
                        }
                    }
                }
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            float mX = event.getX();
            float mY = event.getY();

            if (mX < leftWidth + leftPadding) {
                mX = leftWidth + leftPadding;
            } else if (mX > width) {
                mX = width;
            }

            int pos = Math.round((getScrollX() + mX - leftWidth - leftPadding)/itemWidth);

            // When pos equals the marker index, the branch at the end only updates the anchor, so
            // no scroll happens while the finger stays over the selected entry.
            if (pos != buoysIndex) {
                // Selection mode: the marker follows the finger to any valid entry with a positive
                // weight, and the parent may not intercept.
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touchFlag = true;
                    if (weights != null && weights.size() > 0) {
                        if (pos < weights.size()) {
                            WeightStatics weightData = weights.get(pos);
                            if (weightData != null && weightData.getAvgWeight() > 0) {
                                buoysIndex = pos;
                                invalidate();
                            }
                        }
                    }
                    return true;
                }
                // Without an anchor no delta can be computed, so the move goes to the parent and
                // default handling.
                if (firstPoint == null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return super.onTouchEvent(event);
                }
                float disX = Math.abs(mX - firstPoint.x);
                float disY = Math.abs(mY - firstPoint.y);
                // Mostly vertical movement releases the gesture to the parent and resets the
                // anchor, so an enclosing container can still scroll vertically.
                if (disX < disY) {
                    firstPoint.x = (int) mX;
                    firstPoint.y = (int) mY;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return super.onTouchEvent(event);
                }
                getParent().requestDisallowInterceptTouchEvent(true);

                // Setting touchFlag false first makes dismissBuoys clear any marker, and turns the
                // pending hold timer into a no-op since a drag has begun.
                touchFlag = false;
                dismissBuoys();

                // Keeps scrollX within [0, width - sWidth]; e.g. scrollX 100, max 400 and dx -350
                // would give 450, so dx becomes -300 and the view stops at 400.
                int dx = (int) mX - firstPoint.x;
                int maxScrollX = (int) (width - sWidth);
                int scrollX = getScrollX() - dx;
                if (scrollX > maxScrollX) {
                    dx = getScrollX() - maxScrollX;
                } else if (scrollX < 0) {
                    dx = getScrollX();
                }
                scrollBy(-dx,0);

                // Left-edge index, clamped like getScrollPos except that with no data the upper
                // bound is 12.
                int position = Math.round((getScrollX() - leftWidth - leftPadding)/itemWidth);
                if (position < 0) {
                    position = 0;
                }
                if (weights != null) {
                    if (position > weights.size()) {
                        position = weights.size();
                    }
                } else {
                    if (position > 12) {
                        position = 12;
                    }
                }
                if (listener != null) {
                    listener.onScroll(position);
                }

                // Advances the anchor so the next move scrolls by the new delta only.
                firstPoint.x = (int) mX;
                firstPoint.y = (int) mY;
                return true;
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            if (firstPoint != null) {
                firstPoint.x = (int) mX;
                firstPoint.y = (int) mY;
            }
            return true;
        } else {
            flag = false;
            touchFlag = false;
            dismissBuoys();
            return true;
        }
    }

    /**
     * Maps an entry index and weight to content pixels; e.g. max 75, itemHeight 10 and weight 50
     * give y = topHeight + 250.
     */
    private Point getPoint(int i, float weight) {
        Point point = new Point();
        point.x = (int) (leftWidth + leftPadding + i*itemWidth);
        point.y = (int) (topHeight + (max - weight)*itemHeight);
        return point;
    }

    /**
     * Holds the view only weakly, so a queued callback does not keep it reachable; if it has been
     * collected, run does nothing.
     */
    private static class MyRunnable implements Runnable {

        private final WeakReference<WeightMonthView> reference;

        MyRunnable(WeightMonthView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            WeightMonthView view = reference.get();
            if (view != null) {
                view.checkMove();
            }
        }
    }

    /**
     * onTouch receives the selected index, its weight and the clamped box x, or -1, 0, 0 for none;
     * onScroll receives the left-edge entry index.
     */
    public interface TouchListener {

        void onTouch(int pos, float weight, float x);

        void onScroll(int pos);

    }
}
