/*
 * Draws a smoothed line chart of integer values, one point per index, with a gradient fill beneath
 * it and a touch-selected marker that shows the chosen point's value in a rounded box. setData and
 * onMeasure both derive the per-unit scale (itemHeigh, itemWidth) that getPoint, onDraw and
 * onTouchEvent use to map between values, indices and pixels. A press selects the nearest index
 * and starts a 500 ms timer. If the finger is still down when the timer fires, checkMove enters
 * drag mode and moves then follow the finger while the parent is kept from intercepting. Each
 * redraw reports the selected index (or -1) to the listener.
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
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.utils.ScreenUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;

import java.lang.ref.WeakReference;

public class SportStrideView2 extends View {

    private final String tag = "SportStripeView";
    private int textColor;
    private int lineColor;
    private int bottomColor;
    private float leftWidth, thumbWidth, thumbHeight, topHeight;
    private Paint textPaint, thumbBgPaint, linePaint, valuePaint, thumbTextPaint, bgPaint;

    private int max = 100;
    private final int min = 0;
    /**
     * Index of the point the marker is drawn on; -1 means no marker.
     */
    private int buoysIndex = -1;
    private int[] datas;

    private float width, height;
    //单位高度
    private float itemHeigh;
    //单位宽度
    private float itemWidth;

    /**
     * Number of horizontal intervals across the plot; it stays 20 until data arrives.
     */
    private int size = 20;
    private float touchPadding, bottomHeight;
    private boolean touchFlag;
    private final Context context;
    private TouchListener listener;
    private MyRunnable runnable;
    private boolean isMetric;
    public SportStrideView2(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }


    public SportStrideView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public SportStrideView2(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * @param datas int数组 所有点y值的数组
     * @param max   int y的最大值
     */
    public void setData(int[] datas, int max, boolean isMetric) {
        // The array is kept by reference, not copied.
        this.datas = datas;
        if (datas != null && datas.length > 0) {
            // A chart of n points has n-1 gaps, so 31 values give 30 columns; the floor of 1 keeps
            // a single value from dividing the width by zero.
            size = Math.max(datas.length - 1, 1);
        } else {
            size = 20;
        }
        this.max = max;
        this.isMetric=isMetric;
        // Before the first measure pass, width and height are 0, so these values are provisional
        // until onMeasure recomputes them. With min fixed at 0, max must be positive, or the
        // divisor is zero or negative.
        itemHeigh = (height - thumbHeight - topHeight - bottomHeight) / (max - min + (0));
        itemWidth = (width - leftWidth - touchPadding * 2) / size;
        invalidate();
    }


    /**
     * Cancels a pending long-press check and drops the listener, so neither can fire after the
     * owner is done with the view.
     */
    public void release() {
        if (runnable != null) {
            removeCallbacks(runnable);
        }
        listener = null;
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    private void init(Context context, AttributeSet attrs) {
        // Styleable entries are read by raw index: 0 is the fill's bottom colour, 1 the line
        // colour and 2 the text colour, each with a colour resource as fallback.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SportStrideView);
        textColor = typedArray.getColor(2, getResources()
                .getColor(R.color.nor_cl_band_text));
        lineColor = typedArray.getColor(1, getResources()
                .getColor(R.color.nor_di_band_chat));
        bottomColor = typedArray.getColor(0, getResources()
                .getColor(R.color.nor_cl_band_bottom));
        typedArray.recycle();

        leftWidth = ScreenUtil.dip2px(context, 0);
        touchPadding = ScreenUtil.dip2px(context, 5);
        bottomHeight = ScreenUtil.dip2px(context, 4);
        TypedValue typedValue = new TypedValue();
        // The dimension resources are read as plain floats in dp and then converted to pixels.
        getResources().getValue(R.dimen.band_sport_step_width, typedValue, true);
        thumbWidth = ScreenUtil.dip2px(context, typedValue.getFloat());
        thumbHeight = ScreenUtil.dip2px(context, 34);
        topHeight = ScreenUtil.dip2px(context, 31);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));
        textPaint.setColor(textColor);

        thumbBgPaint = new Paint();
        thumbBgPaint.setAntiAlias(true);
        thumbBgPaint.setColor(Color.parseColor("#1db69d"));
        thumbBgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1));
        thumbBgPaint.setStyle(Paint.Style.FILL);

        thumbTextPaint = new Paint();
        thumbTextPaint.setAntiAlias(true);
        thumbTextPaint.setColor(Color.parseColor("#ffffff"));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        TypedValue typedValue2 = new TypedValue();
        getResources().getValue(R.dimen.height_driver, typedValue2, true);
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context, typedValue2.getFloat()));

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setPathEffect(new CornerPathEffect(20f));
        valuePaint.setStrokeWidth(ScreenUtil.dip2px(context, 1));
        valuePaint.setColor(Color.parseColor("#1db69d"));
        valuePaint.setStyle(Paint.Style.STROKE);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        runnable = new MyRunnable(this);
    }

    /**
     * Holds the view only weakly, so a callback still queued after the view is dropped does not
     * keep it alive and does nothing once the view is collected.
     */
    private static class MyRunnable implements Runnable {
        private final WeakReference<SportStrideView2> reference;

        MyRunnable(SportStrideView2 sportStripeView) {
            reference = new WeakReference<>(sportStripeView);
        }

        @Override
        public void run() {
            SportStrideView2 sportStripeView = reference.get();
            if (sportStripeView != null) {
                sportStripeView.checkMove();
            }
        }
    }

    /**
     * True once a press has been held 500 ms; only then do moves drag the marker instead of
     * yielding to the parent.
     */
    private boolean flag;

    /**
     * Runs 500 ms after a press picks an index; if the finger is still down, it switches to drag
     * mode and redraws.
     */
    private void checkMove() {
        if (touchFlag) {
            flag = true;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used as-is whatever the measure mode, so the view fills whatever
        // space it is offered.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension((int) width, (int) height);

        //单位高度 （总高-top-bottom）/总格数
        itemHeigh = (height - thumbHeight - topHeight - bottomHeight) / (max - min + (0));

        //单位宽度  （总宽-left）/总列数
        itemWidth = (width - leftWidth - touchPadding * 2) / size;
    }

    /**
     * Each segment is a cubic whose two control points sit at the horizontal midpoint, one at the
     * start height and one at the end height, so the curve is flat at every data point. On the
     * last pass endP equals startP, which adds an empty segment.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //去除无数据时显示的线
        if (datas == null || datas.length <= 0) {
            return;
        }

        //三次贝塞尔曲线
        Path path = new Path();
        Path path2 = new Path();
        for (int i = 0; i < datas.length; i++) {
            Point startP = getPoint(datas[i], i);
            Point endP;
            if (i < datas.length - 1) {
                endP = getPoint(datas[i + 1], i + 1);
            } else {
                endP = getPoint(datas[i], i);
            }
            int wt = (startP.x + endP.x) / 2;

            if (i == 0) {
                path.moveTo(startP.x, startP.y);
                // The fill outline runs 0.5 dp below the stroked curve so its top edge sits under
                // the line.
                path2.moveTo(startP.x, startP.y + ScreenUtil.dip2px(context, 0.5f));
            }
            path.cubicTo(wt, startP.y, wt, endP.y, endP.x, endP.y);
            path2.cubicTo(wt, startP.y + ScreenUtil.dip2px(context, 0.5f),
                    wt, endP.y + ScreenUtil.dip2px(context, 0.5f),
                    endP.x, endP.y + ScreenUtil.dip2px(context, 0.5f));
        }

        //闭合路径
        path2.lineTo(leftWidth + touchPadding + itemWidth * (datas.length - 1), height - bottomHeight);
        path2.lineTo(leftWidth + touchPadding, height - bottomHeight);
        path2.lineTo(leftWidth + touchPadding, (thumbHeight + topHeight + (max - datas[0]) * itemHeigh) - ScreenUtil.dip2px(context, 0.5f));
        // The gradient runs from the top of the plot area to the baseline, from translucent accent
        // to bottomColor. It is rebuilt on every draw, so a new bottomColor takes effect on the
        // next frame.
        Shader shader = new LinearGradient(0, thumbHeight + topHeight, 0, height - bottomHeight, Color.parseColor("#801db69d"), bottomColor, Shader.TileMode.CLAMP);
        bgPaint.setShader(shader);
        canvas.drawPath(path2, bgPaint);

        //绘制贝塞尔曲线
        canvas.drawPath(path, valuePaint);

        // 绘制浮标 -- 竖线
        if (buoysIndex >= 0 && buoysIndex < datas.length) {
            int buoysValue = datas[buoysIndex];
            // The vertical marker line starts at thumbHeight, not at the plot top, so it reaches
            // up under the value box.
            canvas.drawLine(leftWidth + touchPadding + buoysIndex * itemWidth, thumbHeight,
                    leftWidth + touchPadding + buoysIndex * itemWidth, height - bottomHeight, thumbBgPaint);

            //画圆点
            canvas.drawCircle(leftWidth + touchPadding + buoysIndex * itemWidth, topHeight + thumbHeight + (max - buoysValue) * itemHeigh,
                    ScreenUtil.dip2px(context, 4), thumbTextPaint);
            canvas.drawCircle(leftWidth + touchPadding + buoysIndex * itemWidth, topHeight + thumbHeight + (max - buoysValue) * itemHeigh,
                    ScreenUtil.dip2px(context, 2.5f), thumbBgPaint);

            //画 边框和浮标内容
            float thumbLeft = leftWidth + buoysIndex * itemWidth - thumbWidth / 2;
            //矫正值
            if (thumbLeft < leftWidth) {
                thumbLeft = leftWidth;
            } else if (thumbLeft > width - thumbWidth) {
                thumbLeft = width - thumbWidth;
            }
            RectF rectFBg = new RectF(thumbLeft, topHeight, thumbLeft + thumbWidth, topHeight + thumbHeight);
            canvas.drawRoundRect(rectFBg, ScreenUtil.dip2px(context, 5.3f),
                    ScreenUtil.dip2px(context, 5.3f), thumbBgPaint);

            //第几分钟
            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 9.6f));
            thumbTextPaint.setTypeface(Typeface.DEFAULT);
            // Indices are zero-based while the label counts from one, so index 4 reads as the
            // fifth minute.
            canvas.drawText(context.getString(R.string.app_di_minute) + (buoysIndex + 1) +
                    getResources().getString(R.string.app_min_unit2), thumbLeft + ScreenUtil.dip2px(context, 9.7f),
                    topHeight + ScreenUtil.dip2px(context, 22), thumbTextPaint);

            //画线
            canvas.drawLine(thumbLeft + ScreenUtil.dip2px(context, 68), topHeight + ScreenUtil.dip2px(context, 10),
                    thumbLeft + ScreenUtil.dip2px(context, 68), topHeight + ScreenUtil.dip2px(context, 24), thumbTextPaint);

            // 平均步幅长度
            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 17.6f));
            thumbTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
            String buoysText = buoysValue + "";
            //数值文字的宽度
            float buoysTextWidth = thumbTextPaint.measureText(buoysText);
            canvas.drawText(buoysText, thumbLeft + ScreenUtil.dip2px(context, 78),
                    topHeight + ScreenUtil.dip2px(context, 23), thumbTextPaint);

            //单位
            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 8.8f));
            canvas.drawText((isMetric ? context.getString(R.string.app_sport_avg_stride_unit) : context.getString(R.string.app_sport_in)), thumbLeft + ScreenUtil.dip2px(context, 79)
                    + buoysTextWidth, topHeight + ScreenUtil.dip2px(context, 22), thumbTextPaint);

        }

        // Runs on every draw that has data, including draws with no marker, when it passes -1.
        if (listener != null) {
            listener.onTouch(buoysIndex);
        }
    }

    //获取当前点的坐标
    private Point getPoint(int value, int i) {
        Point p = new Point();
        p.x = (int) (leftWidth + touchPadding + i * itemWidth);
        // A value equal to max maps to the plot top (topHeight + thumbHeight), and 0 maps to
        // height - bottomHeight. Values above max land higher still; results are truncated to
        // whole pixels.
        p.y = (int) (topHeight + thumbHeight + (max - value) * itemHeigh);
        return p;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (datas == null || datas.length == 0) {
                return super.onTouchEvent(event);
            }
            touchFlag = true;
            //手指按下的时候显示数据...
            float touchX = event.getX();
            if (touchX < leftWidth) {
                touchX = leftWidth;
            } else if (touchX > width) {
                touchX = width;
            }

            // Maps a touch to the nearest point. With padding 10, itemWidth 10 and touchX 55, (55
            // - 10) / 10 = 4.5 rounds to 5; the result is then clamped to the data range.
            int index = Math.round((touchX - leftWidth - touchPadding) / itemWidth);
            if (index < 0) {
                index = 0;
            } else if (index > datas.length - 1) {
                index = datas.length - 1;
            }

            // The timer restarts only when the press lands on a different index than the one
            // already marked.
            if (index != buoysIndex) {
                buoysIndex = index;
                //500ms后仍按住则进入拖动状态
                removeCallbacks(runnable);
                postDelayed(runnable, 500);
            }

            super.onTouchEvent(event);
            // Returning true on down keeps the rest of the gesture coming to this view.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (datas == null || datas.length == 0) {
                return super.onTouchEvent(event);
            }
            //手指拖动时的背景和动画...
            float touchX = event.getX();
            if (touchX < leftWidth) {
                touchX = leftWidth;
            } else if (touchX > width) {
                touchX = width;
            }
            int index = Math.round((touchX - leftWidth - touchPadding) / itemWidth);
            if (index < 0) {
                index = 0;
            } else if (index > datas.length - 1) {
                index = datas.length - 1;
            }
            if (index != buoysIndex) {

                // In drag mode the marker follows the finger. Before the long press fires, moving
                // to another index is treated as a scroll: the parent may intercept again and the
                // marker is hidden.
                if (flag) {
                    //ScrollView 不要拦截本次事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                    buoysIndex = index;
                    invalidate();
                    return true;
                } else {
                    //ScrollView 拦截本次事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                    touchFlag = false;
                    dismissBuoys();
                    return super.onTouchEvent(event);
                }

            } else {
                //同一位置时不重新绘制
                if (flag) {
                    //ScrollView 不要拦截本次事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
            }
        } else {
            //手指抬起时显示定格的数据...
            getParent().requestDisallowInterceptTouchEvent(false);
            flag = false;
            touchFlag = false;
            dismissBuoys();
            return super.onTouchEvent(event);
        }
    }

    /**
     * Clears the marker only when no touch is active, so callers reset touchFlag first. It always
     * leaves touchFlag false, and it redraws only if a marker was shown.
     */
    private void dismissBuoys() {
        if (!touchFlag && buoysIndex != -1) {
            //去掉浮标
            buoysIndex = -1;
            invalidate();
        }
        touchFlag = false;
    }

    /**
     * Receives the marked index, or -1 when none, after each redraw.
     */
    public interface TouchListener {
        void onTouch(int index);
    }
}
