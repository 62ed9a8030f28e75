/*
 * Draws two labels right-aligned to the view's right edge: max formatted by parseTimer at the top,
 * and 0 near the bottom. setMax stores the value and invalidates the view.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.utils.ScreenUtil;
import com.eltavel.fitup.utils.SportMathConvetUtil;

/**
 * The value axis beside PlankStatisticsView: its highest bar's seconds at the top, 0 at the foot.
 */
public class PlankStatisticsTagView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 0, so the top label shows parseTimer(0) until setMax is called.
     */
    private int max;

    public PlankStatisticsTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.nor_cl_run_stat_text));
        paint.setTextSize(ScreenUtil.sp2px(context, 10.6f));
        paint.setTextAlign(Paint.Align.RIGHT);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Putting the baseline one text size below the top keeps the whole label inside the view.
        canvas.drawText(SportMathConvetUtil.parseTimer(max), getWidth(), paint.getTextSize(), paint);
        // The 25 dp offset equals PlankStatisticsView's bottomHeight, so the 0 label lines up with
        // the foot of the bars.
        canvas.drawText("0", getWidth(), getHeight() - ScreenUtil.dip2px(getContext(), 25), paint);
    }
}
