/*
 * Draws a per-minute stride chart: a smoothed curve with a gradient fill over a fixed value range,
 * axis labels, and a tooltip box for one selected minute (the buoy). setData stores the values and
 * requests a layout pass, where onMeasure works out the pixel size of one value unit and one
 * minute step; onDraw and getPoint turn values into points using those sizes. A touch picks the
 * nearest minute, and holding for 500 ms (MyRunnable, then checkMove) turns on dragging so later
 * moves slide the buoy. Moving before the hold ends hides the buoy and hands the gesture back to
 * the parent.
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
import com.eltavel.fitup.utils.ScreenUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;

import java.lang.ref.WeakReference;

public class SportStrideView extends View {

    private final String tag = "SportStripeView";

    private Paint linePaint, textPaint, thumbTextPaint, thumbBgPaint, bgPaint, valuePaint;
    private float width, height, leftWidth, touchPadding, bottomHeight, thumbWidth, thumbHeight;
    private float itemHeigh;
    private float itemWidth;
    private float topHeight;
    private int textColor, lineColor, bottomColor;
    /**
     * max and min bound the value axis; min is never assigned after its initializer here.
     * buoysIndex is the selected data index, with -1 meaning no buoy is shown.
     */
    private int max = 100, min = 0, buoysIndex = -1;
    private int[] datas;
    private final Context context;
    /**
     * Number of horizontal steps across the plot, which is the data length minus one. The default
     * of 20 applies when there is no data.
     */
    private int size = 20;
    /**
     * Set by the hold timer through checkMove; while true, moves drag the buoy instead of
     * dismissing it.
     */
    private boolean flag;
    private MyRunnable runnable;
    /**
     * True from ACTION_DOWN until the gesture ends or turns into a scroll; checkMove only enables
     * dragging while it is still set.
     */
    private boolean touchFlag;
    private TouchListener listener;

    public SportStrideView(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public SportStrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public SportStrideView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public void setBottomColor(int color) {
        bottomColor = color;
        invalidate();
    }

    /**
     * itemWidth and itemHeigh are only recomputed in onMeasure, so requestLayout is needed for a
     * new length or max to change the spacing. Three values give size 2, so the points sit at the
     * left edge, the middle and the right edge.
     */
    public void setData(int[] ds, int mx) {
        datas = ds;
        if (ds != null && ds.length > 0) {
            size = Math.max(ds.length - 1, 1);
        } else {
            size = 20;
        }
        max = mx;

        requestLayout();
        invalidate();
    }

    /**
     * Removing the pending hold callback stops checkMove from running after this point. Clearing
     * the listener stops onDraw from reporting indexes.
     */
    public void release() {
        if (runnable != null) {
            removeCallbacks(runnable);
        }
        listener = null;
    }

    public interface TouchListener {
        void onTouch(int index);
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    /**
     * A touch that is still active keeps the buoy; either way touchFlag ends up false. Callers
     * that want the buoy cleared during a move set touchFlag to false first.
     */
    private void dismissBuoys() {
        if (!touchFlag && buoysIndex != -1) {
            buoysIndex = -1;
            invalidate();
        }
        touchFlag = false;
    }


    private void init(Context context, AttributeSet attrs) {
        // Colors come from XML attributes, falling back to resources; the TypedArray is recycled
        // once it has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SportStrideView);
        textColor = typedArray.getColor(R.styleable.SportStrideView_textColor, getResources().getColor(R.color.nor_cl_band_text));
        lineColor = typedArray.getColor(R.styleable.SportStrideView_lineColor, getResources().getColor(R.color.nor_di_band_chat));
        bottomColor = typedArray.getColor(R.styleable.SportStrideView_bottomColor, getResources().getColor(R.color.nor_cl_band_bottom));
        typedArray.recycle();
        leftWidth = ScreenUtil.dip2px(context, 35);
        touchPadding = ScreenUtil.dip2px(context, 5);
        bottomHeight = ScreenUtil.dip2px(context, 25);
        TypedValue typedValue = new TypedValue();
        // The thumb width is read as a float dimension value through TypedValue and then converted
        // from dp to pixels.
        getResources().getValue(R.dimen.band_sport_step_width, typedValue, true);
        thumbWidth = ScreenUtil.dip2px(context, typedValue.getFloat());
        thumbHeight = ScreenUtil.dip2px(context, 34);
        topHeight = ScreenUtil.dip2px(context, 3);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));
        textPaint.setColor(textColor);
        thumbBgPaint = new Paint();
        thumbBgPaint.setAntiAlias(true);
        thumbBgPaint.setColor(Color.parseColor("#1db69d"));
        thumbBgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1f));
        thumbBgPaint.setStyle(Paint.Style.FILL);
        thumbTextPaint = new Paint();
        thumbTextPaint.setAntiAlias(true);
        thumbTextPaint.setColor(Color.parseColor("#ffffff"));
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        TypedValue tv = new TypedValue();
        getResources().getValue(R.dimen.height_driver, tv, true);
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context, tv.getFloat()));
        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        // Rounds the corners where the stroked curve's segments join.
        valuePaint.setPathEffect(new CornerPathEffect(20));
        valuePaint.setStrokeWidth(ScreenUtil.dip2px(context, 2f));
        valuePaint.setColor(Color.parseColor("#1db69d"));
        valuePaint.setStyle(Paint.Style.STROKE);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        // A single runnable is reused, so removeCallbacks in onTouchEvent and release can cancel
        // the pending hold check.
        runnable = new MyRunnable(this);

    }

    // Called after the touch has been held: enables dragging the buoy.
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
        // Pixels per value unit inside the plot band between the thumb area and the bottom margin.
        // For example, a height of 400 with thumb 100, top 10 and bottom 75 leaves 215 px; with
        // max 100 and min 0 that is 2.15 px per unit.
        itemHeigh = (height - thumbHeight - topHeight - bottomHeight) / (max - min);
        // Pixels per minute step. For example, a width of 1080, leftWidth 105 and padding 15 leave
        // 945 px, which over 20 steps is 47.25 px.
        itemWidth = (width - leftWidth - touchPadding * 2) / size;


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Max label, right-aligned 10dp left of the plot and level with the top grid line.
        canvas.drawText(max + "", leftWidth - textPaint.measureText(max + "") - ScreenUtil.dip2px(context, 10), (thumbHeight + topHeight), textPaint);
        canvas.drawLine(leftWidth + touchPadding, thumbHeight + topHeight, width, thumbHeight + topHeight, linePaint);


        // Middle label; with min at 0 its y equals the curve position for the value (max+min)/2.
        canvas.drawText((max + min) / 2 + "", leftWidth - textPaint.measureText((max + min) / 2 + "") - ScreenUtil.dip2px(context, 10), topHeight + thumbHeight + itemHeigh * ((max + min) / 2f), textPaint);
        canvas.drawLine(leftWidth + touchPadding, height - bottomHeight, width, height - bottomHeight, linePaint);

        canvas.drawText(min + "", leftWidth - textPaint.measureText(min + "") - ScreenUtil.dip2px(context, 10), height - ScreenUtil.dip2px(context, 2), textPaint);

        if (datas != null && datas.length > 0) {
            // The data count is shown at the bottom right, under the last point.
            canvas.drawText(datas.length + "", width - touchPadding - textPaint.measureText(datas.length + ""), height - ScreenUtil.dip2px(context, 2), textPaint);
            Path path = new Path();

            Path bgPath = new Path();
            for (int i = 0; i < datas.length; i++) {
                Point startPoint = getPoint(datas[i], i);
                // For the last point, start and end are the same point, so the final cubic has
                // zero length.
                Point endPoint = startPoint;
                if (i < datas.length - 1) {
                    endPoint = getPoint(datas[i + 1], i + 1);
                }
                int midX = (int) ((startPoint.x + endPoint.x) / 2);
                if (i == 0) {
                    path.moveTo(startPoint.x, startPoint.y);
                    bgPath.moveTo(startPoint.x, startPoint.y + ScreenUtil.dip2px(context, 1));
                }
                // Both control points sit at the horizontal midpoint, at the start and end
                // heights, so the curve leaves and enters each point flat. This gives a smooth S
                // shape between points without overshooting.
                path.cubicTo(midX, startPoint.y, midX, endPoint.y, endPoint.x, endPoint.y);
                // The fill outline follows the curve 1dp lower, so the fill stays under the
                // stroked line.
                bgPath.cubicTo(midX, startPoint.y + ScreenUtil.dip2px(context, 1), midX, endPoint.y + ScreenUtil.dip2px(context, 1), endPoint.x, endPoint.y + ScreenUtil.dip2px(context, 1));
            }
            // Closes the fill area down to the baseline at the last point's x, across to the left
            // edge, and back up near the first point; the FILL style closes the remaining gap.
            bgPath.lineTo(leftWidth + touchPadding + (datas.length - 1) * itemWidth, height - bottomHeight);
            bgPath.lineTo(leftWidth + touchPadding, height - bottomHeight);

            bgPath.lineTo(leftWidth + touchPadding, thumbHeight + topHeight + (max - datas[0]) * itemHeigh - ScreenUtil.dip2px(context, 1));
            // The gradient runs from the top grid line to the baseline, fading from translucent
            // green into bottomColor. It is rebuilt on every draw, so setBottomColor needs no
            // other step.
            bgPaint.setShader(new LinearGradient(0, thumbHeight + topHeight, 0, height - bottomHeight, Color.parseColor("#801db69d"), bottomColor, Shader.TileMode.CLAMP));
            // The fill is drawn before the stroke so the curve stays on top.
            canvas.drawPath(bgPath, bgPaint);
            canvas.drawPath(path, valuePaint);
            if (buoysIndex >= 0 && buoysIndex < datas.length) {
                int value = datas[buoysIndex];

                canvas.drawLine(leftWidth + touchPadding + buoysIndex * itemWidth, thumbHeight, leftWidth + touchPadding + buoysIndex * itemWidth, height - bottomHeight, thumbBgPaint);
                // A white 4dp circle under a 2.5dp green circle gives a ring marker on the
                // selected point.
                canvas.drawCircle(leftWidth + touchPadding + buoysIndex * itemWidth, topHeight + thumbHeight + (max - value) * itemHeigh, ScreenUtil.dip2px(context, 4), thumbTextPaint);
                canvas.drawCircle(leftWidth + touchPadding + buoysIndex * itemWidth, topHeight + thumbHeight + (max - value) * itemHeigh, ScreenUtil.dip2px(context, 2.5f), thumbBgPaint);
                RectF rectF;
                // Keep the thumb box inside the chart horizontally
                float aa = leftWidth + buoysIndex * itemWidth - thumbWidth / 2f;
                float start;
                if (aa < leftWidth) {
                    start = leftWidth;
                } else if (aa > width - thumbWidth) {
                    start = width - thumbWidth;
                } else {
                    start = aa;
                }

                rectF = new RectF(start, 0, start + thumbWidth, thumbHeight);
                canvas.drawRoundRect(rectF, ScreenUtil.dip2px(context, 5.3f), ScreenUtil.dip2px(context, 5.3f), thumbBgPaint);
                // thumbTextPaint is shared with the ring and the divider, so its text size is set
                // again before each text.
                thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 9.6f));
                // The minute label is 1-based: index 0 shows minute 1.
                canvas.drawText(context.getString(R.string.app_di_minute) + (buoysIndex + 1) + getResources().getString(R.string.app_min_unit2), start + ScreenUtil.dip2px(context, 9.7f), ScreenUtil.dip2px(context, 22), thumbTextPaint);
                canvas.drawLine(start + ScreenUtil.dip2px(context, 68), ScreenUtil.dip2px(context, 10), start + ScreenUtil.dip2px(context, 68), ScreenUtil.dip2px(context, 24), thumbTextPaint);
                thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 17.6f));
                thumbTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());

                // The value's width places the unit text 1dp after the value, which starts at
                // 78dp.
                float w = thumbTextPaint.measureText(value + "");
                canvas.drawText(value + "", start + ScreenUtil.dip2px(context, 78), ScreenUtil.dip2px(context, 23), thumbTextPaint);
                thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 8.8f));

                canvas.drawText(context.getString(R.string.app_sport_avg_stride_unit), start + ScreenUtil.dip2px(context, 79) + w, ScreenUtil.dip2px(context, 22), thumbTextPaint);


            }
            // Called on every draw that has data, including with -1 when no buoy is shown, so the
            // listener follows both selection and clearing.
            if (listener != null) {
                listener.onTouch(buoysIndex);
            }
        }

    }

    /**
     * Maps a value and index to pixels, with max at the top of the plot and each index spaced
     * itemWidth from the left padding.
     */
    private Point getPoint(int data, int position) {
        Point point = new Point();
        point.x = (int) (leftWidth + touchPadding + position * itemWidth);
        point.y = (int) (topHeight + thumbHeight + (max - data) * itemHeigh);
        return point;
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private static class MyRunnable implements Runnable {
        /**
         * The weak reference means a callback still waiting in the queue does not keep the view
         * reachable.
         */
        private final WeakReference<SportStrideView> reference;

        MyRunnable(SportStrideView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            SportStrideView view = reference.get();
            if (view != null) {
                view.checkMove();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN does not invalidate itself; the buoy is first drawn when checkMove runs 500
        // ms later, if the finger is still down.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchFlag = true;
            float x = event.getX();
            if (x < leftWidth) {
                x = leftWidth;
            } else if (x > width) {
                x = width;
            }
            // Nearest point to the finger. For example, x = 300 with leftWidth 105, padding 15 and
            // itemWidth 47.25 gives 3.81, which rounds to 4; the result is then clamped to the
            // data range.
            int index = Math.round((x - leftWidth - touchPadding) / itemWidth);
            if (index < 0) {
                index = 0;
            }
            if (datas != null && index > datas.length - 1) {
                index = datas.length - 1;
            }
            // The hold timer is restarted only when the selection changes.
            if (index != buoysIndex) {
                buoysIndex = index;
                removeCallbacks(runnable);
                postDelayed(runnable, 500);
            }
            // DOWN is always accepted so MOVE and UP events reach this view even when the base
            // View would not take the gesture.
            super.onTouchEvent(event);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            if (x < leftWidth) {
                x = leftWidth;
            } else if (x > width) {
                x = width;
            }
            int index = Math.round((x - leftWidth - touchPadding) / itemWidth);
            if (index < 0) {
                index = 0;
            } else if (datas != null && index > datas.length - 1) {
                index = datas.length - 1;
            }
            if (index != buoysIndex) {
                // After the hold, a move to a new index slides the buoy and keeps the parent from
                // taking over the gesture.
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    buoysIndex = index;
                    invalidate();
                    return true;
                } else {
                    // Moving to another index before the hold fires counts as a scroll: the parent
                    // may intercept and the buoy is cleared.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    touchFlag = false;
                    dismissBuoys();
                }
            } else {
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            }
            return super.onTouchEvent(event);
        } else {
            // UP, CANCEL and any other action end the gesture, turning off dragging and clearing
            // the buoy.
            getParent().requestDisallowInterceptTouchEvent(false);
            flag = false;
            touchFlag = false;
            dismissBuoys();
            return super.onTouchEvent(event);
        }
    }
}
