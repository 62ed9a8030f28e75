/*
 * Draws the target weight as a small right-aligned label on a vertical scale. The scale maps max
 * to topHeight and min to the view height minus bottomHeight. itemHeight holds the pixels per
 * weight unit and is recomputed in both onMeasure and setData. onDraw places the label only when
 * the target lies strictly inside the range.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.utils.FloatUtil;
import com.eltavel.fitup.utils.ScreenUtil;

public class WeightLeftView extends View {
    private float height;
    private final Context context;
    private float max = 75f;
    private float min = 35f;
    /**
     * Pixels per weight unit. Example: height 500, top 30, bottom 120 and a range of 75 to 35 give
     * 350 / 40 = 8.75.
     */
    private float itemHeight;
    private float topHeight;
    private float bottomHeight;
    private float width;
    private int targetColor;
    private Paint targetPaint;
    private float target = 50f;

    public WeightLeftView(Context context) {
        this(context, null, 0);
    }

    public WeightLeftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeightLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    /**
     * itemHeight uses the last measured height, so a call before the first measure is corrected
     * when onMeasure recomputes it.
     */
    public void setData(float max, float min, float target){
        this.max = max;
        this.min = min;
        this.itemHeight = (height - topHeight - bottomHeight) / (max - min);
        this.target = target;
        this.invalidate();
    }

    public void setTargetColor(int targetColor) {
        this.targetColor = targetColor;
        this.targetPaint.setColor(targetColor);
        this.invalidate();
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeightLeftView);
        this.targetColor = typedArray.getColor(0, getResources().getColor(R.color.nor_cl_weight_stat_target));
        typedArray.recycle();

        topHeight = ScreenUtil.dip2px(context, 10f);
        bottomHeight = ScreenUtil.dip2px(context, 40f);

        this.targetPaint = new Paint();
        targetPaint.setAntiAlias(true);
        targetPaint.setColor(targetColor);
        targetPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension((int) width, (int) height);

        this.itemHeight = (height - topHeight - bottomHeight) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The strict bounds leave the label off at exactly min or max. They also skip drawing when
        // max equals min, where itemHeight would be infinite.
        if(target > min && target < max){
            //画目标数据
            String tt = "" + FloatUtil.parser1Round(target);
            // y = topHeight + (max − target) × itemHeight, plus 4 dp to shift the baseline.
            // Example: a target of 50 with the numbers above gives 30 + 25 × 8.75 = 248.75. The x
            // of width minus the text width right-aligns the label to the view edge.
            canvas.drawText(tt, width - targetPaint.measureText(tt), topHeight + (max - target) * itemHeight + ScreenUtil.dip2px(context, 4f), targetPaint);

        }
    }
}
