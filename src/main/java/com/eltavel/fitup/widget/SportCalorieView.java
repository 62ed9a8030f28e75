/*
 * Draws an area chart of per-index values (labelled as minutes and calories) and lets the user
 * press and drag to inspect one point. setData stores the values and max, and onMeasure turns them
 * into pixel scales: itemWidth per index step and itemHeigh per value unit. onDraw uses those
 * scales to draw the axis labels, the smoothed curve over a gradient fill and, when buoysIndex is
 * set, a marker line with a tooltip, and reports buoysIndex to the listener. Touch handling sets
 * buoysIndex on press and posts MyRunnable for 500 ms later; checkMove then sets flag, and only
 * after that do move events drag the marker and stop the parent from intercepting.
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

public class SportCalorieView extends View {
    private final String tag = "SportCalorieView";

    private final Context context;
    private Paint textPaint;
    private float height, width;

    private TouchListener listener;
    private float[] datas;

    /**
     * Starts at 1 so the divisor max - min in onMeasure is nonzero before setData runs; min stays
     * 0, so the chart always spans 0..max.
     */
    private float max = 1;
    private final float min = 0;

    private Paint thumbTextPaint;
    private Paint thumbBgPaint;

    private int textColor;
    private int lineColor;
    private int bottomColor;

    private float leftWidth;
    private float touchPadding;
    private float bottomHeight;
    private float thumbWidth;
    private float thumbHeight;
    private float topHeight;

    /**
     * Index of the highlighted point, or -1 when no marker is shown; onDraw draws the marker only
     * for 0..datas.length-1.
     */
    private int buoysIndex = -1;
    private float itemWidth;
    private float itemHeigh;
    private Paint linePaint;
    private Paint bgPaint;
    private Paint valuePaint;
    /**
     * Number of horizontal steps. It is datas.length - 1 so the last point lands on the right
     * edge, and 20 when there is no data.
     */
    private int size = 20;
    private MyRunnable runnable;
    /**
     * flag becomes true only when checkMove runs while a press is still active; it enables
     * dragging. touchFlag is true from ACTION_DOWN until the gesture is cancelled or ends.
     */
    private boolean flag;
    private boolean touchFlag;


    public SportCalorieView(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public SportCalorieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public SportCalorieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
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
        // No paint is updated here because onDraw builds a new gradient from bottomColor on every
        // draw.
        this.bottomColor = bottomColor;
        invalidate();
    }

    public void setData(float[] datas, float max) {
        this.datas = datas;
        if (datas != null && datas.length > 0) {
            // Example: 11 values give size 10, so the points sit at steps 0..10. A single value
            // gives size 1, which avoids dividing by zero in onMeasure.
            size = Math.max(datas.length - 1, 1);
        } else {
            size = 20;
        }

        this.max = max;
        // requestLayout is needed because itemHeigh and itemWidth are only recomputed in
        // onMeasure.
        requestLayout();
        invalidate();
    }

    public void release() {
        if (runnable != null) {
            // Drops the pending long-press check so it cannot fire after release; the listener is
            // cleared so onDraw stops reporting to it.
            this.removeCallbacks(runnable);
        }
        this.listener = null;
    }


    private void dismissBuoys() {
        // The marker is hidden only when no press is active. touchFlag is then reset in every
        // case, so a later checkMove does nothing.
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

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by position within the styleable: 0 is the fill bottom colour, 1 the
        // grid line colour and 2 the text colour. Colour resources are the fallbacks.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SportCalorieView);
        textColor = a.getColor(2, getResources().getColor(R.color.nor_cl_band_text));
        lineColor = a.getColor(1, getResources().getColor(R.color.nor_di_band_chat));
        bottomColor = a.getColor(0, getResources().getColor(R.color.nor_cl_band_bottom));
        a.recycle();

        // Layout sizes are given in dp and converted once to pixels; onMeasure and onDraw use them
        // as pixel offsets.
        leftWidth = ScreenUtil.dip2px(context, 35);
        touchPadding = ScreenUtil.dip2px(context, 5);
        bottomHeight = ScreenUtil.dip2px(context, 25);
        TypedValue typedValue = new TypedValue();
        // The dimen is read as a raw float and then treated as a dp value, like the fixed sizes
        // around it.
        getResources().getValue(R.dimen.band_sport_calorie_width,typedValue,true);
        thumbWidth = ScreenUtil.dip2px(context, typedValue.getFloat());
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
        TypedValue typedValue2 = new TypedValue();
        getResources().getValue(R.dimen.height_driver,typedValue2,true);
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context, typedValue2.getFloat()));

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setPathEffect(new CornerPathEffect(20));
        valuePaint.setStrokeWidth(ScreenUtil.dip2px(context, 2));
        valuePaint.setColor(Color.parseColor("#ec8b00"));
        valuePaint.setStyle(Paint.Style.STROKE);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);

        // Created once and reused, so removeCallbacks in onTouchEvent and release can find the
        // pending instance.
        runnable = new MyRunnable(this);
    }

    // Called after a press has been held: enables dragging the buoy.
    private void checkMove() {
        // A release or an early move clears touchFlag first, so a held press is the only case that
        // arms dragging and redraws the marker.
        if (touchFlag) {
            flag = true;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used as-is whatever the measure mode is, so the view takes whatever
        // size its parent offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) width, (int) height);
        // Pixels per unit of value. Computed only here, so it reflects the max seen at the last
        // measure; setData requests a new measure. Example: height 300, thumb 100, top
        // 10, bottom 70 and max 60 give 120 / 60 = 2 px per unit.
        itemHeigh = (height - thumbHeight - topHeight - bottomHeight) / (max - min);
        // Example: width 400, leftWidth 70, touchPadding 10 and size 10 give (400 - 70 - 20) / 10
        // = 31 px between points.
        itemWidth = (width - leftWidth - touchPadding * 2) / size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //max value
        canvas.drawText(FloatUtil.parser1(max) + "", leftWidth - textPaint.measureText(FloatUtil.parser1(max) + "") - ScreenUtil.dip2px(context, 10), thumbHeight + topHeight, textPaint);
        // The top grid line sits at thumbHeight + topHeight, the y that getPoint gives for a value
        // equal to max.
        canvas.drawLine(leftWidth + touchPadding, thumbHeight + topHeight, width - touchPadding, thumbHeight + topHeight, linePaint);

        canvas.drawText(FloatUtil.parser1((max - min) / 2) + "",
                leftWidth - textPaint.measureText(FloatUtil.parser1((max - min) / 2) + "") - ScreenUtil.dip2px(context, 10),
                topHeight + thumbHeight + itemHeigh * ((max - min) / 2), textPaint);

        //default line
        canvas.drawLine(leftWidth + touchPadding, height - bottomHeight,
                width - touchPadding, height - bottomHeight, linePaint);


        //min
        canvas.drawText("0", leftWidth - textPaint.measureText("0") - ScreenUtil.dip2px(context, 10), height - ScreenUtil.dip2px(context, 2), textPaint);

        // The count label, curve, fill and marker are drawn only when there are values. The axis
        // labels above are drawn even with no data.
        if (datas != null && datas.length > 0) {
            //data count
            canvas.drawText(datas.length + "", width - touchPadding - textPaint.measureText(datas.length + ""), height - ScreenUtil.dip2px(context, 2), textPaint);

            Path path = new Path();
            Path path1 = new Path();
            // Each point is joined to the next by a cubic curve whose control points share the x
            // midway between them, which gives flat tangents at every point. For the last point,
            // next equals previous, so it adds a zero-length segment.
            for (int i = 0; i < datas.length; i++) {
                Point prePoint = getPoint(datas[i], i);
                Point nextPoint = i < datas.length - 1 ? getPoint(datas[i + 1], i + 1) : prePoint;
                int half = (prePoint.x + nextPoint.x) / 2;

                if (i == 0) {
                    path.moveTo(prePoint.x, prePoint.y);
                    // The fill outline runs 1 dp below the stroke so the gradient starts just
                    // under the drawn line.
                    path1.moveTo(prePoint.x, prePoint.y + ScreenUtil.dip2px(context, 1));
                }
                path.cubicTo(half, prePoint.y, half, nextPoint.y, nextPoint.x, nextPoint.y);
                path1.cubicTo(half, prePoint.y + ScreenUtil.dip2px(context, 1), half, nextPoint.y + ScreenUtil.dip2px(context, 1), nextPoint.x, nextPoint.y + ScreenUtil.dip2px(context, 1));
            }

            // Closes the fill outline by going down to the baseline under the last point, left
            // along the baseline, and back up to 1 dp above the start.
            path1.lineTo(leftWidth + touchPadding + (datas.length - 1) * itemWidth, height - bottomHeight);
            path1.lineTo(leftWidth + touchPadding, height - bottomHeight);
            path1.lineTo(leftWidth + touchPadding, topHeight + thumbHeight + (max - datas[0]) * itemHeigh - ScreenUtil.dip2px(context, 1));
            // Gradient runs from semi-transparent orange at the max line to bottomColor at the
            // baseline and is clamped beyond both ends.
            bgPaint.setShader(new LinearGradient(0, thumbHeight + topHeight, 0, height - bottomHeight, Color.parseColor("#80ec8b00"), bottomColor, Shader.TileMode.CLAMP));
            canvas.drawPath(path1, bgPaint);

            canvas.drawPath(path, valuePaint);


            // The range check keeps a stale index in bounds after setData shrinks the array.
            if (buoysIndex >= 0 && buoysIndex < datas.length) {
                float value = datas[buoysIndex];
                canvas.drawLine(leftWidth + touchPadding + buoysIndex * itemWidth, thumbHeight,
                        leftWidth + touchPadding + buoysIndex * itemWidth,
                        height - bottomHeight, thumbBgPaint);

                // A white disc of 4 dp under an orange disc of 2.5 dp draws a ringed dot on the
                // curve at the selected value.
                canvas.drawCircle(leftWidth + touchPadding + buoysIndex * itemWidth, topHeight + thumbHeight + (max - value) * itemHeigh, ScreenUtil.dip2px(context, 4), thumbTextPaint);
                canvas.drawCircle(leftWidth + touchPadding + buoysIndex * itemWidth, topHeight + thumbHeight + (max - value) * itemHeigh, ScreenUtil.dip2px(context, 2.5f), thumbBgPaint);

                // The tooltip is centred on the point and then clamped into [leftWidth, width -
                // thumbWidth]. Example: index 0, leftWidth 70, thumbWidth 200 gives 70 - 100 =
                // -30, which is clamped to 70.
                float left = buoysIndex * itemWidth + leftWidth - thumbWidth / 2;

                if (left < leftWidth) {
                    left = leftWidth;
                } else if (left > width - thumbWidth) {
                    left = width - thumbWidth;
                }

                canvas.drawRoundRect(new RectF(left, 0, left + thumbWidth, thumbHeight), ScreenUtil.dip2px(context, 5.3f), ScreenUtil.dip2px(context, 5.3f), thumbBgPaint);

                //time
                thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 9.6f));
                // Shows buoysIndex + 1, so the first point is labelled as minute 1.
                canvas.drawText(this.context.getString(R.string.app_di_minute) + (buoysIndex + 1) + " " + getResources().getString(R.string.app_min_unit2), left + ScreenUtil.dip2px(context, 9.7f), ScreenUtil.dip2px(context, 22), thumbTextPaint);

                //line
                canvas.drawLine(left + ScreenUtil.dip2px(context, 68), ScreenUtil.dip2px(context, 10), left + ScreenUtil.dip2px(context, 68), ScreenUtil.dip2px(context, 24), thumbTextPaint);

                //value
                thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 17.6f));
                thumbTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                String str = FloatUtil.parser1(value) + "";
                // The measured value width places the unit label right after the number.
                float strWidth = thumbTextPaint.measureText(str + "");
                canvas.drawText(str + "", left + ScreenUtil.dip2px(context, 78), ScreenUtil.dip2px(context, 23), thumbTextPaint);

                //unit
                thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 8.8f));
                canvas.drawText(this.context.getString(R.string.app_min_calorie_unit2), left + ScreenUtil.dip2px(context, 79) + strWidth, ScreenUtil.dip2px(context, 22), thumbTextPaint);
            }

            // Called on every draw that has data, not only on touch. It passes -1 when no marker
            // is shown.
            if (listener != null) {
                listener.onTouch(buoysIndex);
            }
        }

    }

    /**
     * Maps a value to pixels. Example: itemHeigh 2, max 60 and value 15 give y = topHeight +
     * thumbHeight + 45 * 2, which is 90 px below the max line; value 0 lands on height -
     * bottomHeight.
     */
    private Point getPoint(float value, int index) {
        Point point = new Point();
        point.x = (int) (leftWidth + touchPadding + index * itemWidth);
        point.y = (int) (topHeight + thumbHeight + (max - value) * itemHeigh);
        return point;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without data, the view keeps default View touch handling and never shows a marker.
        if (datas == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchFlag = true;
            float posX = event.getX();

            if (posX < leftWidth) {
                posX = leftWidth;
            } else if (posX > width) {
                posX = width;
            }

            // Rounds to the nearest point. Example: posX 120, leftWidth 70, touchPadding 10 and
            // itemWidth 31 give 40 / 31 = 1.29, which rounds to index 1.
            int index = Math.round((posX - leftWidth - touchPadding) / itemWidth);
            if (index < 0) {
                index = 0;
            }
            if (index > datas.length - 1) {
                index = datas.length - 1;
            }

            // After a gesture ends buoysIndex is -1, so a new press on non-empty data takes this
            // branch. The marker is not redrawn here; it appears when checkMove invalidates after
            // 500 ms.
            if (index != buoysIndex) {
                buoysIndex = index;
                removeCallbacks(runnable);
                postDelayed(runnable, 500);
            }

            super.onTouchEvent(event);
            // Returning true for the down event keeps the following move and up events coming to
            // this view.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float posX = event.getX();

            if (posX < leftWidth) {
                posX = leftWidth;
            } else if (posX > width) {
                posX = width;
            }

            int index = Math.round((posX - leftWidth - touchPadding) / itemWidth);

            if (index < 0) {
                index = 0;
            } else if (index > datas.length - 1) {
                index = datas.length - 1;
            }


            // Once dragging is armed, the view claims the gesture from its parent and moves the
            // marker. Otherwise a move to another point before the delay counts as a scroll: the
            // parent may intercept again and the marker is cleared.
            if (index != buoysIndex) {
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    buoysIndex = index;
                    invalidate();
                    return true;
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // flag is false here, so touchFlag becomes false. dismissBuoys then hides the
                    // marker, and the pending checkMove does nothing.
                    touchFlag = flag;
                    dismissBuoys();
                    return super.onTouchEvent(event);
                }

            } else {
                if (flag) {
                    // Staying on the same point while dragging still blocks the parent, so small
                    // moves do not start a parent scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
            }

        } else {
            // Up, cancel and any other action end the gesture: the parent may intercept again,
            // dragging is disarmed and the marker is hidden.
            getParent().requestDisallowInterceptTouchEvent(false);

            flag = false;
            touchFlag = false;
            dismissBuoys();
            return super.onTouchEvent(event);
        }

    }


    /**
     * Receives the highlighted index, or -1, each time the chart draws with data.
     */
    public interface TouchListener {
        void onTouch(int index);
    }

    /**
     * Holds the view only weakly, so a callback still queued does not keep the view strongly
     * reachable; run does nothing once the view is gone.
     */
    private static class MyRunnable implements Runnable {
        private final WeakReference<SportCalorieView> reference;

        MyRunnable(SportCalorieView myView) {
            reference = new WeakReference<>(myView);
        }

        @Override
        public void run() {
            SportCalorieView myView = reference.get();
            if (myView != null) {
                myView.checkMove();
            }

        }
    }
}
