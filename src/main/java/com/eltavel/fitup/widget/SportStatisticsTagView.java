package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.utils.ScreenUtil;
import com.eltavel.fitup.utils.SportMathConvetUtil;

import java.util.Locale;

/**
 * The value axis beside SportStatisticsView: the peak of the days in view, at the height of its
 * bar, and 0 at the bars' foot. The type is the chart's: 1 distance (km, or miles unless metric),
 * 2 duration (seconds), 3 calories.
 */
public class SportStatisticsTagView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float max;
    private boolean metric = true;
    private int type = 1;

    public SportStatisticsTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.nor_cl_run_stat_text));
        paint.setTextSize(ScreenUtil.sp2px(context, 10.6f));
        paint.setTextAlign(Paint.Align.RIGHT);
    }

    public void setMax(float max, boolean metric) {
        this.max = max;
        this.metric = metric;
        invalidate();
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The chart's bars top out at its scale, the peak plus a fifth rounded up; its bars stand on
        // a 25 dp date band and reach 12.5 dp below its top.
        float bottom = getHeight() - ScreenUtil.dip2px(getContext(), 25);
        float top = ScreenUtil.dip2px(getContext(), 12.5f);
        canvas.drawText("0", getWidth(), bottom, paint);
        if (max <= 0) {
            return;
        }
        String text;
        if (type == 1) {
            text = String.format(Locale.US, "%.2f", metric ? max : SportMathConvetUtil.parseKm2Mile(max));
        } else if (type == 2) {
            text = SportMathConvetUtil.parseTimer((long) max);
        } else {
            text = String.valueOf(Math.round(max));
        }
        float y = bottom - (bottom - top) * max / (float) Math.ceil(max * 1.2f);
        canvas.drawText(text, getWidth(), y + paint.getTextSize() / 2, paint);
    }
}
