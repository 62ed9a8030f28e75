/*
 * Draws integer values as a smoothed line chart over a gradient-filled area. The y scale runs from
 * min (0) to a max given by the caller, and the points are spaced evenly along x. setData stores
 * the values and sets how many gaps they span; onMeasure turns the view size into pixels per value
 * unit and per step, and onDraw and getPoint use these to place each point. A touch picks the
 * nearest index, and a press that lasts 500 ms arms dragging through MyRunnable and checkMove.
 * After that, moves slide a marker with a value bubble while the parent is kept from intercepting.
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

public class SportStepView extends View {
    private final String tag = "SportChartView";
    private Context context;
    /**
     * Values, one per x step; when null or empty, only the axes and their labels are drawn.
     */
    private int[] datas;
    private int textColor;
    private int lineColor;
    private int bottomColor;
    private Paint textPaint;
    private Paint linePaint;
    /**
     * max is the top of the y scale and is set by setData; min stays 0 in this class, so itemHeigh
     * is the plot height divided by max.
     */
    private int max = 100,min = 0;
    private float width;
    private float height;
    /**
     * Pixels per value unit; itemWidth below is pixels between neighbouring points, and onMeasure
     * computes both.
     */
    private float itemHeigh;
    private float itemWidth;
    private float topHeight;
    private float leftWidth;
    private float touchPadding;
    private float bottomHeight;
    /**
     * Index of the selected point, or -1 when none is shown.
     */
    private int buoysIndex = -1;
    /**
     * Set on ACTION_DOWN and cleared when a gesture ends, or when the finger leaves the index
     * before dragging is armed; checkMove reads it after the delay to tell that the press is still
     * held.
     */
    private boolean touchFlag;
    private Paint thumbBgPaint;
    private Paint thumbTextPaint;
    private float thumbHeight;
    private float thumbWidth;
    private Paint valuePaint;
    private Paint bgPaint;
    /**
     * True once a press has been held long enough; while it is set, moves drag the marker instead
     * of going to the parent.
     */
    private boolean flag;
    private MyRunnable runnable;
    private TouchListener listener;
    /**
     * Number of gaps between points, so n values span n-1 item widths; 20 is used when there is no
     * data.
     */
    private int size = 20;

    public SportStepView(Context context) {
        super(context);
        init(context, null);
    }

    public SportStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public SportStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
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
        this.bottomColor = bottomColor;
        invalidate();
    }

    /**
     * With 31 values, size becomes 30, so the first and last points land on the two ends of the
     * plot width; a single value gives 1, so size never reaches 0. requestLayout is needed because
     * onMeasure derives itemHeigh and itemWidth from max and size.
     */
    public void setData(int[] datas, int max) {
        this.datas = datas;
        if(datas != null && datas.length > 0) {
            size = Math.max(datas.length - 1, 1);
        }else {
            size = 20;
        }
        this.max = max;

        requestLayout();
        invalidate();
    }
    /**
     * Removes any pending arm check so it cannot fire afterwards, and drops the listener so onDraw
     * stops reporting.
     */
    public void release(){
        if(runnable != null){
            removeCallbacks(runnable);
        }
        listener = null;
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the selection only when no press is active, then always resets touchFlag; each caller
     * here clears touchFlag first, so every call hides the marker.
     */
    private void dismissBuoys() {
        if (touchFlag == false && this.buoysIndex != -1) {
            this.buoysIndex = -1;
            invalidate();
        }
        touchFlag = false;
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SportStepView);
        // Colors are read by styleable index 2, 1 and 0, with color resources as fallbacks.
        textColor = array.getColor(2,getResources().getColor(R.color.nor_cl_band_text));
        lineColor = array.getColor(1,getResources().getColor(R.color.nor_di_band_chat));
        bottomColor = array.getColor(0,getResources().getColor(R.color.nor_cl_band_bottom));
        array.recycle();
        leftWidth = ScreenUtil.dip2px(context, 35);
        touchPadding = ScreenUtil.dip2px(context, 5);
        bottomHeight = ScreenUtil.dip2px(context, 25);
        TypedValue typedValue = new TypedValue();
        // The dimen is read as a raw float and converted from dp by dip2px.
        getResources().getValue(R.dimen.band_sport_step_width,typedValue,true);
        thumbWidth = ScreenUtil.dip2px(context,typedValue.getFloat());
        thumbHeight = ScreenUtil.dip2px(context, 34);
        topHeight = ScreenUtil.dip2px(context, 3);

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
        getResources().getValue(R.dimen.height_driver,typedValue,true);
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context,typedValue.getFloat()));

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        // Rounds the joins of the stroked curve with a 20 px radius.
        valuePaint.setPathEffect(new CornerPathEffect(20));
        valuePaint.setStrokeWidth(ScreenUtil.dip2px(context, 2));
        valuePaint.setColor(Color.parseColor("#1db69d"));
        valuePaint.setStyle(Paint.Style.STROKE);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);

        // Created once and reused, so removeCallbacks can cancel the instance that postDelayed
        // queued.
        runnable = new MyRunnable(this);
    }

    /**
     * Runs 500 ms after a press selects a new index. If the finger is still down, it arms dragging
     * and redraws, which is when the marker first appears, because ACTION_DOWN does not
     * invalidate.
     */
    private void checkMove(){
        if(touchFlag){
            flag = true;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are used whatever the measure mode.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) width, (int) height);
        // At density 3 with height 300 px: 300 - 102 (bubble band) - 9 (top gap) - 75 (label band)
        // = 114 px, divided by max 100 gives 1.14 px per unit. A width of 1080 gives (1080 - 105 -
        // 30) / 30 gaps = 31.5 px per step.
        itemHeigh = ((height - thumbHeight - topHeight - bottomHeight) / (max - min));
        itemWidth = (width - leftWidth - touchPadding * 2) / size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each y label is right-aligned 10 dp left of the plot edge; this one sits on the top
        // gridline.
        canvas.drawText(max + "", leftWidth - textPaint.measureText(max + "") - ScreenUtil.dip2px(context, 10), thumbHeight + topHeight, textPaint);
        canvas.drawLine(leftWidth + touchPadding, thumbHeight + topHeight, width, thumbHeight + topHeight, linePaint);

        // The middle label uses integer division, so max 100 shows "50", drawn 50 units of
        // itemHeigh below the top line.
        canvas.drawText((max-min)/2 + "", leftWidth - textPaint.measureText((max-min)/2 + "") - ScreenUtil.dip2px(context, 10), thumbHeight + topHeight + itemHeigh * ((max-min)/2f), textPaint);

        // Baseline at value 0, matching the "0" label.
        canvas.drawLine(leftWidth + touchPadding, height - bottomHeight, width, height - bottomHeight, linePaint);
        canvas.drawText("0", leftWidth - textPaint.measureText("0") - ScreenUtil.dip2px(context, 10), height - ScreenUtil.dip2px(context, 2), textPaint);

        if(datas != null && datas.length > 0) {
            // The count of values is shown at the right end of the bottom band.
            canvas.drawText(datas.length + "", width - touchPadding - textPaint.measureText(datas.length + ""), height - ScreenUtil.dip2px(context, 2), textPaint);

            Path path = new Path();
            Path bgPath = new Path();
            // Each segment from point i to point i+1 is a cubic whose two control points share the
            // midpoint x, each at one endpoint's y, so the curve is flat at every point. For the
            // last index the segment collapses onto the point itself. bgPath follows 1 dp lower.
            for (int i=0;i<datas.length;i++){
                Point point = getPoint(datas[i],i);
                Point point2 = null;
                if(i < datas.length - 1) {
                    point2 = getPoint(datas[i + 1], (i + 1));
                }else {
                    point2 = point;
                }
                int controlPoint = (point.x + point2.x) / 2;
                //此处绘制贝塞尔曲线
                if(i == 0) {
                    path.moveTo(point.x,point.y);
                    bgPath.moveTo(point.x,point.y + ScreenUtil.dip2px(context, 1));
                }
                path.cubicTo(controlPoint, point.y, controlPoint, point2.y, point2.x, point2.y);
                bgPath.cubicTo(controlPoint, point.y + ScreenUtil.dip2px(context, 1), controlPoint, point2.y + ScreenUtil.dip2px(context, 1), point2.x, point2.y + ScreenUtil.dip2px(context, 1));
            }
            // The fill shape drops to the baseline under the last point, runs back under the
            // first, and rises next to the first point; drawPath closes the rest when filling.
            bgPath.lineTo(leftWidth + touchPadding + itemWidth * (datas.length - 1),height - bottomHeight);
            bgPath.lineTo(leftWidth + touchPadding ,height - bottomHeight);
            bgPath.lineTo(leftWidth + touchPadding,thumbHeight+topHeight + itemHeigh * (max-datas[0])-ScreenUtil.dip2px(context, 1));
            // A new gradient is built on each draw, running from a fixed color at the top gridline
            // to bottomColor at the baseline and clamped beyond them.
            bgPaint.setShader(new LinearGradient(0,thumbHeight + topHeight,0, height - bottomHeight,Color.parseColor("#801db69d"),bottomColor,Shader.TileMode.CLAMP));
            canvas.drawPath(bgPath,bgPaint);
            // The curve is stroked after the fill so that it sits on top.
            canvas.drawPath(path,valuePaint);

            // The marker is a vertical line from the bubble to the baseline, a ring made of two
            // stacked circles at the point, and the bubble itself.
            if (buoysIndex >= 0 && buoysIndex < datas.length) {
                int value = datas[buoysIndex];
                canvas.drawLine(leftWidth + touchPadding + buoysIndex * itemWidth, thumbHeight, leftWidth + touchPadding + buoysIndex * itemWidth, height - bottomHeight, thumbBgPaint);
                canvas.drawCircle(leftWidth + touchPadding + buoysIndex * itemWidth, thumbHeight + topHeight + itemHeigh * (max - value), ScreenUtil.dip2px(context,4),thumbTextPaint);
                canvas.drawCircle(leftWidth + touchPadding + buoysIndex * itemWidth, thumbHeight + topHeight + itemHeigh * (max - value), ScreenUtil.dip2px(context,2.5f),thumbBgPaint);
                // The bubble is centred on the step and then clamped to [leftWidth, width -
                // thumbWidth]; for index 0, leftWidth - thumbWidth/2 falls below leftWidth and is
                // moved up to it.
                float drawX = leftWidth + buoysIndex * itemWidth - thumbWidth / 2;
                if (drawX < leftWidth) {
                    drawX = leftWidth;
                } else if (drawX > width - thumbWidth) {
                    drawX = width - thumbWidth;
                }
                RectF rectF = new RectF(drawX, 0, drawX + thumbWidth, thumbHeight);
                canvas.drawRoundRect(rectF, ScreenUtil.dip2px(context, 5.3f), ScreenUtil.dip2px(context, 5.3f), thumbBgPaint);

                thumbTextPaint.setTextSize(ScreenUtil.sp2px(context,9.6f));
                // The label shows buoysIndex + 1, so index 0 reads as 1; the divider at 68 dp
                // separates it from the value.
                canvas.drawText(context.getString(R.string.app_di_minute) + (buoysIndex+1) + getResources().getString(R.string.app_min_unit2), drawX + ScreenUtil.dip2px(context, 9.7f), ScreenUtil.dip2px(context, 22), thumbTextPaint);
                canvas.drawLine(drawX + ScreenUtil.dip2px(context, 68), ScreenUtil.dip2px(context, 10), drawX + ScreenUtil.dip2px(context, 68), ScreenUtil.dip2px(context, 24), thumbTextPaint);
                // The typeface set here stays on the paint for later frames, including the label
                // text above.
                thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 17.6f));
                thumbTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                // This local width shadows the field and only places the unit text right after the
                // value.
                float width = thumbTextPaint.measureText(value + "");
                canvas.drawText(value + "", drawX + ScreenUtil.dip2px(context, 78), ScreenUtil.dip2px(context, 23), thumbTextPaint);
                thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 8.8f));
                canvas.drawText(context.getString(R.string.app_setup_step_unit), drawX + ScreenUtil.dip2px(context, 79) + width, ScreenUtil.dip2px(context, 22), thumbTextPaint);
            }
            // Called on every draw that has data, not only on touch, and it may pass -1 when
            // nothing is selected.
            if(listener != null){
                listener.onTouch(buoysIndex);
            }
        }
    }

    /**
     * With index 2, value 40 and max 100, x = leftWidth + touchPadding + 2·itemWidth and y = top
     * line + 60·itemHeigh, both truncated to whole pixels.
     */
    private Point getPoint(int value,int index){
        Point point = new Point();
        point.x = (int) (leftWidth + touchPadding + index * itemWidth);
        point.y = (int) (thumbHeight + topHeight + itemHeigh * (max - value));
        return point;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // no data yet: nothing to select
        if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) && datas == null) {
            return super.onTouchEvent(event);
        }
        // The x position is clamped, then rounded to the nearest index; for example, 80 px past
        // the first point with 31.5 px steps gives 2.54, which rounds to 3. The arm check is
        // posted only when the index changes, so pressing the shown index again leaves any earlier
        // timer as it is.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            touchFlag = true;

            float x = event.getX();
            if (x < leftWidth) {
                x = leftWidth;
            } else if (x > width) {
                x = width;
            }

            int buoys = Math.round((x - leftWidth - touchPadding) / itemWidth);
            if (buoys < 0) {
                buoys = 0;
            }
            if (buoys > datas.length - 1) {
                buoys = datas.length - 1;
            }
            if (buoys != buoysIndex) {
                buoysIndex = buoys;
                removeCallbacks(runnable);
                postDelayed(runnable,500);
            }
            // Returning true keeps the rest of the gesture coming to this view.
            super.onTouchEvent(event);
            return true;
        }else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            if (x < leftWidth) {
                x = leftWidth;
            } else if (x > width) {
                x = width;
            }

            int buoys = Math.round((x - leftWidth - touchPadding) / itemWidth);
            if (buoys < 0) {
                buoys = 0;
            } else if (buoys > datas.length - 1) {
                buoys = datas.length - 1;
            }
            // When the index is unchanged, an armed drag still consumes the event and blocks the
            // parent; otherwise the default handling runs.
            if (buoys == buoysIndex) {
                if(flag) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return super.onTouchEvent(event);
            }
            // Armed: the marker follows the finger.
            if(flag) {
                this.getParent().requestDisallowInterceptTouchEvent(true);
                this.buoysIndex = buoys;
                invalidate();
                return true;
            }else {
                // Moving to another index before the delay lets the parent intercept. Clearing
                // touchFlag then makes dismissBuoys hide the selection, and the pending checkMove
                // does nothing.
                this.getParent().requestDisallowInterceptTouchEvent(false);
            }

            touchFlag = false;
            dismissBuoys();
            return super.onTouchEvent(event);
        }else{
            // Up, cancel and any other action reset every flag and hide the marker.
            this.getParent().requestDisallowInterceptTouchEvent(false);
            flag = false;
            touchFlag = false;
            dismissBuoys();
            return super.onTouchEvent(event);
        }
    }
    /**
     * Receives the selected index, or -1.
     */
    public interface TouchListener{
        void onTouch(int index);
    }
    /**
     * Holds the view weakly, so the posted callback does not by itself keep the view reachable;
     * once the view is gone, run does nothing.
     */
    private static class MyRunnable implements Runnable{
        private final WeakReference<SportStepView> reference;
        MyRunnable(SportStepView stepView){
            reference = new WeakReference<>(stepView);
        }


        @Override
        public void run() {
            SportStepView stepView = reference.get();
            if(stepView != null){
                stepView.checkMove();
            }
        }
    }
}
