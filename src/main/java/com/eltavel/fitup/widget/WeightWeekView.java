/*
 * Draws a horizontally scrollable line chart of average weights, one point per list entry, spaced
 * so that seven points span the visible width, with a dashed target line, a gradient fill under
 * each segment and date labels along the bottom. setData stores the list and value range, resizes
 * the content width and, after a short delay, scrolls to the last entry and reports the leftmost
 * visible index. A touch down picks an entry to highlight, and the redraw that checkMove requests
 * 500 ms later draws it; after that hold, dragging moves the highlight. Without the hold, a mostly
 * horizontal drag scrolls the chart and a mostly vertical one is handed to the parent. Each redraw
 * with data reports the highlight's value and popup position through TouchListener.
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

public class WeightWeekView extends View {

    private final Context context;

    /**
     * width is the full content width, never less than sWidth, so the view can be wider than its
     * visible area and is moved with scrollTo/scrollBy; height comes from the height measure spec.
     */
    private float width, height;
    /**
     * Visible chart width: screen width minus 78 dp. itemWidth divides it into six gaps, so seven
     * points fit on screen.
     */
    private float sWidth;
    /**
     * Width needed for all points: side padding on both sides plus one itemWidth per gap; zero
     * when there is no data.
     */
    private float tWidth;
    /**
     * Horizontal spacing between neighbouring points. For a 1080 px screen at density 3: sWidth =
     * 1080 - 234 = 846, leftPadding = 18, itemWidth = (846 - 36) / 6 = 135.
     */
    private float itemWidth;
    /**
     * Pixels per weight unit across the plot area between topHeight and bottomHeight; recomputed
     * whenever height, max or min change.
     */
    private float itemHeight;
    private float leftWidth;
    private float leftPadding;
    private float topHeight;
    private float bottomHeight;
    /**
     * Width of the value popup placed by the listener, used to centre and clamp its left edge in
     * onDraw.
     */
    private float buoysWidth;

    private Paint textPaint;
    private Paint linePaint;
    private Paint targetPaint;
    private Paint valuePaint;
    private Paint emptyPaint;
    private Paint cablePaint;
    private Paint shadowPaint;
    private Paint thumbBgPaint;
    private Paint pointPaint;

    private int textColor;
    private int lineColor;
    private int targetColor;
    private int valueColor;
    private int shadowColor1;
    private int shadowColor2;
    private int thumbBgColor;
    private int cableColor;
    private int emptyColor;
    private int pointColor;

    /**
     * Touch position from the previous event; horizontal scrolling moves by the difference to it
     * and then overwrites it.
     */
    private Point firstPoint;

    /**
     * True while a finger is down and a long press is still possible; cleared on a horizontal
     * scroll or release so the pending runnable does nothing.
     */
    private boolean touchFlag;
    /**
     * Set by checkMove once the finger has been held for 500 ms; while set, move events drag the
     * highlight instead of scrolling.
     */
    private boolean flag;

    private List<WeightStatics> weights;

    /**
     * Value range mapped onto the plot height; weights outside it are not plotted.
     */
    private float max = 75;
    private float min = 30;
    private float target = 50;
    /**
     * Index of the highlighted entry, or -1 for none.
     */
    private int buoysIndex = -1;

    /**
     * Posted 500 ms after a touch down to switch into drag mode.
     */
    private Runnable runnable;
    private TouchListener listener;

    public WeightWeekView(Context context) {
        this(context, null);
    }

    public WeightWeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeightWeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    /**
     * Returns the index of the leftmost visible entry by rounding the scrolled distance past the
     * left padding to whole items, clamped to 0..size, or to 0..7 when no data is set. With
     * itemWidth 135, leftPadding 18 and scrollX 405: (405 - 18) / 135 = 2.87, rounded to 3.
     */
    public int getScrollPos() {
        int count = Math.round((getScrollX() - leftWidth - leftPadding) / itemWidth);
        if (count < 0) {
            count = 0;
        }
        if (weights != null) {
            if (count > weights.size()) {
                count = weights.size();
            }
        } else {
            if (count > 7) {
                count = 7;
            }
        }
        return count;
    }

    /**
     * Stores the data and value range and resizes the view at once through setMeasuredDimension,
     * so onDraw uses the new width before another layout pass. With ten entries and the numbers
     * above, tWidth = 36 + 135 * 9 = 1251, leaving 1251 - 846 = 405 px to scroll. unit is not used
     * here.
     */
    public void setData(List<WeightStatics> weights, float max, float min, float target, String unit) {
        this.weights = weights;
        if (weights != null && weights.size() > 0) {
            this.tWidth = leftWidth + leftPadding * 2 + itemWidth * (weights.size() - 1);
            this.width = Math.max(sWidth, tWidth);
            setMeasuredDimension((int) width, (int) height);
        } else {
            this.tWidth = 0;
            this.width = sWidth;
            setMeasuredDimension((int) width, (int) height);
        }
        this.max = max;
        this.min = min;
        // Same formula as in onMeasure, repeated because max and min have just changed. With
        // height 600, top 30 and bottom 120 px and range 30..75: 450 / 45 = 10 px per unit.
        itemHeight = (height - topHeight - bottomHeight) / (max - min);
        this.target = target;
        invalidate();
        // Runs 100 ms later: scrolls to the right end (405 px in the example) so the last entries
        // are visible, then reports the leftmost index as getScrollPos would, but without the cap
        // of 7 for a null list.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollTo((int) (width - sWidth), 0);
                int count = Math.round((getScrollX() - leftWidth - leftPadding) / itemWidth);
                if (count < 0) {
                    count = 0;
                }
                List<WeightStatics> current = WeightWeekView.this.weights;
                if (current != null && count > current.size()) {
                    count = current.size();
                }
                if (listener != null) {
                    listener.onScroll(count);
                }
            }
        }, 100);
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
     * Shadow colours are read when onDraw builds the gradient for each segment, so no paint needs
     * updating here.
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

    /**
     * Reads colours from XML attributes with resource defaults, then fixes the layout sizes in
     * pixels. itemWidth depends on the screen width, not on the measured width of the view.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WeightWeekView);
        textColor = a.getColor(R.styleable.WeightWeekView_textColor, getResources().getColor(R.color.nor_cl_weight_stat_text));
        lineColor = a.getColor(R.styleable.WeightWeekView_lineColor, getResources().getColor(R.color.nor_cl_weight_stat_line));
        targetColor = a.getColor(R.styleable.WeightWeekView_targetColor, getResources().getColor(R.color.nor_cl_weight_stat_target));
        valueColor = a.getColor(R.styleable.WeightWeekView_valueColor, getResources().getColor(R.color.nor_cl_weight_stat_value));
        cableColor = a.getColor(R.styleable.WeightWeekView_cableColor, getResources().getColor(R.color.nor_cl_weight_stat_cable));
        emptyColor = a.getColor(R.styleable.WeightWeekView_emptyColor, getResources().getColor(R.color.nor_cl_weight_stat_empty));
        shadowColor1 = a.getColor(R.styleable.WeightWeekView_shadowColor1, getResources().getColor(R.color.nor_cl_weight_stat_shadow1));
        shadowColor2 = a.getColor(R.styleable.WeightWeekView_shadowColor2, getResources().getColor(R.color.nor_cl_weight_stat_shadow2));
        thumbBgColor = a.getColor(R.styleable.WeightWeekView_thumbBgColor, getResources().getColor(R.color.nor_cl_weight_stat_thumb_bg));
        pointColor = a.getColor(R.styleable.WeightWeekView_pointColor, getResources().getColor(R.color.nor_cl_weight_stat_point));
        // Returns the TypedArray to the system; no attribute may be read from it after this.
        a.recycle();

        leftWidth = ScreenUtil.dip2px(context, 0);
        topHeight = ScreenUtil.dip2px(context, 10);
        bottomHeight = ScreenUtil.dip2px(context, 40);
        leftPadding = ScreenUtil.dip2px(context, 6);
        sWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 78);
        itemWidth = (sWidth - leftWidth - leftPadding * 2) / 6;

        TypedValue value = new TypedValue();
        // The dimension resource is read as a raw float and treated as dp, then converted to
        // pixels.
        getResources().getValue(R.dimen.weight_buoys_width, value, true);
        buoysWidth = ScreenUtil.dip2px(context, value.getFloat());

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

        // Created once so removeCallbacks in onTouchEvent cancels the same instance that was
        // posted.
        runnable = new MyRunnable(this);
    }

    /**
     * Hides the highlight only when no touch is in progress, and always clears touchFlag. Both
     * callers clear touchFlag first, so the highlight is removed.
     */
    private void dismissBuoys() {
        if (!touchFlag && buoysIndex != -1) {
            buoysIndex = -1;
            invalidate();
        }
        touchFlag = false;
    }

    /**
     * Runs from the delayed runnable. If the finger is still down, enters drag mode and redraws,
     * which draws the highlight chosen on touch down.
     */
    private void checkMove() {
        if (touchFlag) {
            flag = true;
            invalidate();
        }
    }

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
        // The target line is drawn only when strictly inside the range. The content width is split
        // into 3 dp slots and every even slot gets a dash, giving 3 dp dashes and gaps. With the
        // numbers above, target 50 sits at 30 + (75 - 50) * 10 = 280 px.
        if (target > min && target < max) {
            int count = (int) (width - leftWidth - leftPadding * 2) / ScreenUtil.dip2px(context, 3);
            for (int i = 0; i < count; i++) {
                if (i % 2 == 0) {
                    float startX = leftWidth + leftPadding + ScreenUtil.dip2px(context, 3) * i;
                    float startY = topHeight + (max - target) * itemHeight;
                    float endX = leftWidth + leftPadding + ScreenUtil.dip2px(context, 3) * (i + 1);
                    float endY = topHeight + (max - target) * itemHeight;
                    canvas.drawLine(startX, startY, endX, endY, targetPaint);
                }
            }
        }
        if (weights != null && weights.size() > 0) {
            Point last = null;
            int size = weights.size();
            for (int i = 0; i < size; i++) {
                Path path = new Path();
                WeightStatics weight = weights.get(i);
                long time = DateUtil.getDate(weight.getDate());
                String date = DateUtil.formatMd2(time);
                // The first label is left-aligned and the last right-aligned to the content edge
                // so neither is clipped; the rest are centred under their point.
                if (i == 0) {
                    canvas.drawText(date, leftWidth, height - bottomHeight + ScreenUtil.dip2px(context, 18), textPaint);
                } else if (i == size - 1) {
                    canvas.drawText(date, width - textPaint.measureText(date), height - bottomHeight + ScreenUtil.dip2px(context, 18), textPaint);
                } else {
                    canvas.drawText(date, leftWidth + leftPadding + itemWidth * i - textPaint.measureText(date) / 2, height - bottomHeight + ScreenUtil.dip2px(context, 18), textPaint);
                }
                int dayOfYear = DateUtil.getDayOfYear(time);
                // On the first day of a year, the year is drawn on a second row below that date,
                // positioned like a centred label.
                if (dayOfYear == 1) {
                    int year = DateUtil.getYear(time);
                    String yearStr = year + "";
                    canvas.drawText("| " + yearStr, leftWidth + leftPadding + itemWidth * i - textPaint.measureText(date) / 2, height - bottomHeight + ScreenUtil.dip2px(context, 33), textPaint);
                }
                float avgWeight = weight.getAvgWeight();
                // Entries outside min..max are skipped, so the line joins the nearest plotted
                // neighbours across them.
                if (avgWeight >= min && avgWeight <= max) {
                    Point cur = getPoint(i, avgWeight);
                    // After the first plotted point, draws the segment back to the previous one,
                    // redraws the previous dot over its end and fills the area beneath the segment
                    // down to the baseline with a vertical gradient spanning the whole plot
                    // height.
                    if (last != null) {
                        canvas.drawLine(cur.x, cur.y, last.x, last.y, cablePaint);
                        canvas.drawCircle(last.x, last.y, ScreenUtil.dip2px(context, 3.7f), valuePaint);
                        canvas.drawCircle(last.x, last.y, ScreenUtil.dip2px(context, 2.5f), pointPaint);
                        path.moveTo(last.x, last.y);
                        path.lineTo(cur.x, cur.y);
                        path.lineTo(cur.x, height - bottomHeight);
                        path.lineTo(last.x, height - bottomHeight);
                        path.lineTo(last.x, last.y);
                        LinearGradient shader = new LinearGradient(0, topHeight, 0, height - bottomHeight,
                                shadowColor1, shadowColor2, Shader.TileMode.CLAMP);
                        shadowPaint.setShader(shader);
                        canvas.drawPath(path, shadowPaint);
                    }
                    // Each dot is an outer circle in the value colour with a smaller inner circle
                    // in the point colour.
                    canvas.drawCircle(cur.x, cur.y, ScreenUtil.dip2px(context, 3.7f), valuePaint);
                    canvas.drawCircle(cur.x, cur.y, ScreenUtil.dip2px(context, 2.5f), pointPaint);
                    last = cur;
                }
            }
            // Highlight: a vertical guide line, a small dot, and the popup's left edge in
            // on-screen coordinates, that is the point's x minus half the popup width minus the
            // scroll offset, clamped between 30 dp and the screen width less 38 dp less the popup
            // width.
            if (buoysIndex != -1) {
                float avgWeight = weights.get(buoysIndex).getAvgWeight();
                if (avgWeight >= min && avgWeight <= max) {
                    Point cur = getPoint(buoysIndex, avgWeight);
                    canvas.drawLine(cur.x, 0, cur.x, height - bottomHeight, thumbBgPaint);
                    canvas.drawCircle(cur.x, cur.y, ScreenUtil.dip2px(context, 1), valuePaint);
                    // Local bound for the popup; shadows the sWidth field.
                    int sWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 38);
                    float l = leftWidth + leftPadding + buoysIndex * itemWidth - buoysWidth / 2 - getScrollX();
                    if (l < ScreenUtil.dip2px(context, 30)) {
                        l = ScreenUtil.dip2px(context, 30);
                    } else if (l > sWidth - buoysWidth) {
                        l = sWidth - buoysWidth;
                    }
                    // The listener is called on every redraw while a highlight exists, not only
                    // when it changes.
                    if (listener != null) {
                        listener.onTouch(buoysIndex, avgWeight, l);
                    }
                }
            } else {
                // Reports -1 so the listener can hide its popup.
                if (listener != null) {
                    listener.onTouch(-1, 0, 0);
                }
            }
        } else {
            // Without data, the placeholder text is centred horizontally and its baseline placed
            // at the middle of the plot area.
            String str = context.getString(R.string.app_no_data);
            canvas.drawText(str, width / 2 - emptyPaint.measureText(str) / 2, topHeight + (height - topHeight - bottomHeight) / 2, emptyPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch down: claims the gesture from the parent, records the start point and picks the
        // nearest entry under the finger in content coordinates (x plus scroll). If that is a new
        // entry with a positive average, it becomes the highlight and the long-press check is
        // rescheduled for 500 ms.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            touchFlag = true;
            float x = event.getX();
            float y = event.getY();
            // x is clamped between the first point and the content width, so the rounded index
            // stays at least 0 while scrollX is not negative.
            if (x < leftWidth + leftPadding) {
                x = leftWidth + leftPadding;
            } else if (x > width) {
                x = width;
            }
            firstPoint = new Point((int) x, (int) y);
            // Example: scrollX 405, x 300: round((300 + 405 - 18) / 135) = round(5.09) = 5.
            int count = Math.round((x + getScrollX() - leftWidth - leftPadding) / itemWidth);
            if (weights != null && weights.size() > 0) {
                if (count != buoysIndex) {
                    // count can exceed the last index when the finger is right of the last point,
                    // so it is bounds-checked before the lookup.
                    if (count < weights.size()) {
                        WeightStatics weight = weights.get(count);
                        if (weight != null && weight.getAvgWeight() > 0) {
                            buoysIndex = count;
                            removeCallbacks(runnable);
                            postDelayed(runnable, 500);
                        }
                    }
                }
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            float y = event.getY();
            if (x < leftWidth + leftPadding) {
                x = leftWidth + leftPadding;
            } else if (x > width) {
                x = width;
            }
            int count = Math.round((x + getScrollX() - leftWidth - leftPadding) / itemWidth);
            if (count != buoysIndex) {
                // In drag mode the highlight follows the finger to any entry with a positive
                // average.
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touchFlag = true;
                    if (weights != null && weights.size() > 0) {
                        if (count < weights.size()) {
                            WeightStatics weight = weights.get(count);
                            if (weight != null && weight.getAvgWeight() > 0) {
                                buoysIndex = count;
                                invalidate();
                            }
                        }
                    }
                } else {
                    if (firstPoint == null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return super.onTouchEvent(event);
                    }
                    // Mostly vertical movement releases the gesture to the parent so it can
                    // scroll.
                    if (Math.abs(x - firstPoint.x) < Math.abs(y - firstPoint.y)) {
                        firstPoint.x = (int) x;
                        firstPoint.y = (int) y;
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return super.onTouchEvent(event);
                    } else {
                        // Mostly horizontal movement before the long press fires scrolls the
                        // chart: it cancels the pending drag mode, hides the highlight and scrolls
                        // by the finger's movement since the last event, clamped to 0..width -
                        // sWidth. Example: limit 405, scrollX 400, finger 20 px left gives
                        // scrollBy 20, trimmed to 5.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        touchFlag = false;
                        dismissBuoys();
                        int scrollBy = firstPoint.x - (int) x;
                        int max = (int) (width - sWidth);
                        if (getScrollX() + scrollBy > max) {
                            scrollBy = max - getScrollX();
                        } else if (getScrollX() + scrollBy < 0) {
                            scrollBy = -getScrollX();
                        }
                        scrollBy(scrollBy, 0);
                        // Reports the new leftmost index as in getScrollPos, except that the cap
                        // without data is 12.
                        count = Math.round((getScrollX() - leftWidth - leftPadding) / itemWidth);
                        if (count < 0) {
                            count = 0;
                        }
                        if (weights != null) {
                            if (count > weights.size()) {
                                count = weights.size();
                            }
                        } else {
                            if (count > 12) {
                                count = 12;
                            }
                        }
                        if (listener != null) {
                            listener.onScroll(count);
                        }
                        firstPoint.x = (int) x;
                        firstPoint.y = (int) y;
                    }
                }
            } else {
                // Same entry: keeps the gesture and tracks the finger so the next delta starts
                // here.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (firstPoint != null) {
                    firstPoint.x = (int) x;
                    firstPoint.y = (int) y;
                }
            }
            return true;
        } else {
            // Up, cancel and other actions end the gesture: drag mode is cleared and the highlight
            // removed.
            flag = false;
            touchFlag = false;
            dismissBuoys();
        }
        return true;
    }

    /**
     * onTouch receives the highlighted index, its average weight and the popup's left x in
     * on-screen pixels, or (-1, 0, 0) when nothing is highlighted; onScroll receives the leftmost
     * visible index.
     */
    public interface TouchListener {

        void onTouch(int index, float value, float x);
        void onScroll(int index);
    }

    /**
     * Holds the view weakly, so a callback still queued does not keep a strong reference to it.
     */
    private static class MyRunnable implements Runnable {

        private final WeakReference<WeightWeekView> reference;

        MyRunnable(WeightWeekView view) {
            this.reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            WeightWeekView view = reference.get();
            if (view != null) {
                view.checkMove();
            }
        }
    }

    /**
     * Maps an entry index and a weight to pixels: x is the left padding plus index * itemWidth,
     * and y is topHeight plus (max - value) * itemHeight. Index 2 and weight 60 in the example
     * give (288, 180).
     */
    private Point getPoint(int index, float count) {
        Point point = new Point();
        point.x = (int) (leftWidth + leftPadding + index * itemWidth);
        point.y = (int) (topHeight + (max - count) * itemHeight);
        return point;
    }
}
