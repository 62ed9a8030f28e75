/*
 * Draws a month of daily average heart rates as a bar chart. Max and min labels with two
 * horizontal lines sit on the left, three date labels run along the bottom, and each day gets a
 * vertical gradient bar whose top is placed by its rate between min and max. setData supplies the
 * list, the start date and the range, and recomputes the per-day column width and per-unit height,
 * which onMeasure also sets; onDraw reads all of this shared state. onTouchEvent maps the touch x
 * to a day, and a 500 ms hold, fired through MyRunnable, turns on drag mode so the floating box
 * for the selected day follows the finger. Every draw with data reports the selected index, or -1,
 * to the TouchListener.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.health.model.AvgRateBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.ScreenUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class RateMonthView extends View {



    private String beginDate="2017-08-01";
    /**
     * Number of day columns; divisor for itemWidth and the last day offset used for the right-hand
     * date label.
     */
    private int defaultDays=30;
    private List<AvgRateBean> arbs;
    private int textColor;
    private int labelColor;
    private int emptyColor;
    private int lineColor;
    private int beginColor;
    private int endColor;
    private int thumbColor;
    private int thumbBgColor;
    private int avgRate=0;
    /**
     * Selected day index into arbs; -1 means nothing is selected and the average header is shown
     * instead of the floating box.
     */
    private int buoysIndex=-1;
    private int max=120;
    private int min=40;
    private float width;
    private float height;
    private Context context;
    private Paint leftTextPaint;//左边竖向文字
    private Paint bottomTextPaint;//下方横向文字
    private Paint linePaint;//两条横线
    private Paint ratePaint;//平均心率柱
    private Paint thumbPaint;//右边显示
    private Paint emptyPaint;//空数据
    private float leftTextWidth,topTextHeight,bottomTextHeight;
    private float rateWidth;
    /**
     * Pixels per day column and pixels per rate unit between min and max.
     */
    private float itemWidth,itemHeight;
    /**
     * Size of the strip reserved at the top of the view for the floating box; the chart area
     * starts below it.
     */
    private float buoysHeigh,buoysWidth;
    private Paint buoysBgPaint,buoysTextPaint;
    private TouchListener listener;
    /**
     * touchFlag is true while a finger is down; flag becomes true only once the delayed runnable
     * fires during that press, which enables drag selection.
     */
    private boolean touchFlag;
    private boolean flag;
    private MyRunnable runnable;

    public RateMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init(context,attrs);
    }

    public RateMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init(context,attrs);
    }

    public RateMonthView(Context context) {
        super(context);
        this.context=context;
        init(context,null);
    }

    public void setTextColor(int color){
        this.textColor=color;
        leftTextPaint.setColor(textColor);
        bottomTextPaint.setColor(textColor);
        invalidate();
    }

    public void setLabelColor(int color){
        this.labelColor=color;
        thumbPaint.setColor(labelColor);
        invalidate();
    }

    public void setEmptyColor(int color){
        this.emptyColor=color;
        emptyPaint.setColor(emptyColor);
        invalidate();
    }

    public void setLineColor(int color){
        this.lineColor=color;
        linePaint.setColor(lineColor);
        invalidate();
    }

    /**
     * No paint is updated here because the bar shader is rebuilt from beginColor and endColor on
     * every draw.
     */
    public void setBeginColor(int color){
        this.beginColor=color;
        invalidate();
    }

    public void setEndColor(int color){
        this.endColor=color;
        invalidate();
    }

    public void setThumbColor(int color){
        this.thumbColor=color;
        buoysTextPaint.setColor(thumbColor);
        invalidate();
    }

    public void setThumbBgColor(int color){
        this.thumbBgColor=color;
        buoysBgPaint.setColor(thumbBgColor);
        invalidate();
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    /**
     * Invalidates only when a selection existed, so repeated calls during a gesture do not force
     * redraws.
     */
    private void dismissBuoys(){
        if (buoysIndex!=-1){
            buoysIndex=-1;
            invalidate();
        }
    }

    /**
     * date must not be null, since isEmpty is called on it; an empty string keeps the previous
     * beginDate.
     */
    public void setData(List<AvgRateBean> arbs,String date,int avg,int max,int min){
        this.arbs=arbs;
        if (!date.isEmpty()){
            this.beginDate=date;
        }
        if (arbs==null){
            // Without data, the axis spans every day of the month of beginDate.
            this.defaultDays= DateUtil.getDayCountOfMonth(beginDate);
        }else {
            this.defaultDays=arbs.size();
        }
        // Width is still zero before the first measure pass; onMeasure computes itemWidth then.
        if (width!=0){
            itemWidth=(width-leftTextWidth)/defaultDays;
        }
        if (height!=0){
            // Uses the max and min parameters, which shadow the fields, so the new range is
            // applied before the fields are assigned below. With 300 px height, 192 px reserved
            // and a range of 120-40=80, itemHeight is 108/80 = 1.35 px per unit.
            itemHeight=(height-topTextHeight-buoysHeigh-bottomTextHeight)/(max-min);
        }
        this.avgRate=avg;
        this.max=max;
        this.min=min;
        // Clears the selection because an old index may not match the new list.
        buoysIndex=-1;
        invalidate();
    }

    /**
     * Cancels a pending hold check and drops the listener so the view holds no outside callback
     * after disposal.
     */
    public void release(){
        if (runnable!=null){
            removeCallbacks(runnable);
        }
        listener=null;
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by position; indices 0 to 7 map to begin, empty, end, label, line,
        // text, thumb and thumb background colors, each falling back to a color resource.
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.RateMonthView);
        textColor=typedArray.getColor(5,getResources().getColor(R.color.nor_cl_hr_text2));
        labelColor=typedArray.getColor(3,getResources().getColor(R.color.nor_cl_hr_label));
        emptyColor=typedArray.getColor(1,getResources().getColor(R.color.nor_cl_hr_empty));
        lineColor=typedArray.getColor(4,getResources().getColor(R.color.nor_cl_hr_line));
        beginColor=typedArray.getColor(0,getResources().getColor(R.color.nor_cl_hr_begin));
        endColor=typedArray.getColor(2,getResources().getColor(R.color.nor_cl_hr_end));
        thumbColor=typedArray.getColor(6,getResources().getColor(R.color.nor_cl_hr_thumb));
        thumbBgColor=typedArray.getColor(7,getResources().getColor(R.color.nor_cl_hr_thumb_bg));
        typedArray.recycle();

        // Fixed margins in dp converted to px: the left label column, the gap above the top line,
        // the bottom date strip and the bar thickness.
        leftTextWidth= ScreenUtil.dip2px(context,30);
        topTextHeight= ScreenUtil.dip2px(context,10);
        bottomTextHeight= ScreenUtil.dip2px(context,20);
        rateWidth=ScreenUtil.dip2px(context,9);

        leftTextPaint=new Paint();
        leftTextPaint.setAntiAlias(true);
        leftTextPaint.setColor(textColor);
        leftTextPaint.setTextSize(ScreenUtil.sp2px(context,10.4f));

        bottomTextPaint=new Paint();
        bottomTextPaint.setAntiAlias(true);
        bottomTextPaint.setColor(textColor);
        bottomTextPaint.setTextSize(ScreenUtil.sp2px(context,10.6f));

        linePaint=new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        TypedValue typedValue=new TypedValue();
        // The line thickness comes from a dimension resource read as a raw float and treated as
        // dp.
        getResources().getValue(R.dimen.height_driver,typedValue,true);
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context,typedValue.getFloat()));

        ratePaint=new Paint();
        ratePaint.setAntiAlias(true);
        ratePaint.setStrokeWidth(ScreenUtil.dip2px(context,9));
        // Round caps extend each bar by half its stroke at both ends, which is why onDraw pulls
        // both bar ends in by rateWidth/2.
        ratePaint.setStrokeCap(Paint.Cap.ROUND);

        thumbPaint=new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(labelColor);

        emptyPaint=new Paint();
        emptyPaint.setAntiAlias(true);
        emptyPaint.setColor(emptyColor);
        emptyPaint.setTextSize(ScreenUtil.sp2px(context,23.1f));

        buoysHeigh=ScreenUtil.dip2px(context,34);
        buoysWidth=ScreenUtil.dip2px(context,118.3f);

        buoysBgPaint=new Paint();
        buoysBgPaint.setAntiAlias(true);
        buoysBgPaint.setStyle(Paint.Style.FILL);
        buoysBgPaint.setColor(thumbBgColor);
        buoysBgPaint.setStrokeWidth(ScreenUtil.dip2px(context,1));

        buoysTextPaint=new Paint();
        buoysTextPaint.setAntiAlias(true);
        buoysTextPaint.setColor(thumbColor);

        runnable=new MyRunnable(this);
    }

    /**
     * Holds the view weakly so a delayed post does not keep a detached view alive; run does
     * nothing if the view was collected.
     */
    private static class MyRunnable implements Runnable{
        private final WeakReference<RateMonthView> reference;

        MyRunnable(RateMonthView view) {
            this.reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            RateMonthView view=reference.get();
            if (view!=null){
                view.checkMove();
            }
        }
    }

    /**
     * Enters drag mode only if the finger is still down when the delay ends; the redraw makes the
     * floating box for the index chosen on touch-down appear.
     */
    private void checkMove(){
        if (touchFlag){
            flag=true;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as given whatever the mode; width 330 px with a 90 px label column
        // and 30 days gives itemWidth 8 px.
        width=MeasureSpec.getSize(widthMeasureSpec);
        height=MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int)width,(int)height);
        itemWidth=(width-leftTextWidth)/defaultDays;
        itemHeight=(height-topTextHeight-buoysHeigh-bottomTextHeight)/(max-min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String str=max+"";
        float textWidth=leftTextPaint.measureText(str);
        // The max label is right-aligned inside the left column with a small gap, its baseline
        // slightly below the top line.
        canvas.drawText(str,leftTextWidth-textWidth-ScreenUtil.dip2px(context,5.7f),buoysHeigh+topTextHeight+ScreenUtil.dip2px(context,4),leftTextPaint);
        canvas.drawLine(leftTextWidth,buoysHeigh+topTextHeight,width,buoysHeigh+topTextHeight,linePaint);

        str=min+"";
        textWidth=leftTextPaint.measureText(str);
        canvas.drawText(str,leftTextWidth-textWidth-ScreenUtil.dip2px(context,5.7f),height-bottomTextHeight+ScreenUtil.dip2px(context,4),leftTextPaint);
        canvas.drawLine(leftTextWidth,height-bottomTextHeight,width,height-bottomTextHeight,linePaint);

        // Three dates are drawn: the first day, the middle and the last. For 31 days x is 15, so
        // the middle label shows offset 14 and is centered at (15-0.5)*itemWidth, the center of
        // column 14.
        str= DateUtil.getMonthDay(beginDate,0);
        canvas.drawText(str,leftTextWidth,height-bottomTextHeight+ScreenUtil.dip2px(context,18),bottomTextPaint);
        int x=defaultDays/2;
        str=DateUtil.getMonthDay(beginDate,x-1);
        textWidth=bottomTextPaint.measureText(str);
        canvas.drawText(str,leftTextWidth+(x-0.5f)*itemWidth-textWidth/2,height-ScreenUtil.dip2px(context,2),bottomTextPaint);
        str=DateUtil.getMonthDay(beginDate,defaultDays-1);
        textWidth=bottomTextPaint.measureText(str);
        canvas.drawText(str,width-textWidth,height-bottomTextHeight+ScreenUtil.dip2px(context,18),bottomTextPaint);

        if (arbs!=null){
            // Never draws more bars than there are day columns.
            int size=arbs.size()>defaultDays?defaultDays:arbs.size();
            //均值
            if (buoysIndex==-1){
                thumbPaint.setTypeface(null);
                thumbPaint.setTextSize(ScreenUtil.dip2px(context,13.3f));
                String limit=context.getString(R.string.app_limit_unit);
                textWidth=thumbPaint.measureText(limit);
                canvas.drawText(limit,width-textWidth,ScreenUtil.dip2px(context,22),thumbPaint);
                thumbPaint.setTextSize(ScreenUtil.dip2px(context,17.1f));
                thumbPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                String avgStr=avgRate+"";
                float avgWidth=thumbPaint.measureText(avgStr);
                canvas.drawText(avgStr,width-textWidth-avgWidth-ScreenUtil.dip2px(context,4),ScreenUtil.dip2px(context,22),thumbPaint);
                thumbPaint.setTypeface(null);
                thumbPaint.setTextSize(ScreenUtil.dip2px(context,13.3f));
                String avg=context.getString(R.string.app_week_avg_rate);
                float rateWidth=thumbPaint.measureText(avg);
                canvas.drawText(avg,width-textWidth-avgWidth-rateWidth-ScreenUtil.dip2px(context,8),ScreenUtil.dip2px(context,22),thumbPaint);
            }
            float rate;
            for (int i=0;i<size;i++){
                rate=arbs.get(i).getAvgRate();
                // Days that are zero or outside the min to max range leave an empty column.
                if (rate>0&& rate>=min&& rate<=max){
                    // The gradient spans exactly the bar's endpoints, so beginColor sits at the
                    // top and endColor at the bottom. With max 120, rate 90 and itemHeight 1.35,
                    // the bar top is 40.5 px below the top line plus half the stroke.
                    ratePaint.setShader(new LinearGradient(leftTextWidth+(i+0.5f)*itemWidth,
                            buoysHeigh+topTextHeight+(max-rate)*itemHeight+rateWidth/2,
                            leftTextWidth+(i+0.5f)*itemWidth,
                            height-bottomTextHeight-rateWidth/2-ScreenUtil.dip2px(context,0.5f),
                            beginColor, endColor, Shader.TileMode.CLAMP));
                    canvas.drawLine(leftTextWidth+(i+0.5f)*itemWidth,
                            buoysHeigh+topTextHeight+(max-rate)*itemHeight+rateWidth/2,
                            leftTextWidth+(i+0.5f)*itemWidth,
                            height-bottomTextHeight-rateWidth/2-ScreenUtil.dip2px(context,0.5f),ratePaint);
                    if (i==buoysIndex){
                        // A connector runs from the bottom of the box strip down to just above the
                        // bar's value position.
                        canvas.drawLine(leftTextWidth+(i+0.5f)*itemWidth,buoysHeigh,leftTextWidth+(i+0.5f)*itemWidth,topTextHeight+buoysHeigh+(max-rate)*itemHeight-ScreenUtil.dip2px(context,1),buoysBgPaint);
                        // Clamps the box center so the box stays between the label column and the
                        // right edge. With leftTextWidth 90, buoysWidth 354 and a bar at x 100,
                        // pos becomes 90+177 = 267.
                        float pos=leftTextWidth+(i+0.5f)*itemWidth<leftTextWidth+buoysWidth/2?leftTextWidth+buoysWidth/2:(leftTextWidth+(i+0.5f)*itemWidth>width-buoysWidth/2?width-buoysWidth/2:(leftTextWidth+(i+0.5f)*itemWidth));
                        //画块
                        RectF rectF=new RectF(pos-buoysWidth/2,0,pos+buoysWidth/2,buoysHeigh);
                        canvas.drawRoundRect(rectF,ScreenUtil.dip2px(context,6.7f),ScreenUtil.dip2px(context,6.7f),buoysBgPaint);
                        buoysTextPaint.setTextSize(ScreenUtil.dip2px(context,8.8f));
                        // Inside the box: the date at 10 dp, a divider at 43.3 dp, the rate number
                        // at 53.3 dp, then the unit placed after the measured number width.
                        canvas.drawText(DateUtil.formatMd(DateUtil.getDate(arbs.get(i).getDate())),(pos-buoysWidth/2)+ScreenUtil.dip2px(context,10),ScreenUtil.dip2px(context,21),buoysTextPaint);
                        canvas.drawLine((pos-buoysWidth/2)+ScreenUtil.dip2px(context,43.3f),ScreenUtil.dip2px(context,10),(pos-buoysWidth/2)+ScreenUtil.dip2px(context,43.3f),ScreenUtil.dip2px(context,24),buoysTextPaint);
                        buoysTextPaint.setTextSize(ScreenUtil.dip2px(context,17.6f));
                        buoysTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                        String rateStr=((int)arbs.get(i).getAvgRate())+"";
                        float rateTemp=buoysTextPaint.measureText(rateStr);
                        canvas.drawText(rateStr,(pos-buoysWidth/2)+ScreenUtil.dip2px(context,53.3f),ScreenUtil.dip2px(context,23),buoysTextPaint);
                        buoysTextPaint.setTextSize(ScreenUtil.dip2px(context,8.8f));
                        canvas.drawText(context.getString(R.string.app_limit_unit),(pos-buoysWidth/2)+ rateTemp+ScreenUtil.dip2px(context,56.3f),ScreenUtil.dip2px(context,22),buoysTextPaint);
                    }
                }
            }
            // Fires on every draw that has data, including with -1, so the listener also learns
            // when the selection is cleared.
            if (listener!=null){
                listener.onTouch(buoysIndex);
            }
        }else {
            // With no data, the message is centered horizontally and placed near the vertical
            // middle of the chart area.
            String empty=context.getResources().getString(R.string.app_empty_rate);
            canvas.drawText(empty,width/2-emptyPaint.measureText(empty)/2,topTextHeight+buoysHeigh+(height-topTextHeight-buoysHeigh-bottomTextHeight)/2+ScreenUtil.dip2px(context,7),emptyPaint);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch-down clamps x into the chart, converts it to a column and selects it only if that
        // day has a positive rate; the hold check is rescheduled for 500 ms. Returning true keeps
        // the later move and up events coming to this view.
        if (event.getAction()==MotionEvent.ACTION_DOWN){
            touchFlag=true;
            flag=false;
            float m=event.getX();
            m=m<leftTextWidth?leftTextWidth:(m>width?width:m);
            int index=(int)((m-leftTextWidth)/itemWidth);
            // The index < arbs.size() check also covers x at the right edge, where the division
            // gives index equal to the column count.
            if (arbs!=null&& arbs.size()>0&&index!=buoysIndex&&index<arbs.size()){
                AvgRateBean bean=arbs.get(index);
                if (bean!=null&& bean.getAvgRate()>0){
                    buoysIndex=index;
                    removeCallbacks(runnable);
                    postDelayed(runnable,500);
                }
            }
            super.onTouchEvent(event);
            return true;
        }else if (event.getAction()==MotionEvent.ACTION_MOVE){
            float m=event.getX();
            m=m<leftTextWidth?leftTextWidth:(m>width?width:m);
            int index=(int)((m-leftTextWidth)/itemWidth);
            if (index!=buoysIndex){
                // In drag mode the parent is told not to intercept, so horizontal drags move the
                // selection instead of scrolling a container.
                if (flag){
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (arbs!=null&& arbs.size()>0&&index!=buoysIndex&&index<arbs.size()){
                        AvgRateBean bean=arbs.get(index);
                        if (bean!=null&& bean.getAvgRate()>0){
                            buoysIndex=index;
                            invalidate();
                        }
                    }
                    return true;
                }else {
                    // Moving to another column before the hold fires is treated as a scroll: the
                    // parent may take the gesture back and the selection is hidden.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    flag=false;
                    dismissBuoys();
                    return super.onTouchEvent(event);
                }
            }else {
                // Staying in the same column keeps drag mode and parent blocking as they are.
                if (flag){
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return super.onTouchEvent(event);
            }
        }else {
            // Up, cancel and every other action end the gesture: flags reset, parent interception
            // is allowed again and the box is hidden.
            getParent().requestDisallowInterceptTouchEvent(false);
            touchFlag=false;
            flag=false;
            dismissBuoys();
            return super.onTouchEvent(event);
        }
    }

    /**
     * Receives the selected day index from each draw, or -1 when none is selected.
     */
    public interface TouchListener{
        void onTouch(int index);
    }
}
