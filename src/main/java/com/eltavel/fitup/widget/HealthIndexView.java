/*
 * Draws a horizontal 0–100 scale bar with rounded ends, split into three colored segments at 40
 * and 60, with number labels in a band below it. The constructor reads the text color from layout
 * attributes and builds one paint for the bar and one for the text. onMeasure stores the size and
 * the per-unit width, and onDraw relies on both, so it needs a measure pass first.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.utils.ScreenUtil;

/**
 * @ClassName: HealthIndexView
 * @Description: 健康指数
 */
public class HealthIndexView extends View {

    private Paint paint;
    /**
     * Half the bar thickness: the bar paint's stroke is twice this, and the end caps are circles
     * of this radius.
     */
    private float radius;

    //边界文本
    private float bottomHeight;//底部文本区域的高度
    private int textColor;//文本颜色
    private Paint textPaint;
    private final Context context;

    //每一份的宽度
    private float itemWidth;
    private float width;
    private float height;

    public HealthIndexView(Context context) {
        this(context, null, 0);
    }

    public HealthIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    /**
     * 设置文本的颜色
     *
     * @param textColor
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    /**
     * 初始化数据
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HealthIndexView);
        // Index 0 is the first attribute of the HealthIndexView styleable; the resource color is
        // used when the layout does not set it.
        textColor = typedArray.getColor(0, getResources().getColor(R.color.nor_cl_hrv_index_thumb));
        typedArray.recycle();
        //边界半径
        radius = ScreenUtil.dip2px(context, 4);
        //底部
        bottomHeight = ScreenUtil.sp2px(context, 30);

        //画边界线的笔
        paint = new Paint();
        paint.setAntiAlias(true); // 消除锯齿
        paint.setStyle(Paint.Style.FILL);// 设置实心
        // The stroke width equals the cap diameter, so the line's thickness matches the end
        // circles.
        paint.setStrokeWidth(radius * 2);
        //画字体的笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true); // 消除锯齿
        textPaint.setColor(textColor);
        textPaint.setTextSize(ScreenUtil.sp2px(context, 12.5f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec size whatever the mode, so wrap_content fills all the space it is
        // offered.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) width, (int) height);
        //两端圆之间的宽度分成100份，每一份的宽度
        itemWidth = (width - radius * 2) / 100;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor("#f14e3d"));
        // The bar runs at the vertical center of the area above the label band; this circle covers
        // the line's square left end.
        canvas.drawCircle(radius, (height - bottomHeight) / 2, radius, paint);
        canvas.drawLine(radius, (height - bottomHeight) / 2, radius + itemWidth * 40, (height - bottomHeight) / 2, paint);

        paint.setColor(Color.parseColor("#fbba14"));
        canvas.drawLine(radius + itemWidth * 40, (height - bottomHeight) / 2, radius + itemWidth * 60, (height - bottomHeight) / 2, paint);

        paint.setColor(Color.parseColor("#54bc28"));
        canvas.drawLine(radius + itemWidth * 60, (height - bottomHeight) / 2, width - radius, (height - bottomHeight) / 2, paint);
        // The right cap takes the last segment's color.
        canvas.drawCircle(width - radius, (height - bottomHeight) / 2, radius, paint);

        // Labels share a baseline 8dp above the bottom, inside the label band.
        canvas.drawText("0", 0, height - ScreenUtil.dip2px(context, 8), textPaint);
        // Subtracting half the text width centers the label on its tick.
        canvas.drawText("40", radius + itemWidth * 40 - textPaint.measureText("40") / 2, height - ScreenUtil.dip2px(context, 8), textPaint);
        canvas.drawText("60", radius + itemWidth * 60 - textPaint.measureText("60") / 2, height - ScreenUtil.dip2px(context, 8), textPaint);
        // Right-aligned to the view edge so the last label stays inside the view.
        canvas.drawText("100", width - textPaint.measureText("100"), height - ScreenUtil.dip2px(context, 8), textPaint);

    }

}
