/*
 * Draws a line chart of integer values as a smoothed cubic curve over a gradient fill, with left
 * scale labels for max, half of max and zero, and a marker with a tooltip for one selected point.
 * setData stores the array, derives the number of horizontal steps and requests a layout, so
 * onMeasure recomputes the per-unit height and per-step width that getPoint, onDraw and
 * onTouchEvent all share. A press picks the nearest point index, and a callback posted 500 ms
 * later turns on drag mode only if the finger is still down; lifting or cancelling hides the
 * marker. Each draw with non-empty data reports the marker index, or -1, to the listener.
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

public class SportRateView extends View {
    private final String tag = "SportRateView";
    private   Paint   textPaint;                 //画刻度文字的Paint
    private   float   leftWidth;                //左文字宽度
    private   Paint   linePaint;                   //画线的Paint
    private   Paint   valuePaint;               //画折线的Paint
    private   Paint bgPaint;                    //画折线下方填充区域的Paint
    private   Paint thumbBgPaint;                        //指示线的Paint
    private   Paint thumbTextPaint;                      //浮标的Paint

    private float width, height;  // 控件宽 高
    private int textColor;  // 左刻度文字颜色
    private int lineColor;  // 网格线条颜色
    private int bottomColor;  // 底部渐变颜色
    private int max = 120;  // 数值最大值
    private final int min = 0;    // 最小值
    /**
     * -1 means no marker; ACTION_DOWN sets it without redrawing, so the marker first appears when
     * the delayed callback invalidates.
     */
    private int buoysIndex = -1 ; // 浮标位置 表示所示数据的索引 如0-19
    private float bottomHeight; //数值底部坐标距控件底部高度
    private float thumbHeight;  //浮标的高度
    private float thumbWidth;   //浮标的宽度
    /**
     * Pixels per value unit, set in onMeasure from the plot height divided by max.
     */
    private float itemHeigh;    //每一项的相加高度
    private float itemWidth;    //每一项的相加宽度
    private float touchPadding;    //每一项的左右padding，距离左边X轴的距离
    private float topHeight;  // 数值顶部坐标距控件顶部高度

    private int   datas[]; // 折线所在数据
    /**
     * Number of steps between points, one less than the point count but at least 1; 20 when there
     * is no data.
     */
    private int   size = 20;

    /**
     * Drag mode, set by the delayed callback; while true, moves drag the marker and the parent is
     * kept from intercepting.
     */
    private boolean flag; // 是否触摸浮标状态
    private       MyRunnable    runnable;
    /**
     * True from ACTION_DOWN until up/cancel or a move to another index outside drag mode.
     */
    private       boolean       touchFlag; // 是否手指触摸状态

    private final Context       context;

    private TouchListener listener;

    public SportRateView ( Context context ) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public SportRateView ( Context context, AttributeSet attrs ) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public SportRateView ( Context context, AttributeSet attrs, int defStyleAttr ) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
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

    /**
     * bottomColor is read only when onDraw builds a new gradient, so no paint needs updating here.
     */
    public void setBottomColor(int color) {
        this.bottomColor = color;
        invalidate();
    }

    /**
     * 设置数据
     *
     * @param list 数据
     * @param max  折线  最大值
     */
    public void setData( int[] list, int max) {
        this.datas = list;
        if(list != null && list.length > 0){
            // For example 21 values give 20 steps; a single value gives 1, keeping the onMeasure
            // divisor non-zero.
            this.size = Math.max(list.length -1, 1);
        }else {
            this.size = 20;
        }
        this.max = max;


        // itemWidth and itemHeigh are computed in onMeasure only, so a new size or max takes
        // effect at the measure pass requested here.
        requestLayout();
        invalidate();
    }

    public void release() {
        if (runnable != null) {
            removeCallbacks(runnable);
        }
        listener = null;
    }

    /**
     * Hides the marker only when touchFlag is false; every caller clears touchFlag first, so there
     * it always hides, and it leaves touchFlag false.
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

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    private void init ( Context context, AttributeSet attrs ) {
        // Colors are read by raw styleable index 2, 1, 0, each falling back to a color resource;
        // the array is recycled once read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SportRateView);
        textColor = array.getColor(2, getResources().getColor(R.color.nor_cl_band_text));
        lineColor = array.getColor(1, getResources().getColor(R.color.nor_di_band_chat));
        bottomColor = array.getColor(0, getResources().getColor(R.color.nor_cl_band_bottom));
        array.recycle();
        leftWidth = ScreenUtil.dip2px(context,35);
        touchPadding = ScreenUtil.dip2px(context,5);
        bottomHeight = ScreenUtil.dip2px(context, 25);
        TypedValue typedValue = new TypedValue();
        // The dimen is read as a plain float and converted as dp by dip2px.
        getResources().getValue(R.dimen.band_sport_hr_width, typedValue, true);
        thumbWidth = ScreenUtil.dip2px(context, typedValue.getFloat());
        thumbHeight = ScreenUtil.dip2px(context, 34);
        topHeight = ScreenUtil.dip2px(context,3);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));
        textPaint.setColor(textColor);

        thumbBgPaint = new Paint();
        thumbBgPaint.setAntiAlias(true);
        thumbBgPaint.setColor(Color.parseColor("#fe5351"));
        thumbBgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1));
        thumbBgPaint.setStyle(Paint.Style.FILL);

        thumbTextPaint = new Paint();
        thumbTextPaint.setAntiAlias(true);
        thumbTextPaint.setColor(Color.parseColor("#ffffff"));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        TypedValue typedValue1 = new TypedValue();
        getResources().getValue(R.dimen.height_driver, typedValue1, true);
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context, typedValue1.getFloat()));

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        // Rounds joins with a 20 px radius on top of the cubic smoothing.
        valuePaint.setPathEffect(new CornerPathEffect(20));
        valuePaint.setStrokeWidth(ScreenUtil.dip2px(context, 2));
        valuePaint.setColor(Color.parseColor("#fe5351"));
        // 设置折线为空心
        valuePaint.setStyle(Paint.Style.STROKE);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        // One instance is kept so removeCallbacks on it cancels an earlier post before a new one.
        runnable = new MyRunnable(this);
    }

    /**
     * Runs 500 ms after a press; only if the finger is still down does it enable drag mode and
     * redraw to show the marker.
     */
    private void checkMove() {
        if (touchFlag) {
            flag = true;
            invalidate();
        }
    }

    @Override
    protected void onMeasure ( int widthMeasureSpec, int heightMeasureSpec ) {
        // Spec sizes are taken as-is whatever the measure mode.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension((int) width, (int) height);

        // The plot spans from thumbHeight + topHeight down to height - bottomHeight; e.g. height
        // 300, thumb 68, top 6, bottom 50 gives 176 / 120 ≈ 1.47 px per unit.
        itemHeigh = ( height - thumbHeight - topHeight - bottomHeight) / (max + 0);
        // e.g. width 400, leftWidth 70, touchPadding 10 and 20 steps give 320 / 20 = 16 px per
        // step, so the last point lands at width - touchPadding.
        itemWidth = (width - leftWidth - touchPadding * 2 )/ size ;
    }

    @Override
    protected void onDraw ( Canvas canvas ) {
        super.onDraw(canvas);

        //画最大值
        canvas.drawText(max + "", leftWidth - textPaint.measureText(max + "") - ScreenUtil.dip2px(context, 10), thumbHeight + topHeight, textPaint);
        //画刻度线
        canvas.drawLine(leftWidth + touchPadding , thumbHeight + topHeight , width - touchPadding,  thumbHeight + topHeight, linePaint);

        // The label uses integer halving but the y uses a float half, so max 121 draws "60" at the
        // height of 60.5.
        canvas.drawText((max - min) / 2  + "", leftWidth - textPaint.measureText((max - min) / 2 + "") - ScreenUtil.dip2px(context, 10), topHeight + thumbHeight + (itemHeigh * ((max -min) / 2.0f)) , textPaint);

        canvas.drawLine(leftWidth + touchPadding , height - bottomHeight , width - touchPadding,  height - bottomHeight, linePaint);

        // Zero is drawn 2 dp above the view bottom, below the baseline.
        canvas.drawText("0", leftWidth - textPaint.measureText("0") - ScreenUtil.dip2px(context, 10), height - ScreenUtil.dip2px(context, 2), textPaint);

        if (datas == null) return;
        if(datas.length > 0){
            // The point count is right-aligned at the bottom, level with the "0" label.
            canvas.drawText(datas.length + "", width - touchPadding - textPaint.measureText(datas.length + ""), height  - ScreenUtil.dip2px(context, 2), textPaint);
            // 定义折线画线
            Path path_line = new Path();
            // 定义背景填充区域Path
            Path path_bg = new Path();
            // NaN marks unset values; on the first pass px/py and gx/gy all take the first point.
            float px = Float.NaN;
            float py = Float.NaN;
            float gx = Float.NaN;
            float gy = Float.NaN;
            for ( int i = 0; i < datas.length; i++ ) {
                Point point = getPoint(datas[i], i);
                float x = point.x;
                float y = point.y;
                if (Float.isNaN(px)) {
                    if (i > 0) {
                        Point prePoint = getPoint(datas[i - 1], i - 1);
                        px = prePoint.x;
                        py = prePoint.y;
                    } else {
                        px = x;
                        py = y;
                    }
                }
                if (Float.isNaN(gx)) {
                    if (i > 1) {
                        Point prePoint = getPoint(datas[i - 2], i - 2);
                        gx = prePoint.x;
                        gy = prePoint.y;
                    } else {
                        gx = px;
                        gy = py;
                    }
                }
                // 计算控制点

                float curveRate = 0.2f; // 曲线平滑度
                float cx = x;
                float cy = y;
                float nx = cx, ny = cy;
                // N is the next point; at the last index it stays equal to C, so the second
                // control point equals C.
                if (i < datas.length - 1) {
                    Point nextPoint = getPoint(datas[i + 1], i + 1);
                    nx = nextPoint.x;
                    ny = nextPoint.y;
                }
                if (i == 0) {
                    // 起始点
                    path_line.moveTo(x, y);
                    path_bg.moveTo(x, y);

                } else {
                    // Tangents come from the neighbours: C minus the point two back for the
                    // segment start, N minus P for its end, a Catmull-Rom style estimate.
                    float dx = cx - gx;
                    float dy = cy - gy;
                    float ndx = nx - px;
                    float ndy = ny - py;

                    // 曲率限制
                    dx = dx > 2 * itemWidth ? 2 * itemWidth : dx;
                    ndx = ndx > 2 * itemWidth ? 2 * itemWidth : ndx;

                    // The cap is 5 % of the plot height (e.g. 6 units when max is 120); only
                    // positive, downward-on-screen differences are capped.
                    dy = dy > 0.05f * max * itemHeigh? 0.05f * max * itemHeigh: dy;
                    ndy = ndy > 0.05f * max * itemHeigh? 0.05f * max * itemHeigh: ndy;

                    // Control points lie 0.2 along each tangent: one after P, one before C.
                    float c_x = px + curveRate * dx;
                    float c_y = py + curveRate * dy;
                    float c_nx = cx - curveRate * ndx;
                    float c_ny = cy - curveRate * ndy;

                    // 两个控制点，然后是目标点坐标
                    path_line.cubicTo(c_x, c_y, c_nx, c_ny, cx, cy);
                    path_bg.cubicTo(c_x, c_y, c_nx, c_ny, cx, cy);
                }
                // Slides the window so the next pass sees this point as P and the old P as G.
                gx = px;
                gy = py;
                px = cx;
                py = cy;

            }
            // Closes the fill: down to the baseline under the last point, back to the first x,
            // then up to 1 dp above the first point.
            path_bg.lineTo(leftWidth + touchPadding + (datas.length - 1) * itemWidth, height - bottomHeight);
            path_bg.lineTo(leftWidth + touchPadding, height - bottomHeight);
            path_bg.lineTo(leftWidth + touchPadding, topHeight + thumbHeight + (max - datas[0]) * itemHeigh - ScreenUtil.dip2px(context, 1));

            // The gradient is rebuilt each draw, running from half-transparent red at the top line
            // to bottomColor at the baseline.
            bgPaint.setShader(new LinearGradient(0, topHeight + thumbHeight, 0, height - bottomHeight, Color.parseColor("#80fe5351"), bottomColor, Shader.TileMode.CLAMP));
            canvas.drawPath(path_bg, bgPaint);
            canvas.drawPath(path_line, valuePaint);

            // The range check also covers an index kept from earlier, longer data.
            if(buoysIndex >= 0 && buoysIndex < datas.length){
                int buoysValue = datas[buoysIndex];
                //画指示线
                canvas.drawLine(leftWidth + touchPadding + buoysIndex * itemWidth, thumbHeight, leftWidth + touchPadding + buoysIndex * itemWidth, height - bottomHeight, thumbBgPaint);
                //画浮标外面的白色区域
                canvas.drawCircle(leftWidth + touchPadding + buoysIndex * itemWidth, topHeight + thumbHeight + (max - buoysValue) * itemHeigh, ScreenUtil.dip2px(context, 4), thumbTextPaint);
                //画浮标
                canvas.drawCircle(leftWidth  + touchPadding + buoysIndex * itemWidth, topHeight + thumbHeight + (max - buoysValue) * itemHeigh , ScreenUtil.dip2px(context, 2.5f), thumbBgPaint);

                // Centres on leftWidth + index * itemWidth (without touchPadding), then clamps to
                // [leftWidth, width - thumbWidth]; e.g. thumbWidth 200 at index 0 gives 70 - 100 =
                // -30, clamped to 70.
                float startX = leftWidth + buoysIndex * itemWidth;                                  //x中点位置
                float borderX = startX - thumbWidth / 2;                                            //浮标左侧位置
                startX = borderX < leftWidth ? leftWidth : borderX > width - thumbWidth ? width - thumbWidth : borderX;;  //大于右侧所占区域就显示在右边
               //画浮标区域
                canvas.drawRoundRect(new RectF(startX, 0, startX + thumbWidth, thumbHeight), ScreenUtil.dip2px(context, 5.3f), ScreenUtil.dip2px(context, 5.3f), thumbBgPaint);
                thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 9.6f));
                // The minute label shows a 1-based index.
                canvas.drawText(context.getString(R.string.app_di_minute) + (buoysIndex + 1) + getResources().getString(R.string.app_min_unit2), startX + ScreenUtil.dip2px(context, 9.7f), ScreenUtil.dip2px(context, 22), thumbTextPaint);
                canvas.drawLine(startX + ScreenUtil.dip2px(context, 68f), ScreenUtil.dip2px(context, 10), startX + ScreenUtil.dip2px(context, 68f), ScreenUtil.dip2px(context, 24), thumbTextPaint);
                thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 17.6f));
                // The typeface stays on the paint, so from the next frame the minute label is
                // drawn with it too.
                thumbTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                // Width of the value at 17.6 sp, used to place the unit text right after it.
                float dis = thumbTextPaint.measureText(buoysValue + "");
                canvas.drawText(buoysValue + "", startX + ScreenUtil.dip2px(context, 78), ScreenUtil.dip2px(context, 23), thumbTextPaint);
                thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 8.8f));
                canvas.drawText(context.getString(R.string.app_limit_unit), startX + ScreenUtil.dip2px(context, 79) + dis, ScreenUtil.dip2px(context, 22), thumbTextPaint);
            }

            // Called on every draw, so the listener also hears -1 after the marker is hidden.
            if(listener != null) {
                listener.onTouch(buoysIndex);
            }
        }

    }


    /**
     * Values map linearly: max lands on the top line, 0 on the baseline, values above max above
     * the top line; coordinates are truncated to int.
     */
    private Point getPoint(int skin, int i) {
        Point point = new Point();
        point.x = (int) (leftWidth + touchPadding + (i) * itemWidth);
        point.y = (int) (topHeight + thumbHeight + (max - skin) * itemHeigh);
        return point;
    }


    @Override
    public boolean performClick ( ) {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent ( MotionEvent event ) {
        // A press only records the index and schedules the drag-mode check.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchFlag = true;
            if (datas == null) {
                return super.onTouchEvent(event);
            }
            float x = event.getX();
            // e.g. x = 100 with leftWidth 70, touchPadding 10 and itemWidth 16 gives round(20 /
            // 16) = 1.
            x = x < leftWidth ? leftWidth : x > width ? width : x;
            int index = Math.round((x - leftWidth - touchPadding) / itemWidth);
            if (index < 0) {
                index = 0;
            }
            if(index > datas.length - 1) {
                index = datas.length - 1;
            }
            // The callback is (re)posted only when the index changes; a press on the current index
            // posts nothing.
            if (index != buoysIndex) {
                buoysIndex = index;
                removeCallbacks(runnable);
                postDelayed(runnable, 500);
            }
            // Returning true keeps the move and up events coming to this view.
            super.onTouchEvent(event);
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (datas == null) {
                return super.onTouchEvent(event);
            }
            float x = event.getX();
            x = x < leftWidth ? leftWidth : x > width ? width : x;
            int index = Math.round((x - leftWidth - touchPadding) / itemWidth);
            index = index < 0 ? 0 : index > datas.length - 1 ? datas.length - 1 : index;
            // Moving to another index before drag mode hands the gesture back to the parent and
            // hides the marker.
            if (index != buoysIndex) {
                if (flag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    buoysIndex = index;
                    invalidate();
                    return true;
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                touchFlag = false;
                dismissBuoys();
                return super.onTouchEvent(event);
            }
            // In drag mode a move within the same index still keeps the parent from intercepting.
            if (flag) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            return super.onTouchEvent(event);
        }

        // Any other action, such as up or cancel, ends drag mode and hides the marker.
        getParent().requestDisallowInterceptTouchEvent(false);
        flag = false;
        touchFlag = false;
        dismissBuoys();
        return super.onTouchEvent(event);
    }


    /**
     * Holds the view weakly, so the posted callback does not keep a strong reference to it.
     */
    private static class MyRunnable implements Runnable {
        private final WeakReference<SportRateView> reference;

        MyRunnable(SportRateView view) {
            this.reference = new WeakReference<>(view);
        }

        @Override
        public void run ( ) {
            SportRateView view = reference.get();
            if (view != null) {
                view.checkMove();
            }
        }
    }

    /**
     * Receives the marker index, or -1 when none is shown.
     */
    public interface TouchListener {
        void onTouch( int position);
    }
}
