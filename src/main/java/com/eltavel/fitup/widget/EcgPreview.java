/*
 * Draws a compact ECG strip whose height is split into 40 small cells, with each cell holding ten
 * samples across. Behind the curve it draws only vertical second lines, every 25 cells. setAdc
 * stores the samples and divisor, and onSizeChanged derives the cell size from the height. onDraw
 * then either plots the samples from the left edge, after skipping leading zeros, or shows a
 * centered no-data message when the list is empty.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 心电图预览View
 */

public class EcgPreview extends View {

    private final Context context;
    private Paint wideGridPaint, ecgPaint, textPaint;
    private int wideGridColor, ecgColor, textColor;
    private float width, height, padding, gridItemHeight, itemWidth, itemHeight;
    private float modulus = 200;//心电图数据除数
    private List<Integer> adcList;

    public EcgPreview(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public EcgPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public EcgPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }


    /**
     * Copies the samples into the view's own list and recomputes itemHeight so a value equal to
     * modulus spans one cell. onSizeChanged repeats this once a size is known.
     */
    public void setAdc(List<Integer> adcList, int modulus) {
        this.adcList.clear();
        this.adcList.addAll(adcList);
        this.modulus = modulus;
        itemHeight = gridItemHeight / modulus;
        this.invalidate();
    }

    /**
     * 设置粗网格颜色
     *
     * @param wideGridColor 颜色
     */
    public void setWideGridColor(int wideGridColor) {
        this.wideGridColor = wideGridColor;
        wideGridPaint.setColor(wideGridColor);
        this.invalidate();
    }

    /**
     * 设置曲线颜色
     *
     * @param ecgColor 颜色
     */
    public void setEcgColor(int ecgColor) {
        this.ecgColor = ecgColor;
        ecgPaint.setColor(ecgColor);
        this.invalidate();
    }

    /**
     * 设置文字颜色
     *
     * @param textColor 颜色
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        this.invalidate();
    }

    private void init(Context context, AttributeSet attrs) {
        // Colors are read by position in the EcgPreview styleable: 0 is the curve, 1 the grid and
        // 2 the text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EcgPreview);
        textColor = typedArray.getColor(2, getResources().getColor(R.color.nor_cl_ecg_preview_text));
        wideGridColor = typedArray.getColor(1, getResources().getColor(R.color.nor_cl_ecg_preview_grid));
        ecgColor = typedArray.getColor(0, getResources().getColor(R.color.nor_cl_ecg_ecg_color));
        typedArray.recycle();

        adcList = new ArrayList<>();
        padding = ScreenUtil.dip2px(context, 0.5f);

        wideGridPaint = new Paint();
        wideGridPaint.setAntiAlias(true);
        wideGridPaint.setColor(wideGridColor);
        wideGridPaint.setStyle(Paint.Style.FILL);
        wideGridPaint.setStrokeWidth(ScreenUtil.dip2px(context, 0.7f));


        ecgPaint = new Paint();
        ecgPaint.setAntiAlias(true);
        ecgPaint.setColor(ecgColor);
        ecgPaint.setStyle(Paint.Style.STROKE);
        ecgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1.5f));
        ecgPaint.setStrokeCap(Paint.Cap.ROUND);
        ecgPaint.setPathEffect(new CornerPathEffect(20));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(ScreenUtil.sp2px(context, 23.1f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) width, (int) height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The 40 rows are fixed, so cell size follows the height only, and the width then decides
        // how many cells fit. For example, a 201 px height with 0.5 px padding gives 5 px cells.
        gridItemHeight = (h - padding * 2) / (8 * 5);
        itemWidth = gridItemHeight / 10;
        itemHeight = gridItemHeight / modulus;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Counts the whole cells across the width, truncating any remainder; for example, 503 px
        // wide with 5 px cells gives 100.
        int gridTotal = (int) ((width - padding * 2) / gridItemHeight);
        drawGrid(canvas, gridTotal);

        if (adcList != null && adcList.size() > 0) {
            Path ecgPath = new Path();
            int x = 0;
            for (int i = 0; i < adcList.size(); i++) {
                int ecgValue = adcList.get(i).intValue();
                // The cap counts drawn points, not list positions, so skipped zeros do not use it
                // up. With 100 cells it allows x up to 5000.
                if (x > gridTotal * 50) {
                    break;
                }

                // x stays 0 until the first point is placed, so this branch both skips zeros and
                // opens the path with moveTo.
                if (x == 0) {
                    // leading zero samples are skipped until the first real value
                    if (ecgValue == 0) {
                        continue;
                    }

                    Point point = getPoint(x, ecgValue);
                    ecgPath.moveTo(point.x, point.y);
                } else {
                    Point point = getPoint(x, ecgValue);
                    ecgPath.lineTo(point.x, point.y);
                }
                x++;
            }
            // If every sample is zero, the path is empty and nothing is drawn, and the no-data
            // text does not appear either.
            canvas.drawPath(ecgPath, ecgPaint);
        } else {
            String noEcg = context.getResources().getString(R.string.app_no_ecg_data);
            float textWidth = textPaint.measureText(noEcg);
            // Centers the text horizontally; the baseline is dropped 7 dp below the middle so the
            // glyphs sit near the vertical center.
            canvas.drawText(noEcg, width / 2 - textWidth / 2,
                    height / 2 + ScreenUtil.dip2px(context, 7f), textPaint);
        }
    }

    private Point getPoint(int x, int ecgValue) {
        Point point = new Point();
        point.x = (int) (padding + x * itemWidth);
        // As in the full view, zero sits on row 20, the middle of the 40 rows, and a value equal
        // to modulus moves the point one cell up.
        point.y = (int) (padding + modulus * 20 * itemHeight - ecgValue * itemHeight);
        return point;
    }

    private void drawGrid(Canvas canvas, int gridTotal) {
        // The loop starts at 1, so no line is drawn at the left edge. For example, 100 cells give
        // lines at 25, 50, 75 and 100 cells, one per 250 samples.
        for (int i = 1; i <= gridTotal / 25; i++) {
            canvas.drawLine(padding + i * 25 * gridItemHeight, padding, padding + i * 25 * gridItemHeight, height - padding, wideGridPaint);
        }
    }
}
