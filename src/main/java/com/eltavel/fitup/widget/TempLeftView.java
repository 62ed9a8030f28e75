/*
 * Draws the labels of a vertical temperature scale: the maximum near the top, the minimum near the
 * bottom, and a marker bitmap with the average value placed in proportion between them. Callers
 * pass Celsius values through setMaxMin. onMeasure turns the view height and the current range
 * into pixels per degree, and onDraw uses that figure to place the average. In non-metric mode the
 * labels are converted to Fahrenheit while positions still come from the Celsius values.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.utils.FloatUtil;
import com.eltavel.fitup.utils.ScreenUtil;
import com.eltavel.fitup.utils.SportMathConvetUtil;

public class TempLeftView extends View {

    private Paint paint;

    private float width;

    private float height;

    /* Max temperature (Celsius) */
    private float max = 45f;

    /* Min temperature (Celsius) */
    private float min;

    /* Top padding height */
    private float topHeight;

    /* Bottom padding height */
    private float bottomHeight;

    private Bitmap avgBitmap;

    private int textColor;

    private int avgColor;

    /* Average temperature (Celsius) */
    private float averageRate = 0f;

    /*
     * Height of one degree on the vertical scale
     * */
    private float itemHeight;

    /**
     * When true the labels show Celsius formatted by FloatUtil.parser1 with app_temp_unit. When
     * false each label is converted to Fahrenheit and shown with app_temp_unit2.
     */
    private boolean mertric;

    private final Context context;

    public TempLeftView(Context context) {
        super(context);
        this.context=context;
        init(context,null);
    }

    public TempLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init(context,attrs);
    }

    public TempLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init(context,attrs);
    }

    public void setMertric(boolean mertric) {
        this.mertric = mertric;
        invalidate();
    }

    /**
     * requestLayout is needed so onMeasure recomputes itemHeight for the new range; invalidate
     * alone would draw the average with the old scale.
     */
    public void setMaxMin(float max,float min,float avg,boolean mertric) {
        this.max = max;
        this.min = min;
        this.averageRate = avg;
        this.mertric = mertric;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        paint.setColor(textColor);
        invalidate();
    }

    private void  init(Context context,AttributeSet attrs) {
        // Attributes are read by index within the HrvLeftView styleable: 0 is the marker drawable,
        // 1 the average colour and 2 the text colour, each with a resource default.
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.HrvLeftView);
        this.textColor = a.getColor(2,getResources().getColor(R.color.nor_cl_hrv_text));
        this.avgColor = a.getColor(1,getResources().getColor(R.color.nor_cl_hr_avg));
        // The cast means a supplied marker must be a BitmapDrawable; without the attribute the
        // tag_temp resource is decoded instead.
        BitmapDrawable drawable = (BitmapDrawable) a.getDrawable(0);
        if(drawable!=null) {
            avgBitmap = drawable.getBitmap();
        } else {
            avgBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.tag_temp);
        }
        a.recycle();

        // These margins keep room for the max and min labels, whose baselines sit 4dp below the
        // top and bottom ends of the scale.
        topHeight = ScreenUtil.dip2px(context,19.0f);
        bottomHeight = ScreenUtil.dip2px(context,20.0f);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) width,(int) height);

        // For example, a 300px view with 57px and 60px margins over the default 0–45 range gives
        // 183 / 45 ≈ 4.07px per degree. If max equals min the float division gives infinity or
        // NaN, but onDraw then draws no marker, since no average lies strictly between equal
        // bounds.
        itemHeight = (height - topHeight - bottomHeight) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(mertric) {
            paint.setColor(textColor);
            paint.setTextSize(ScreenUtil.sp2px(context,10.6f));
            canvas.drawText(FloatUtil.parser1(max) +context.getString(R.string.app_temp_unit),ScreenUtil.dip2px(context,2.0f),
                    topHeight + ScreenUtil.dip2px(context,4.0f),paint);
            canvas.drawText(FloatUtil.parser1(min)+ context.getString(R.string.app_temp_unit),ScreenUtil.dip2px(context,2.0f),
                    height - bottomHeight + ScreenUtil.dip2px(context,4.0f),paint);
            // The marker is drawn only for an average strictly inside the range, so the default
            // average of 0 with min 0 shows nothing. With max 40, an average of 37 and 4px per
            // degree, the marker centre lands 12px below topHeight; half the bitmap height is
            // subtracted to centre it.
            if(averageRate>min && averageRate<max) {
                canvas.drawBitmap(avgBitmap,ScreenUtil.dip2px(context,1.0f),topHeight + (max - averageRate)* itemHeight - avgBitmap.getHeight()/2.0f,paint);
                paint.setColor(avgColor);
                paint.setTextSize(ScreenUtil.sp2px(context,8.7f));
                canvas.drawText(FloatUtil.parser1(averageRate) + "",ScreenUtil.dip2px( context,5.7f),topHeight + (max - averageRate)* itemHeight + ScreenUtil.dip2px(context,4.0f),paint);
            }
        } else {
            paint.setColor(textColor);
            paint.setTextSize(ScreenUtil.sp2px(context,10.6f));
            // Only the label text is converted here; all positions below still use the Celsius
            // values, so the layout matches the metric branch.
            canvas.drawText(SportMathConvetUtil.parseCentigrade2Fahrenheit(max)+context.getString(R.string.app_temp_unit2),
                    ScreenUtil.dip2px(context,2.0f),topHeight + ScreenUtil.dip2px(context,4.0f),paint);
            canvas.drawText(SportMathConvetUtil.parseCentigrade2Fahrenheit(min)+ context.getString(R.string.app_temp_unit2),ScreenUtil.dip2px(context,2.0f),
                    height - bottomHeight + ScreenUtil.dip2px(context,4.0f),paint);
            if(averageRate>min && averageRate<max) {
                canvas.drawBitmap(avgBitmap,ScreenUtil.dip2px(context,1.0f),topHeight + (max - averageRate)* itemHeight - avgBitmap.getHeight()/2.0f,paint);
                paint.setColor(avgColor);
                float temp = SportMathConvetUtil.parseCentigrade2Fahrenheit(averageRate);
                paint.setTextSize(ScreenUtil.sp2px(context,8.7f));
                canvas.drawText(temp + "",ScreenUtil.dip2px( context,5.7f),topHeight + (max - averageRate)* itemHeight + ScreenUtil.dip2px(context,4.0f),paint);
            }
        }
    }
}
