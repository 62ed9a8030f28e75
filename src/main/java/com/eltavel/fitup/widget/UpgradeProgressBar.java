/*
 * Draws a horizontal upgrade progress track with a circular thumb and a percentage label above it.
 * A background line spans the track and a foreground line runs from its start to the current
 * progress. The thumb is an outer ring in the foreground colour with an inner disc in the inner
 * colour. Colours come from styled attributes with resource defaults and can be changed through
 * setters. setProgress and those setters only store values and invalidate, and onDraw derives all
 * geometry from the measured width.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.utils.ScreenUtil;

public class UpgradeProgressBar extends View {
    /**
     * The divisor for progress, so cur maps from 0 to 100 across the usable track width.
     */
    private final int total = 100;
    private final Context context;
    private float topHeight;
    private Paint bgPaint;
    private Paint starkPaint;
    private Paint thumbPaint;

    private float thumbRadius;
    private int bgColor;
    private int ftColor;
    private int inColor;
    private float padding;
    private float width;

    private int cur = 0;
    private Paint textPaint;
    private int textColor;

    public UpgradeProgressBar(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public UpgradeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public UpgradeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        bgPaint.setColor(bgColor);
        this.invalidate();
    }

    public void setFtColor(int ftColor) {
        this.ftColor = ftColor;
        starkPaint.setColor(ftColor);
        this.invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        this.invalidate();
    }

    /**
     * No paint is updated here because thumbPaint's colour is reassigned from this field on every
     * draw.
     */
    public void setInColor(int inColor) {
        this.inColor = inColor;
        this.invalidate();
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes not set in XML fall back to the app colour resources. The TypedArray is
        // recycled once all four colours are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UpgradeProgressBar);
        this.textColor = typedArray.getColor(R.styleable.UpgradeProgressBar_upgradeTextColor, getResources().getColor(R.color.nor_cl_setting_upgrade_text));
        this.bgColor = typedArray.getColor(R.styleable.UpgradeProgressBar_upgradeBgColor, getResources().getColor(R.color.nor_cl_setting_upgrade_bg));
        this.ftColor = typedArray.getColor(R.styleable.UpgradeProgressBar_upgradeFtColor, getResources().getColor(R.color.nor_cl_setting_upgrade_ft));
        this.inColor = typedArray.getColor(R.styleable.UpgradeProgressBar_upgradeInColor, getResources().getColor(R.color.nor_cl_setting_upgrade_in));
        typedArray.recycle();

        this.topHeight = ScreenUtil.dip2px(context, 30f);
        this.padding = ScreenUtil.dip2px(context, 10f);
        this.thumbRadius = ScreenUtil.dip2px(context, 12.2f);

        this.bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);
        bgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 8.4f));
        bgPaint.setStrokeCap(Paint.Cap.ROUND);

        this.starkPaint = new Paint();
        starkPaint.setAntiAlias(true);
        starkPaint.setColor(ftColor);
        starkPaint.setStrokeWidth(ScreenUtil.dip2px(context, 8.4f));
        starkPaint.setStrokeCap(Paint.Cap.ROUND);

        this.thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);

        this.textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(ScreenUtil.sp2px(context, 14.5f));
    }

    public void setProgress(int progress) {
        // Out-of-range values are ignored and the previous progress stays.
        if (progress < 0 || progress > 100) {
            return;
        }
        this.cur = progress;
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width is kept for drawing; the height is left to super's measurement.
        width = MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both line ends are inset by padding plus the thumb radius, so the thumb never overhangs
        // the view at 0 or 100. The y of topHeight + thumbRadius leaves room above for the label.
        canvas.drawLine(padding + thumbRadius, topHeight + thumbRadius,
                width - padding - thumbRadius, topHeight + thumbRadius, bgPaint);

        // The progress x is padding + thumbRadius + cur × usable / 100. Example: width 1000,
        // padding 30 and thumbRadius 36 give a usable 868. cur 50 then gives x = 66 + 434 = 500.
        canvas.drawLine(padding + thumbRadius, topHeight + thumbRadius,
                padding + thumbRadius + (cur * (width - padding * 2 - thumbRadius * 2) / total), topHeight + thumbRadius, starkPaint);

        // One paint is reused for both thumb circles, so its colour must be set right before each
        // draw call.
        thumbPaint.setColor(ftColor);
        canvas.drawCircle(padding + thumbRadius + (cur * (width - padding * 2 - thumbRadius * 2) / total), topHeight + thumbRadius, thumbRadius, thumbPaint);
        thumbPaint.setColor(inColor);
        canvas.drawCircle(padding + thumbRadius + (cur * (width - padding * 2 - thumbRadius * 2) / total), topHeight + thumbRadius,
                thumbRadius - ScreenUtil.dip2px(context, 4f), thumbPaint);

        // The label is the prefix string, the number and the suffix string. It is centred on the
        // thumb's x, with its baseline 25 dp from the top.
        String text = context.getString(R.string.app_percent_pre) + cur + context.getString(R.string.app_percent_suf);
        canvas.drawText(text, padding + thumbRadius + (cur * (width - padding * 2 - thumbRadius * 2) / total) -
                textPaint.measureText(text) / 2, ScreenUtil.dip2px(context, 25f), textPaint);
    }
}
