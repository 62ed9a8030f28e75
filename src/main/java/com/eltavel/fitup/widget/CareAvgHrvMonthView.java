/*
 * Draws a one-month heart-rate-variability chart and lets the user long-press and drag to inspect
 * a single day. setData stores the daily entries and derives the number of day slots from the
 * month of the begin date. onMeasure turns that count and the view size into slot spacing and a
 * pixel-per-unit scale on a fixed 0 to 210 axis. onDraw plots each day's individual readings as
 * dots, joins the positive daily averages with a line, and draws a tooltip over the selected slot.
 * onTouchEvent, a delayed MyRunnable and the touchFlag and flag pair decide when the tooltip
 * appears, follows the finger, or is dismissed and the gesture is handed back to the parent.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.health.model.HrvStatisticsBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.ScreenUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class CareAvgHrvMonthView extends View {

    private int textColor ;
    private int lineColor ;
    private int valueColor ;
    private int avgColor ;
    private int pointColor ;
    private int emptyColor ;
    private int thumbColor ;
    private int thumbBgColor ;

    /**
     * Measured size in pixels, taken straight from the measure specs in onMeasure whatever their
     * mode.
     */
    private float width;
    private float height;
    /**
     * Margins in pixels set in init: leftWidth holds the y-axis labels, topHeight plus buoysHeigh
     * sit above the plot for the tooltip, bottomHeight ends the plot area, and bottomHeight2
     * places the zero axis and the date labels.
     */
    private float leftWidth;
    private float topHeight;
    private float bottomHeight, bottomHeight2;
    private float buoysHeigh;
    private float itemWidth;
    private float buoysWidth;
    /**
     * itemPadding is the gap on each side of a slot and itemHeight is pixels per HRV unit; both
     * are recomputed in every onMeasure.
     */
    private float itemPadding;
    private float itemHeight;
    private float radius;


    private Paint textPaint;
    private Paint linePaint;
    private Paint valuePaint;
    private Paint avgPaint;
    private Paint pointPaint;
    private Paint emptyPaint;
    private Paint thumbPaint;
    private Paint thumbBgPaint;
    private final Context context;

    private String beginDate = "2017-08-01";
    /**
     * Number of day slots across the x axis; itemPadding divides by it, so it must be current
     * before onMeasure runs.
     */
    private int defaultDays = 30;
    private List<HrvStatisticsBean> hrvs;

    /**
     * -1 means no tooltip; otherwise it is an index into hrvs chosen by touch.
     */
    private int buoysIndex =-1;
    /**
     * touchFlag is true from ACTION_DOWN until the gesture ends or is handed off; flag becomes
     * true only when the delayed check finds the finger still down, which switches moves into
     * dragging the tooltip.
     */
    private boolean touchFlag;
    private boolean  flag;
    /**
     * Created once in init and reused, so removeCallbacks can cancel the pending check before a
     * new one is posted.
     */
    private MyRunnable runnable;

    public CareAvgHrvMonthView(Context context) {
        this(context, null);
    }

    public CareAvgHrvMonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * init runs before the final context field is assigned, so it works from its parameter; onDraw
     * and later code use the field.
     */
    public CareAvgHrvMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        this.context = context;
    }

    /**
     * 坐标文字颜色
     * @param textColor
     */
    public void setTextColor(int textColor){
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    /**
     * 横坐标颜色
     * @param lineColor
     */
    public void setLineColor(int lineColor){
        this.lineColor = lineColor;
        linePaint.setColor(lineColor);
        invalidate();
    }

    /**
     * 数值点颜色
     * @param valueColor
     */
    public void setValueColor(int valueColor){
        this.valueColor = valueColor;
        valuePaint.setColor(valueColor);
        invalidate();
    }

    /**
     * 平均值颜色
     * @param avgColor
     */
    public void setAvgColor(int avgColor){
        this.avgColor = avgColor;
        avgPaint.setColor(avgColor);
        invalidate();
    }

    /**
     * 平均值上的点颜色
     * @param pointColor
     */
    public void setPointColor(int pointColor){
        this.pointColor = pointColor;
        pointPaint.setColor(pointColor);
        invalidate();
    }

    /**
     * 空数据提示语颜色
     * @param emptyColor
     */
    public void setEmptyColor(int emptyColor){
        this.emptyColor = emptyColor;
        emptyPaint.setColor(emptyColor);
        invalidate();
    }

    /**
     * 游标颜色
     * @param thumbColor
     */
    public void setThumbColor(int thumbColor){
        this.thumbColor = thumbColor;
        thumbPaint.setColor(thumbColor);
        invalidate();
    }

    /**
     * 游标背景颜色
     * @param thumbBgColor
     */
    public void setThumbBgColor(int thumbBgColor){
        this.thumbBgColor = thumbBgColor;
        thumbBgPaint.setColor(thumbBgColor);
        invalidate();
    }

    /**
     * A null beginDate keeps the previous one and only recomputes the slot count from it.
     * requestLayout is needed because itemPadding depends on defaultDays and is computed only in
     * onMeasure; the tooltip is cleared because an old index may not fit the new list.
     */
    public void setData(List<HrvStatisticsBean> hrvs, String beginDate){
        this.hrvs = hrvs;
        if (beginDate != null){
            this.beginDate = beginDate;
            defaultDays = DateUtil.getDayCountOfMonth(beginDate);
        }else {
            defaultDays = DateUtil.getDayCountOfMonth(this.beginDate);
        }
        buoysIndex = -1;
        requestLayout();
        invalidate();
    }

    /**
     * Hides the tooltip only when no touch is in progress, then always clears touchFlag; both
     * callers in onTouchEvent set touchFlag false first, so there it always hides.
     */
    private void dismissBuoys(){
        if (!touchFlag){
            if (buoysIndex != -1){
                buoysIndex = -1;
                invalidate();
            }
        }
        touchFlag = false;
    }

    /**
     * Run by MyRunnable 500 ms after ACTION_DOWN. If the finger is still down it enters drag mode
     * and redraws, which makes the slot picked on ACTION_DOWN visible, since ACTION_DOWN itself
     * does not invalidate.
     */
    private void checkMove(){
        if (touchFlag){
            flag = true;
            invalidate();
        }
    }

    private void init(Context context, AttributeSet attrs){

        // Colors are read by index into the styleable array, so each index must match that
        // styleable's attribute order; a missing attribute falls back to the matching color
        // resource.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CareAvgHrvWeekView);
        textColor = array.getColor(4, getResources().getColor(R.color.nor_cl_hrv_care_avg_week_text));
        lineColor = array.getColor(2, getResources().getColor(R.color.nor_cl_hrv_care_avg_week_line));
        valueColor = array.getColor(7, getResources().getColor(R.color.nor_cl_hrv_care_avg_week_value));
        avgColor = array.getColor(0, getResources().getColor(R.color.nor_cl_hrv_care_avg_week_avg));
        pointColor = array.getColor(3, getResources().getColor(R.color.nor_cl_hrv_care_avg_week_point));
        emptyColor = array.getColor(1, getResources().getColor(R.color.nor_cl_hrv_care_avg_week_empty));
        thumbColor = array.getColor(5, getResources().getColor(R.color.nor_cl_hrv_care_avg_week_thumb));
        thumbBgColor = array.getColor(6, getResources().getColor(R.color.nor_cl_hrv_care_avg_week_thumb_bg));

        array.recycle();

        topHeight = ScreenUtil.dip2px(context, 5f);
        leftWidth = ScreenUtil.dip2px(context, 30f);
        bottomHeight = ScreenUtil.dip2px(context, 25f);
        bottomHeight2 = ScreenUtil.dip2px(context, 20f);
        buoysHeigh = ScreenUtil.dip2px(context, 34f);
        // The dimen is read as a raw float and then converted from dp, so the resource must hold a
        // plain number.
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.hrv_month_buoys_width, typedValue, true);
        buoysWidth = ScreenUtil.dip2px(context, typedValue.getFloat());
        itemWidth = ScreenUtil.dip2px(context, 7f);
        radius = itemWidth / 2;


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(ScreenUtil.sp2px(context, 10.4f));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        TypedValue typedValue1 = new TypedValue();
        getResources().getValue(R.dimen.height_driver, typedValue1, true);
        linePaint.setStrokeWidth(ScreenUtil.dip2px(context, typedValue1.getFloat()));

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(valueColor);
        valuePaint.setStyle(Paint.Style.FILL);

        avgPaint = new Paint();
        avgPaint.setAntiAlias(true);
        avgPaint.setColor(avgColor);
        avgPaint.setStyle(Paint.Style.FILL);
        avgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1.5f));

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(pointColor);
        pointPaint.setStyle(Paint.Style.FILL);

        emptyPaint = new Paint();
        emptyPaint.setAntiAlias(true);
        emptyPaint.setColor(emptyColor);
        emptyPaint.setTextSize(ScreenUtil.sp2px(context, 23.1f));

        thumbPaint = new Paint();
        thumbPaint .setAntiAlias(true);
        thumbPaint.setColor(thumbColor);

        thumbBgPaint = new Paint();
        thumbBgPaint .setAntiAlias(true);
        thumbBgPaint.setColor(thumbBgColor);
        thumbBgPaint.setStyle(Paint.Style.FILL);
        thumbBgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1f));

        runnable = new MyRunnable(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) width, (int) height);

        float acceptWidth = width - leftWidth;
        // Splits the width right of the labels into defaultDays equal slots, each itemWidth wide
        // with itemPadding on both sides. For example, 300 px, itemWidth 7 px and 30 days give
        // (300 - 210) / 60 = 1.5 px padding and a 10 px pitch. A narrower view makes itemPadding
        // negative and the slots overlap.
        itemPadding = (acceptWidth - itemWidth * defaultDays) / (defaultDays * 2f);

        float accpetHeight = height - buoysHeigh - topHeight - bottomHeight;
        // The plot spans values 0 to 210, so itemHeight is pixels per unit; 420 px of usable
        // height gives 2 px per unit.
        itemHeight = accpetHeight / 210f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
//            左侧坐标
        canvas.drawText("210", leftWidth - textPaint.measureText("210") - ScreenUtil.dip2px(context, 5f), topHeight + buoysHeigh + ScreenUtil.dip2px(context, 4f), textPaint);
        canvas.drawLine(leftWidth, topHeight + buoysHeigh, width, topHeight + buoysHeigh, linePaint);
        canvas.drawText("100", leftWidth - textPaint.measureText("100") - ScreenUtil.dip2px(context, 5f), topHeight + buoysHeigh + itemHeight * 110 + ScreenUtil.dip2px(context, 4f), textPaint);
        // The 100 grid line lies 110 units below the top line, because y is measured downward as
        // 210 minus the value.
        canvas.drawLine(leftWidth, topHeight + buoysHeigh + itemHeight * 110, width, topHeight + buoysHeigh + itemHeight * 110, linePaint);
        canvas.drawText("0", leftWidth - textPaint.measureText("0") - ScreenUtil.dip2px(context, 5f), height - bottomHeight2 + ScreenUtil.dip2px(context, 4f), textPaint);
        canvas.drawLine(leftWidth, height - bottomHeight2 , width, height - bottomHeight2, linePaint);

//            底部坐标
        canvas.drawText(DateUtil.getMonthDay(beginDate, 0), leftWidth, height - bottomHeight2 + ScreenUtil.dip2px(context, 18f), textPaint);
        // The middle label is centered under slot defaultDays / 2 using its measured width, while
        // the first and last labels align to the plot's left edge and the view's right edge.
        String middleDate = DateUtil.getMonthDay(beginDate, defaultDays / 2 - 1);
        canvas.drawText(middleDate, leftWidth + itemWidth / 2f + itemPadding + (itemWidth + itemPadding * 2) * (defaultDays / 2) - textPaint.measureText(middleDate) / 2f, height - ScreenUtil.dip2px(context, 2f), textPaint);
        String endDate = DateUtil.getMonthDay(beginDate, defaultDays - 1);
        canvas.drawText(endDate, width - textPaint.measureText(endDate), height - bottomHeight2 + ScreenUtil.dip2px(context, 18f), textPaint);

        if (hrvs != null) {

            // Entries beyond the slot count are ignored, so a list longer than the month draws
            // only its first defaultDays days.
            int count = hrvs.size() <= defaultDays ? hrvs.size() : defaultDays;
            for (int i = 0; i < count; i++) {
                HrvStatisticsBean hrv = hrvs.get(i);
                // Days whose average is not positive count as having no data and none of their
                // readings are drawn; getPoint clamps each reading into 0..210.
                if (hrv.getAvgHrv() > 0){
                    for (Integer j : hrv.getHrvs()) {
                        Point point = getPoint(i, j);
                        canvas.drawCircle(point.x, point.y, radius, valuePaint);
                    }
                }
            }

            // Averages are joined in a second pass so the line and markers paint over the reading
            // dots; a day with no positive average is skipped and the line runs from the last
            // valid day straight to the next one.
            Point prePoint = null;
            for (int i = 0; i < count; i++) {
                int aves = hrvs.get(i).getAvgHrv();
                if (aves > 0){
                    Point point = getPoint(i, aves);
                    if (prePoint != null) {
                        canvas.drawLine(point.x, point.y, prePoint.x, prePoint.y, avgPaint);
                        // The previous marker is redrawn after the segment so that the line does
                        // not cover it.
                        canvas.drawCircle(prePoint.x, prePoint.y, radius, avgPaint);
                        canvas.drawCircle(prePoint.x, prePoint.y, ScreenUtil.dip2px(context, 2f), pointPaint);
                    }

                    canvas.drawCircle(point.x, point.y, radius, avgPaint);
                    canvas.drawCircle(point.x, point.y, ScreenUtil.dip2px(context, 2f), pointPaint);
                    prePoint = point;
                }
            }


            if (buoysIndex != -1){
                // The selected index must still lie inside hrvs; touch handling only selects days
                // with a positive average.
                if (buoysIndex < hrvs.size()) {

                    HrvStatisticsBean hrv = hrvs.get(buoysIndex);
                    int avg = hrv.getAvgHrv();

                    int circleCenterX = (int) (leftWidth + itemWidth / 2f + itemPadding + (itemWidth + itemPadding * 2) * buoysIndex);
                    int circleCenterY = (int) (topHeight + buoysHeigh + itemHeight * (210 - avg));
                    canvas.drawCircle(circleCenterX, circleCenterY, ScreenUtil.dip2px(context, 1f), thumbBgPaint);

                    // The vertical guide is drawn in two pieces, from the tooltip bottom to just
                    // above the average marker and from just below it to the plot bottom, leaving
                    // a gap of radius plus 1 dp around the marker.
                    canvas.drawLine(leftWidth + itemWidth / 2f + itemPadding + (itemWidth + itemPadding * 2) * buoysIndex, buoysHeigh, leftWidth + itemWidth / 2f + itemPadding + (itemWidth + itemPadding * 2) * buoysIndex, topHeight + buoysHeigh + itemHeight * (210 - avg) - radius - ScreenUtil.dip2px(context, 1f), thumbBgPaint);
                    canvas.drawLine(leftWidth + itemWidth / 2f + itemPadding + (itemWidth + itemPadding * 2) * buoysIndex, topHeight + buoysHeigh + (210 - avg) * itemHeight + radius + ScreenUtil.dip2px(context, 1f),leftWidth + itemWidth / 2f + itemPadding + (itemWidth + itemPadding * 2) * buoysIndex, height - bottomHeight, thumbBgPaint);

                    float centerX = leftWidth + itemWidth / 2f + itemPadding + (itemWidth + itemPadding * 2) * buoysIndex;
                    // Keeps the tooltip inside the view horizontally: near the left edge it is
                    // pinned to leftWidth + buoysWidth / 2 and near the right edge to width -
                    // buoysWidth / 2, so only in between is it centered on the slot.
                    if (centerX < (leftWidth + buoysWidth / 2f) ){
                        centerX = leftWidth + buoysWidth / 2f;
                    }else if (centerX > (width - buoysWidth / 2f)){
                        centerX = width - buoysWidth / 2f;
                    }
                    RectF rectF = new RectF(centerX - buoysWidth / 2f, 0, centerX + buoysWidth / 2f, buoysHeigh);
                    canvas.drawRoundRect(rectF, ScreenUtil.dip2px(context, 6.7f), ScreenUtil.dip2px(context, 6.7f), thumbBgPaint);

                    thumbPaint.setTextSize(ScreenUtil.dip2px(context, 8.8f));
                    // Tooltip content uses fixed dp offsets from its left edge: the date, a
                    // divider at 43.3 dp, the average label at 53.3 dp, then the number and the
                    // unit placed after the measured widths of the text before them.
                    canvas.drawText(DateUtil.formatMd(hrv.getTime()), centerX - buoysWidth / 2f + ScreenUtil.dip2px(context, 10f), ScreenUtil.dip2px(context, 21f), thumbPaint);

                    canvas.drawLine(centerX - buoysWidth / 2f + ScreenUtil.dip2px(context, 43.3f), ScreenUtil.dip2px(context, 10f), centerX - buoysWidth / 2f + ScreenUtil.dip2px(context, 43.3f), ScreenUtil.dip2px(context, 24f), thumbPaint);

                    thumbPaint.setTextSize(ScreenUtil.dip2px(context, 8.8f));
                    // thumbPaint is shared by every piece of text, so its size and typeface are
                    // reset before each plain piece and again after the larger medium-weight
                    // number.
                    thumbPaint.setTypeface(null);
                    String avgStr = context.getString(R.string.app_care_hrv_avg);
                    float textWidth = thumbPaint.measureText(avgStr);
                    canvas.drawText(avgStr, centerX - buoysWidth / 2f + ScreenUtil.dip2px(context, 53.3f), ScreenUtil.dip2px(context, 22f), thumbPaint);

                    thumbPaint.setTextSize(ScreenUtil.dip2px(context, 17.6f));
                    thumbPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                    float thumbNumTextWidth = thumbPaint.measureText(avg + "");
                    canvas.drawText(avg + "", centerX - buoysWidth / 2f + textWidth +  ScreenUtil.dip2px(context, 56.3f), ScreenUtil.dip2px(context, 23f), thumbPaint);
                    thumbPaint.setTextSize(ScreenUtil.dip2px(context, 8.8f));
                    thumbPaint.setTypeface(null);
                    canvas.drawText(context.getString(R.string.app_hrv_unit), centerX - buoysWidth / 2f + textWidth + thumbNumTextWidth + ScreenUtil.dip2px(context, 59.3f), ScreenUtil.dip2px(context, 22f), thumbPaint);
                }
            }
        } else {
            // The placeholder appears only when no list was set; a non-null empty list draws just
            // the axes.
            String nodata = context.getResources().getString(R.string.app_hrv_no_data);
            canvas.drawText(nodata, width / 2f - emptyPaint.measureText(nodata) / 2f, topHeight + buoysHeigh + itemHeight * 110+ ScreenUtil.dip2px(context, 7f),  emptyPaint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // ACTION_DOWN only records a candidate slot and schedules the long-press check, without
        // redrawing. Returning true keeps the rest of this gesture coming to the view.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            touchFlag = true;
            float xCoor = event.getX();
            if (xCoor < leftWidth){
                xCoor = leftWidth;
            }else if(xCoor > width){
                xCoor = width;
            }
            // x is clamped to the plot and divided by the slot pitch; at the right edge the result
            // equals defaultDays, one past the last slot, which the hrvs.size() check rejects
            // whenever hrvs has no more than defaultDays entries.
            int newIndex = (int) ((xCoor - leftWidth) / (itemWidth + itemPadding * 2));
            if(hrvs != null && hrvs.size() > 0){
                if ( newIndex != buoysIndex ) {
                    if (newIndex < hrvs.size()) {
                        HrvStatisticsBean hrv = hrvs.get(newIndex);
                        // Only days with a positive average can be selected; removeCallbacks first
                        // leaves a single pending check.
                        if (hrv != null && hrv.getAvgHrv() > 0){
                            this.buoysIndex = newIndex;
                            removeCallbacks(runnable);
                            postDelayed(runnable, 500);
                        }
                    }
                }
            }
            super.onTouchEvent(event);
            return true;
        }else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float xCoor = event.getX();
            if (xCoor < leftWidth){
                xCoor = leftWidth;
            }else if(xCoor > width){
                xCoor = width;
            }
            int newIndex = (int) ((xCoor - leftWidth) / (itemWidth + itemPadding * 2));
            if ( newIndex != buoysIndex ){
                // After the long press the parent is kept from intercepting and the tooltip moves
                // to each valid slot the finger crosses, staying on the last valid one while the
                // finger is over an empty day.
                if (flag){
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if(hrvs != null && hrvs.size() > 0){
                        if ( newIndex != buoysIndex ) {
                            if (newIndex < hrvs.size()) {
                                HrvStatisticsBean hrv = hrvs.get(newIndex);
                                if (hrv != null && hrv.getAvgHrv() > 0){
                                    this.buoysIndex = newIndex;
                                    invalidate();
                                }
                            }
                        }
                    }
                }else {
                    // Reaching another slot before the long press fires counts as a scroll: the
                    // parent may intercept again, touchFlag is cleared so the pending check does
                    // nothing, and the selected index is dropped.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    touchFlag = flag;
                    dismissBuoys();
                    return super.onTouchEvent(event);
                }

                return  true;
            }else {
                // Within the same slot, drag mode still holds the parent off; otherwise the event
                // goes to the default handling.
                if (flag){
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return  true;
                }else {
                    return  super.onTouchEvent(event);
                }
            }

        } else {

            // Any other action, such as ACTION_UP or ACTION_CANCEL, ends the gesture; both flags
            // are cleared before dismissBuoys so that the tooltip is always hidden on release.
            getParent().requestDisallowInterceptTouchEvent(false);
            flag = false;
            touchFlag = false;
            dismissBuoys();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Maps a slot index and a value to pixels. x is the slot center, leftWidth + itemWidth / 2 +
     * itemPadding + pitch * index. y counts down from the plot top by (210 - value) units after
     * the value is clamped to 0..210; with itemHeight 2 and value 60, y is topHeight + buoysHeigh
     * + 300.
     */
    private Point getPoint(int index, int value){
        Point point = new Point();
        point.x = (int) (leftWidth + (itemWidth / 2f + itemPadding) + ((itemWidth + itemPadding * 2) * index));
        if (value > 210){
            value = 210;
        } else if (value < 0){
            value = 0;
        }
        point.y = (int) (topHeight + buoysHeigh + (210 - value) * itemHeight);
        return point;
    }

    /**
     * Holds the view through a WeakReference so that a callback still queued by postDelayed does
     * not keep a strong reference to it; if the view has been collected, run does nothing.
     */
    private static class MyRunnable implements Runnable{

        private final WeakReference<CareAvgHrvMonthView> reference ;

        MyRunnable(CareAvgHrvMonthView careAvgHrvMonthView){
            this.reference = new WeakReference<>(careAvgHrvMonthView);
        }

        @Override
        public void run() {
            CareAvgHrvMonthView careAvgHrvMonthView = reference.get();
            if (careAvgHrvMonthView != null){
                careAvgHrvMonthView.checkMove();
            }
        }
    }
}
