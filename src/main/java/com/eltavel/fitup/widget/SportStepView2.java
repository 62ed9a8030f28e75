/*
 * Draws a smoothed line chart of an int array over a gradient fill, and lets the user press and
 * hold to pick a point and show a bubble with its value. setData stores the array and the top
 * value, onMeasure turns them into per-point spacing, onDraw maps every value through getPoint
 * into two cubic paths, and onTouchEvent picks the nearest index. A press schedules MyRunnable 500
 * ms later; if the finger is still down then, checkMove switches on drag mode, so later moves
 * slide the marker and the parent is told not to intercept. A move to another point before that,
 * or a release, hides the marker instead.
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

public class SportStepView2 extends View {
    private final String tag = "SportChartView";
    private int[] datas;
    private final Context context;
    private float width;
    private float height;
    private Paint textPaint;
    private Paint valuePaint;
    private Paint linePaint;
    private int max = 100;
    private final int min = 0;
    private Paint bgPaint;
    private float topHeight;
    private float bottomHeight;
    private float thumbHeight;
    private float thumbWidth;
    private float leftWidth;
    private float itemHeigh;
    private Paint thumbBgPaint;
    private Paint thumbTextPaint;
    /**
     * Index of the marked point, or -1 when no marker is shown.
     */
    private int buoysIndex = -1;
    /**
     * True from ACTION_DOWN until the gesture ends or turns into a scroll; checkMove only acts
     * while it is true.
     */
    private boolean touchFlag;
    private MyRunnable runnable;  //专用于检查是否解锁
    /**
     * Drag mode, set by checkMove once a press has lasted 500 ms and cleared on release or cancel;
     * while true, moves slide the marker.
     */
    private boolean flag;
    private float itemWidth;
    /**
     * Number of gaps between points, which divides the usable width in onMeasure; 60 values give
     * 59 gaps, and a single value still gives 1.
     */
    private int size =20;
    private float touchPadding;
    private TouchListener listener;
    private int textColor;
    private int lineColor;
    private int bottomColor;

    public SportStepView2(Context context) {
        super(context);
        this.context = context;
        init(context,null);
    }

    public SportStepView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context,attrs);
    }

    public SportStepView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.context = context;
        init(context,attrs);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setLineColor(int lineColor){
        this.lineColor = lineColor;
        linePaint.setColor(lineColor);
        invalidate();
    }

    public void setBottomColor(int bottomColor){
        this.bottomColor = bottomColor;
        invalidate();
    }

    /**
     * requestLayout is needed because itemWidth and itemHeigh are only recomputed in onMeasure
     * from size and max.
     */
    public void setData(int[] datas,int max){
        this.datas = datas;
        if (datas!=null&&datas.length>0){
            size = Math.max(datas.length - 1, 1);
        }else {
            size = 20;
        }
        this.max = max;
        requestLayout();
        invalidate();
    }

    /**
     * Cancels any pending hold check and drops the listener; the view can still be drawn
     * afterwards.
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

    /**
     * Clears the marker only when no press is active, and always resets touchFlag; the callers
     * clear touchFlag first, so the marker goes away.
     */
    private void dismissBuoys(){
        if (!touchFlag){
            if (buoysIndex != -1) {
                buoysIndex = -1;
                invalidate();
            }
        }
        touchFlag = false;
    }

    /**
     * 初始化
     */
    private void  init(Context context, AttributeSet attrs){
        // Colors are read by index from the SportStepView styleable, falling back to color
        // resources when an attribute is not set.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SportStepView);
        textColor = a.getColor(2,getResources().getColor(R.color.nor_cl_band_text));
        lineColor = a.getColor(1,getResources().getColor(R.color.nor_di_band_chat));
        bottomColor = a.getColor(0,getResources().getColor(R.color.nor_cl_band_bottom));
        a.recycle();


        leftWidth = ScreenUtil.dip2px(context,0);
        touchPadding = ScreenUtil.dip2px(context,5);
        bottomHeight = ScreenUtil.dip2px(context,4);
        TypedValue value = new TypedValue();
        // The dimension resource is read as a raw float and then converted from dp, so it must be
        // stored as a plain float value.
        getResources().getValue(R.dimen.band_sport_step_width,value,true);
        thumbWidth = ScreenUtil.dip2px(context,value.getFloat());
        thumbHeight = ScreenUtil.dip2px(context,34);
        topHeight = ScreenUtil.dip2px(context,31);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtil.sp2px(context,10.6f));
        textPaint.setColor(textColor);

        thumbBgPaint = new Paint();
        thumbBgPaint.setAntiAlias(true);
        thumbBgPaint.setColor(Color.parseColor("#41cd33"));
        thumbBgPaint.setStrokeWidth(ScreenUtil.dip2px(context,1));
        thumbBgPaint.setStyle(Paint.Style.FILL);

        thumbTextPaint = new Paint();
        thumbTextPaint.setAntiAlias(true);
        thumbTextPaint.setColor(Color.parseColor("#ffffff"));



        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        TypedValue value1 = new TypedValue();
        getResources().getValue(R.dimen.height_driver,value1,true);
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context,value1.getFloat()));



        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setPathEffect(new CornerPathEffect(20));
        valuePaint.setStrokeWidth(ScreenUtil.dip2px(context,1));
        valuePaint.setColor(Color.parseColor("#41cd33"));
        valuePaint.setStyle(Paint.Style.STROKE);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);

        // One runnable is created and reused so that removeCallbacks can cancel the pending
        // instance.
        runnable = new MyRunnable(this);
    }

    /**
     * Runs 500 ms after a press. ACTION_DOWN sets buoysIndex without redrawing, so this invalidate
     * is what first shows the marker.
     */
    private void checkMove() {
        if (touchFlag) {
            flag = true;
            invalidate();
        }
    }


    /**
     * 使用测量得到的宽高，并按数据个数和最大值计算每个点的横向与纵向间隔
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) width, (int) height);
        // Pixels per value unit in the band between the bubble area and the bottom margin; for
        // example, a band of 200 px with max 100 gives 2 px per unit.
        itemHeigh = (height - thumbHeight - topHeight - bottomHeight) / (max + 0);
        // Horizontal step between points; with a width of 400 px, a 10 px padding on each side and
        // 19 gaps, this is 380 / 19 = 20 px.
        itemWidth = (width - leftWidth - touchPadding * 2) / size ;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (datas != null && datas.length > 0) {
            Path valuePath = new Path();
            Path bgPath = new Path();
            // Each pass adds a curve from point i to point i+1 whose two control points sit at the
            // horizontal midpoint, at the heights of each end, so the line runs flat through every
            // point. On the last pass p2 equals p1, which gives a zero-length curve.
            for (int i = 0; i < datas.length; i++) {
                Point p1 = getPoint(datas[i], i);
                Point p2 = p1;
                if (i < datas.length - 1) {
                    p2 = getPoint(datas[i + 1], i + 1);
                }
                int controlX = (p1.x + p2.x) / 2;
                if (i == 0) {
                    valuePath.moveTo(p1.x, p1.y);
                    bgPath.moveTo(p1.x,p1.y + ScreenUtil.dip2px(context,0.5f));
                }
                valuePath.cubicTo(controlX, p1.y, controlX, p2.y, p2.x, p2.y);
                // The fill outline follows the line shifted down by 0.5 dp, so the fill sits under
                // the stroke.
                bgPath.cubicTo(controlX, p1.y + ScreenUtil.dip2px(context,0.5f), controlX, p2.y + ScreenUtil.dip2px(context,0.5f), p2.x, p2.y + ScreenUtil.dip2px(context,0.5f));
            }
            // Closes the fill down to the bottom baseline under the last point, back to the first
            // x, and up to the first point.
            bgPath.lineTo(leftWidth + touchPadding + (datas.length - 1)*itemWidth,height - bottomHeight);
            bgPath.lineTo(leftWidth + touchPadding,height - bottomHeight);
            bgPath.lineTo(leftWidth + touchPadding,topHeight+thumbHeight + (max - datas[0]) * itemHeigh - ScreenUtil.dip2px(context,0.5f));

            // The vertical gradient runs from a fixed translucent color at the top of the plot to
            // bottomColor at the baseline.
            LinearGradient gradient = new LinearGradient(0,topHeight + thumbHeight,0,height - bottomHeight,Color.parseColor("#8041cd33"),bottomColor, Shader.TileMode.CLAMP);
            bgPaint.setShader(gradient);

            canvas.drawPath(bgPath,bgPaint);
            canvas.drawPath(valuePath, valuePaint);

            // The marker is a vertical guide line plus two stacked circles: a 4 dp circle in the
            // bubble text color under a 2.5 dp circle in the accent color.
            if (buoysIndex >= 0 && buoysIndex < datas.length) {
                int value = datas[buoysIndex];
                canvas.drawLine(leftWidth + touchPadding + buoysIndex*itemWidth,topHeight+thumbHeight,leftWidth + touchPadding + buoysIndex*itemWidth,height - bottomHeight,thumbBgPaint);
                canvas.drawCircle(leftWidth + touchPadding + buoysIndex*itemWidth,topHeight+thumbHeight + (max - value) * itemHeigh,ScreenUtil.dip2px(context,4),thumbTextPaint);
                canvas.drawCircle(leftWidth + touchPadding + buoysIndex*itemWidth,topHeight+thumbHeight + (max - value) * itemHeigh,ScreenUtil.dip2px(context,2.5f),thumbBgPaint);
                // The bubble is centred on the point (without touchPadding) and clamped inside the
                // view; for index 0 it would start at -thumbWidth/2, so it is pushed to leftWidth.
                float rectLeft = leftWidth + buoysIndex*itemWidth - thumbWidth/2;
                if (rectLeft < leftWidth){
                    rectLeft = leftWidth;
                }else if (rectLeft > width - thumbWidth){
                    rectLeft = width - thumbWidth;
                }
                canvas.drawRoundRect(new RectF(rectLeft,topHeight,rectLeft + thumbWidth,topHeight + thumbHeight),ScreenUtil.dip2px(context,5.3f),ScreenUtil.dip2px(context,5.3f), thumbBgPaint);
                // The same paint is used for the circles and for three text sizes, so the size is
                // set again before each piece of text.
                thumbTextPaint.setTextSize(ScreenUtil.sp2px(context,9.6f));
                canvas.drawText(context.getString(R.string.app_di_minute)+(buoysIndex+1)+getResources().getString(R.string.app_min_unit2),ScreenUtil.dip2px(context,9.7f)+rectLeft,topHeight+ScreenUtil.dip2px(context,22),thumbTextPaint);
                canvas.drawLine(rectLeft+ScreenUtil.dip2px(context,68),topHeight+ScreenUtil.dip2px(context,10),rectLeft+ScreenUtil.dip2px(context,68),topHeight+ScreenUtil.dip2px(context,24),thumbTextPaint);
                thumbTextPaint.setTextSize(ScreenUtil.sp2px(context,17.6f));
                thumbTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                // This local width shadows the field; it is the pixel width of the value text,
                // used to place the unit right after the number.
                float width = thumbTextPaint.measureText(""+value);
                canvas.drawText(""+value,rectLeft + ScreenUtil.dip2px(context,78),topHeight+ScreenUtil.dip2px(context,23),thumbTextPaint);
                thumbTextPaint.setTextSize(ScreenUtil.sp2px(context,8.8f));
                canvas.drawText(context.getString(R.string.app_setup_step_unit),rectLeft + ScreenUtil.dip2px(context,79)+width,topHeight+ScreenUtil.dip2px(context,22),thumbTextPaint);
            }
            // Called on every draw that has data, including with -1 when no point is marked.
            if (listener!=null){
                listener.onTouch(buoysIndex);
            }
        }
    }


    /**
     * 根据数值和下标计算曲线上的点坐标
     *
     * @param value
     * @param index
     * @return
     */
    private Point getPoint(int value, int index) {
        // Coordinates are truncated to int; for example, value 60 with max 100 and 2 px per unit
        // lands 80 px below the top of the plot band.
        Point point = new Point();
        point.x = (int) (leftWidth + touchPadding + index*itemWidth);
        point.y = (int) (topHeight+thumbHeight + (max - value) * itemHeigh);
        return point;
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without data, the view gives the default touch handling.
        if (datas == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchFlag = true;
            float x = event.getX();
            if (x < leftWidth) {
                x = leftWidth;
            } else if (x > width) {
                x = width;
            }
            // Math.round picks the nearest point. x is clamped to the view, and the index is kept
            // between the first and the last point.
            int btIndex = Math.round((x - leftWidth - touchPadding)/itemWidth);
            if (btIndex < 0) {
                btIndex = 0;
            }
            if (btIndex > datas.length - 1){
                btIndex = datas.length - 1;
            }
            // Landing on a new point restarts the 500 ms hold timer; pressing the same point again
            // keeps any pending timer.
            if (btIndex != buoysIndex) {
                buoysIndex = btIndex;
                removeCallbacks(runnable);
                postDelayed(runnable, 500);
            }
            super.onTouchEvent(event);
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            if (x < leftWidth) {
                x = leftWidth;
            } else if (x > width) {
                x = width;
            }
            int btIndex = Math.round((x - leftWidth - touchPadding)/itemWidth);
            if (btIndex < 0){
                btIndex = 0;
            }else {
                if (btIndex > datas.length - 1){
                    btIndex = datas.length - 1;
                }
            }
            // Before the hold timer fires, moving to another point is treated as a scroll: the
            // press is dropped, the marker is hidden and the parent may intercept. The timer still
            // fires later, but checkMove then does nothing because touchFlag is false.
            if (btIndex != buoysIndex) {
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    buoysIndex = btIndex;
                    invalidate();
                    return true;
                }else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    touchFlag = false;
                    dismissBuoys();
                    return super.onTouchEvent(event);
                }
            } else {
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }else {
                    return super.onTouchEvent(event);
                }
            }
        }
        // Any other action, such as up or cancel, ends the gesture: drag mode and the press are
        // cleared, the marker is hidden, and the parent may intercept again.
        getParent().requestDisallowInterceptTouchEvent(false);
        flag = false;
        touchFlag = false;
        dismissBuoys();
        return super.onTouchEvent(event);
    }

    /**
     * Holds the view only through a weak reference, so the posted callback does not keep a
     * detached view reachable.
     */
    private static class MyRunnable implements Runnable {
        private final WeakReference<SportStepView2> reference;

        MyRunnable(SportStepView2 view) {
            reference = new WeakReference<SportStepView2>(view);
        }

        /**
         * 滑动开始
         */
        @Override
        public void run() {
            SportStepView2 chartView = reference.get();
            if (chartView != null) {
                chartView.checkMove();
            }
        }
    }

    /**
     * Receives buoysIndex on each draw, which is -1 while no point is marked.
     */
    public interface TouchListener{
        void onTouch(int position);
    }

}
