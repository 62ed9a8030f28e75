/*
 * Draws a per-minute joule line chart with a left value scale and a long-press marker. setData
 * stores the samples and the top of the value range, then asks for a new layout. onMeasure turns
 * the view size into the pixel step per sample and per value unit. onDraw uses those steps to draw
 * a smoothed curve with a gradient fill below it. Touch handling moves the marker: a press held
 * for 500 ms shows it, dragging then moves it, and lifting hides it; every draw passes the marker
 * index (or -1) to the listener.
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

public class SportJouleView extends View {
    private  final String tag = SportJouleView.class.getSimpleName();
    /**
     * Top of the value range, mapped to the top chart line. setData replaces it; with min at 0 it
     * must stay above zero, since onMeasure divides by max - min.
     */
    private int max = 150;
    private final int min = 0;
    private float width;
    private float height;
    private float leftWidth;
    /**
     * The bottom chart line sits this far above the view's bottom edge; the "0" and sample-count
     * labels are drawn in this strip.
     */
    private float bottomHeight;
    private float thumbWidth;
    private float thumbHeight;
    private float topHeight;
    private Paint textPaint;
    private Paint thumbBgPaint;
    private Paint valuePaint;
    private  int lineColor;
    private  int bottomColor;
    private int textColor;
    private Paint bgPaint;
    private Paint thumbTextPaint;
    private TouchListener listener ;
    private float touchPadding;
    /**
     * Horizontal pixels between neighbouring samples, so sample i sits at leftWidth + touchPadding
     * + i * itemWidth.
     */
    private float itemWidth;
    private int[] datas;
    private Paint linePaint;
    /**
     * Vertical pixels per value unit, so a value v sits (max - v) * itemHeigh below the top chart
     * line.
     */
    private float itemHeigh;
    /**
     * Set once a press has been held for 500 ms; after that, drags move the marker and the parent
     * may not take the gesture.
     */
    private boolean flag;
    /**
     * True from ACTION_DOWN until the gesture ends or is handed to the parent; the delayed
     * runnable checks it before showing the marker.
     */
    private boolean touchFlag;
    /**
     * Sample index the marker is on; -1 means no marker is drawn.
     */
    private int buoysIndex = -1;
    private MyRunnable runnable;
    /**
     * Number of gaps between samples, used as the divisor for itemWidth; it is 20 when there is no
     * data.
     */
    private int size = 20;
    private final Context context;

    public SportJouleView(Context context ) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public SportJouleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);

    }

    public SportJouleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);

    }
    /**
     * 设置文字的颜色
     * */
    public void setTextColor (int textColor){
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    /**
     * 设置线的颜色
     */

    public void setLineColor(int lineColor){
        this.lineColor = lineColor;
        linePaint.setColor(lineColor);
        invalidate();
    }

    /**
     * 设置底部的颜色
     * */
    public void setBottomColor(int bottomColor){
        // The paint needs no update here because onDraw builds a new gradient from bottomColor on
        // every draw.
        this.bottomColor = bottomColor;
        invalidate();
    }
    /**
     * 设置的数据
     * */

    public void setData(int[] datas ,int max){
        // The array itself is kept, so later changes by the caller show up on the next draw. One
        // sample still gives size 1, which keeps the itemWidth divisor above zero; five samples
        // give size 4.
        this.datas = datas;
        if (datas!=null&&datas.length>0){
           size = Math.max(datas.length -1, 1);
        }else {
            size=20;
        }
        this.max = max;
        // requestLayout makes onMeasure run again, which recomputes itemWidth and itemHeigh for
        // the new size and max.
        requestLayout();
        invalidate();
    }

    /*释放资源的操作 */
    public  void release(){
        // Cancels a pending long-press check so it cannot reach checkMove after release.
        if (runnable!=null){
            removeCallbacks(runnable);
        }
        listener = null;
    }
    /**
     * Hides the marker only when no press is active. It always clears touchFlag afterwards. Every
     * caller clears touchFlag before calling, so in practice each call hides the marker.
     */
    private  void dismissBuoys(){
        if (!touchFlag){
            if (buoysIndex != -1){
                buoysIndex = -1;
                invalidate();
            }
        }
      touchFlag = false;
    }
    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    public interface TouchListener{
        void onTouch(int i);
    }
    private void init(Context context, AttributeSet attrs) {
        // Indices 0, 1 and 2 of the styleable give the bottom, line and text colors, and each
        // falls back to an app color resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SportJouleView);
        textColor = typedArray.getColor(2,this.getResources().getColor(R.color.nor_cl_band_text));
        lineColor = typedArray.getColor(1,this.getResources().getColor(R.color.nor_di_band_chat));
        bottomColor = typedArray.getColor(0,this.getResources().getColor(R.color.nor_cl_band_bottom));
        typedArray.recycle();
        leftWidth = ScreenUtil.dip2px(context,35);
        touchPadding = ScreenUtil.dip2px(context, 5);
        bottomHeight = ScreenUtil.dip2px(context,25);
        TypedValue thumbWidthValue=new TypedValue();
        // The thumb width dimen is read as a raw float and converted from dp.
        this.getResources().getValue(R.dimen.band_sport_jour_width,thumbWidthValue,true);
        thumbWidth = ScreenUtil.dip2px(context,thumbWidthValue.getFloat());
        thumbHeight = ScreenUtil.dip2px(context,34);
        topHeight = ScreenUtil.dip2px(context,3);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtil.sp2px(context,10.6f));
        textPaint.setColor(textColor);
        thumbBgPaint = new Paint();
       thumbBgPaint.setAntiAlias(true);
       thumbBgPaint.setColor(Color.parseColor("#f45e2d"));
       thumbBgPaint.setStrokeWidth(ScreenUtil.dip2px(context,1));
       thumbBgPaint.setStyle(Paint.Style.FILL);
        thumbTextPaint = new Paint();
        thumbTextPaint.setAntiAlias(true);
        thumbTextPaint.setColor(Color.parseColor("#ffffff"));
         linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        TypedValue typedValue=new TypedValue();
        this.getResources().getValue(R.dimen.height_driver,typedValue,true);
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context,typedValue.getFloat()));
        valuePaint=new Paint();
        valuePaint.setAntiAlias(true);
        // Rounds the corners of the stroked curve with a 20 px radius.
        CornerPathEffect cornerPathEffect  = new CornerPathEffect(20);
        valuePaint.setPathEffect(cornerPathEffect);
        valuePaint.setStrokeWidth(ScreenUtil.dip2px(context,2));
        valuePaint.setColor(Color.parseColor("#f45e2d"));
        valuePaint.setStyle(Paint.Style.STROKE);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        // Created once here so the same instance can be removed and posted again on every press.
        runnable = new MyRunnable(this);
    }

    /**
     * Runs 500 ms after a press lands on a new index. If the finger is still down and has not been
     * handed off, it marks the long press and redraws, and this first draws the marker.
     */
    private void checkMove(){
        if (touchFlag){
            flag = true;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = View.MeasureSpec.getSize(widthMeasureSpec);
        height = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) width, (int) height);
        // The chart band lies between the thumb strip and the bottom strip. Example: a 300 px band
        // with max 150 gives 2 px per unit.
        itemHeigh = (height- thumbHeight - topHeight -bottomHeight)/(max - min);
        // Example: 1000 px width, leftWidth 105 and touchPadding 15 leave 865 px; with 6 samples
        // (size 5) each step is 173 px, so the last sample ends at the right padding.
        itemWidth = (width - leftWidth - touchPadding*2)/ (size);
    }

    /**
     * Draws the scale first, then the curve and fill, then the marker. The fill is drawn before
     * the stroke so the curve stays on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /*
        * 一 画左侧的刻度
        * */
        canvas.drawText(""+max,leftWidth-textPaint.measureText(""+max) - ScreenUtil.dip2px(context,10),thumbHeight +topHeight,textPaint);
        // Top chart line, at the height where value max is plotted.
        canvas.drawLine(leftWidth+touchPadding,thumbHeight+topHeight,width-touchPadding,thumbHeight+topHeight,linePaint);
        // Middle label uses integer division, so max 150 prints 75 and is placed 75 units below
        // the top line; max 151 also prints 75 but is placed 75.5 units below it.
        canvas.drawText(""+(max-min)/2,leftWidth-textPaint.measureText(""+(max-min)/2) - ScreenUtil.dip2px(context,10),topHeight+thumbHeight+itemHeigh*((max-min)/2f),textPaint);
        canvas.drawLine(leftWidth+touchPadding,height-bottomHeight,width-touchPadding,height-bottomHeight,linePaint);
        canvas.drawText("0",leftWidth-textPaint.measureText("0") - ScreenUtil.dip2px(context,10),height-ScreenUtil.dip2px(context,2),textPaint);
        if (datas!=null&&datas.length>0){
            // Right-aligned sample count at the bottom right, on the same baseline as the "0"
            // label.
            canvas.drawText(""+datas.length,width-textPaint.measureText(""+datas.length) - touchPadding,height-ScreenUtil.dip2px(context,2),textPaint);
        /// 二开始 画运动 动图
            Path path = new Path();
            Path bgPath = new Path();
            // item/textItem hold the previous point and currentItem/currentTextItem the one before
            // it. NaN marks them as not yet set, so at i = 0 both collapse onto the current point.
            float item = Float.NaN;
            float textItem = Float.NaN;
            float currentItem = Float.NaN;
            float currentTextItem = Float.NaN;
            for (int i = 0; i < datas.length; i++) {
                Point point = getPoint(datas[i],i);
                float currentX = point.x;
                float currentY = point.y;
                if (Float.isNaN(item)) {
                    if (i > 0) {
                        Point pre = getPoint(datas[i - 1],i-1);
                        item = pre.x;
                        textItem = pre.y;
                    } else {
                        item = currentX;
                        textItem = currentY;
                    }
                }
                if (Float.isNaN(currentItem)) {
                    if (i > 1) {
                        Point preX = getPoint(datas[i - 2],i-2);
                        currentItem = preX.x;
                        currentTextItem = preX.y;
                    } else {
                        currentItem = item;
                        currentTextItem = textItem;
                    }
                }
                float xNext;//下一个X的坐标
                float yNext;//下一个Y的坐标
                if (i < datas.length - 1) {
                    Point nextPoint = getPoint(datas[i + 1],i+1);
                    xNext = nextPoint.x;
                    yNext = nextPoint.y;
                } else {
                    // The last point has no successor, so its own position stands in, which
                    // flattens the curve's end.
                    xNext = currentX;
                    yNext = currentY;
                }
                if (i == 0) {
                    path.moveTo(currentX, currentY);
                    bgPath.moveTo(currentX, currentY);
                } else {
                    float xA;
                    float yA;
                    float xB;
                    float yB;
                    // The tangents are Catmull-Rom style: the control point after the previous
                    // point follows (current − point two back), and the one before the current
                    // point follows (next − previous), each scaled by 0.2.
                    float startDirectionX = currentX - currentItem;
                    float startDirectionY = currentY - currentTextItem;
                    float endDirectionX = xNext - item;
                    float endDirectionY = yNext - textItem;
                    // Caps only positive horizontal tangents, at two steps, which is the usual
                    // spacing between the points compared.
                    if (startDirectionX>itemWidth*2) {
                        startDirectionX = itemWidth*2;
                    }
                    if (endDirectionX>itemWidth*2) {
                        endDirectionX = itemWidth*2;
                    }
                    // Caps only downward tangents, at 5% of the value range (7.5 units when max is
                    // 150); upward tangents are left as they are.
                    if (startDirectionY > (max) * 0.05f * itemHeigh) {
                        startDirectionY = (max) * 0.05f * itemHeigh;
                    }
                    if (endDirectionY > (max) * 0.05f*itemHeigh) {
                        endDirectionY = (max) * 0.05f*itemHeigh;
                    }

                    xA = item + startDirectionX * 0.20f;
                    yA = textItem + startDirectionY * 0.20f;
                    xB = currentX - endDirectionX * 0.20f;
                    yB = currentY - endDirectionY * 0.20f;

                    path.cubicTo(xA, yA, xB, yB, currentX, currentY);
                    bgPath.cubicTo(xA, yA, xB, yB, currentX, currentY);
                }
                // Shift the window one point on before the next sample.
                currentItem = item;
                currentTextItem = textItem;
                item = currentX;
                textItem = currentY;
            }
            // Closes the fill from the last point down to the bottom line and across, then back up
            // to 1 px-per-dp above the first point; drawPath fills the open end implicitly.
            bgPath.lineTo(leftWidth + touchPadding + (datas.length - 1)*itemWidth,height - bottomHeight);
            bgPath.lineTo(leftWidth + touchPadding,height - bottomHeight);
            bgPath.lineTo(leftWidth + touchPadding,topHeight+thumbHeight+(max-datas[0])*itemHeigh-ScreenUtil.dip2px(context,1));
            // Gradient runs from a half-transparent orange at the top line to bottomColor at the
            // bottom line and is clamped outside that range.
            bgPaint.setShader(new LinearGradient(0, thumbHeight+topHeight, 0, height - bottomHeight, Color.parseColor("#80f45e2d"),bottomColor, Shader.TileMode.CLAMP));
            canvas.drawPath(bgPath,bgPaint);
            canvas.drawPath(path,valuePaint);
            // 三画浮漂

                if (buoysIndex >=0&& buoysIndex < datas.length){
                    // Vertical guide line, then a white ring with an orange dot on the sample's
                    // point.
                    int value = datas[buoysIndex];
                    canvas.drawLine(leftWidth+touchPadding+buoysIndex*itemWidth, thumbHeight, leftWidth + touchPadding + buoysIndex * itemWidth, height - bottomHeight , thumbBgPaint);
                    canvas.drawCircle(leftWidth+touchPadding+buoysIndex*itemWidth, topHeight+thumbHeight+(max-value)*itemHeigh, ScreenUtil.dip2px(context, 4), thumbTextPaint);
                    canvas.drawCircle(leftWidth+touchPadding+buoysIndex*itemWidth, topHeight+thumbHeight+(max-value)*itemHeigh, ScreenUtil.dip2px(context, 2.5f), thumbBgPaint);
                    // The tooltip is centred on leftWidth + index * itemWidth, which leaves out
                    // touchPadding, and is then kept within [leftWidth, width − thumbWidth].
                    // Example: index 0 with thumbWidth 200 gives 5 − 100 = −95 plus leftWidth,
                    // which is then clamped to leftWidth.
                    float left=leftWidth+buoysIndex*itemWidth-thumbWidth/2f;
                    if(left<leftWidth)left=leftWidth;
                    else if(left>width-thumbWidth) left=width-thumbWidth;
                    RectF rectF = new RectF(left,0,left+thumbWidth,thumbHeight);
                    canvas.drawRoundRect(rectF,ScreenUtil.dip2px(context,5.3f),ScreenUtil.dip2px(context,5.3f),thumbBgPaint);

                    // The text size is set again before each text because one paint draws the
                    // minute label, the value and the unit.
                    thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 9.6f));

                    // Minute number is index + 1, so the first sample reads as minute 1; a
                    // separator is drawn 68 dp into the tooltip.
                    canvas.drawText(context.getString(R.string.app_di_minute)+(buoysIndex+1)+getResources().getString(R.string.app_min_unit2),left+ScreenUtil.dip2px(context, 9.7f),ScreenUtil.dip2px(context, 22),thumbTextPaint);
                    canvas.drawLine(left+ScreenUtil.dip2px(context, 68),ScreenUtil.dip2px(context, 10),left+ScreenUtil.dip2px(context, 68),ScreenUtil.dip2px(context, 24),thumbTextPaint);

                    thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 17.6f));
                    thumbTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                    float dataWidth=thumbTextPaint.measureText(""+value);
                    canvas.drawText(""+value,left+ScreenUtil.dip2px(context, 78),ScreenUtil.dip2px(context, 23),thumbTextPaint);
                    thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 8.8f));
                    // The unit starts 1 dp after the end of the measured value text.
                    canvas.drawText(context.getString(R.string.app_joule),left+ScreenUtil.dip2px(context, 79)+dataWidth,ScreenUtil.dip2px(context, 22),thumbTextPaint);

                }

            // Runs on every draw while data exists, so the listener also gets -1 after the marker
            // is hidden and repeated calls for the same index.
            TouchListener listener =this.listener;
            if (listener!=null){
                listener.onTouch(buoysIndex);
            }
        }

    }

    /**
     * Coordinates are cut to int here, so curve points can sit up to a pixel from the fill's edge
     * lines.
     */
    private Point getPoint(int datas,int i) {
        Point point = new Point();
        point.x = (int)(leftWidth+touchPadding+i*itemWidth);
        point.y = (int)(topHeight+thumbHeight+(max-datas)*itemHeigh);
        return point;
    }

    /**
     * A press picks the nearest sample and schedules the long-press check. Dragging before the
     * check fires hands the gesture to the parent and hides the marker, while dragging after it
     * moves the marker. Every action other than down and move hides the marker.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
          if (event.getAction() == MotionEvent.ACTION_DOWN){
              touchFlag = true;
              float x = event.getX();
              if (x < leftWidth){
                  x = leftWidth;
              } else if (x > width){
                  x = width;
              }
              // Rounds to the nearest sample. Example: x 300, leftWidth 105, touchPadding 15,
              // itemWidth 173 give 1.04, which rounds to index 1.
              int newIndex = Math.round(((x - leftWidth - touchPadding)/itemWidth));
              if (newIndex < 0) {
                  newIndex = 0;
              }
              if (datas != null && newIndex > datas.length-1){
                  newIndex = datas.length-1;
              }
              // The index is stored without a redraw, so the marker stays hidden until checkMove
              // fires. Pressing the same index again does not schedule the check.
              if (newIndex != buoysIndex ){
                  buoysIndex = newIndex;
                  removeCallbacks(runnable);
                  postDelayed(runnable,500);
              }
            super.onTouchEvent(event);
            // Returning true on down is needed to receive the move and up events that follow.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE){
            float x = event.getX();
            if (x < leftWidth){
                x = leftWidth;
            } else if (x > width){
                x = width;
            }
            int newIndex = Math.round(((x - leftWidth - touchPadding)/itemWidth));
            if (newIndex <0){
                newIndex = 0;
            }else if(datas != null && newIndex > datas.length-1){
                newIndex = datas.length-1;
            }
            if (newIndex != buoysIndex){
                if (flag){
                    getParent().requestDisallowInterceptTouchEvent(true);
                    //至少移动一次了
                    buoysIndex = newIndex;
                    invalidate();
                    return true;
                }else{
                    // Moving to another sample before the long press is recognised lets the parent
                    // intercept, for example to scroll.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    touchFlag = false;
                    dismissBuoys();
                    return super.onTouchEvent(event);
                }
            }else {
                if (flag){
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return super.onTouchEvent(event);
            }
        }else {
            // Covers up, cancel and any other action: it releases the parent, resets both flags
            // and hides the marker.
            getParent().requestDisallowInterceptTouchEvent(false);
            flag = false;
            touchFlag = false;
            dismissBuoys();
            return super.onTouchEvent(event);
        }

    }

    /**
     * Holds the view weakly so a pending delayed post does not keep a detached view in memory.
     */
    private static class MyRunnable implements  Runnable{
        private final WeakReference<SportJouleView> reference;
        MyRunnable(SportJouleView view ){
            this.reference = new WeakReference<SportJouleView>(view);
        }

        @Override
        public void run() {
            SportJouleView view = reference.get();
            if (view!=null){
                view.checkMove();
            }

        }
    }
}
