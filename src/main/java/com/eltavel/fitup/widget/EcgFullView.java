/*
 * Draws one 15-second page of ECG samples over a paper-style grid, sized so the view's width holds
 * 375 small cells and each small cell holds ten samples, which gives 250 samples per second. A
 * caller passes the whole sample list, a page number and a divisor to setAdc. onMeasure derives
 * the cell size from the width. onDraw then draws the grid, the page's slice of samples as one
 * path, and a strip of second labels under the grid. The color setters only swap a paint color and
 * redraw.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 心电图View(全屏)
 */

public class EcgFullView extends View {

    /**
     * Kept so drawSeconds can convert its dp label offsets to pixels.
     */
    private final Context context;
    private Paint bgPaint, gridPaint, wideGridPaint, ecgPaint, ecgTextPaint;
    private int gridColor, wideGridColor, ecgColor, ecgTextColor;
    /**
     * All sizes are in pixels: gridItemHeight is the side of one small square cell, itemWidth is
     * the horizontal step per sample, and itemHeight is the pixels per unit of sample value.
     */
    private float width, height, padding, gridItemHeight, itemWidth, itemHeight;
    private float modulus = 200;//心电图数据除数
    private List<Integer> adcList;

    /**
     * Zero-based page number. Page n covers samples n*3750 up to but not including (n+1)*3750, and
     * its labels start at n*15 seconds.
     */
    private int index = 0;

    public EcgFullView(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public EcgFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public EcgFullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }


    /**
     * 设置Ecg数据
     *
     * @param adcList 数值列表
     * @param index   当前页码
     * @param modulus 除数
     */
    public void setAdc(List<Integer> adcList, int index, int modulus) {
        // Copies the samples into the view's own list, so later adds or removes on the caller's
        // list do not change what is drawn.
        this.adcList.clear();
        this.adcList.addAll(adcList);
        this.index = index;
        this.modulus = modulus;
        // A value equal to modulus spans one small cell; for example, with modulus 200 and 10 px
        // cells, itemHeight is 0.05 px per unit. Before the first measure gridItemHeight is 0, and
        // onMeasure then recomputes this from the stored modulus.
        itemHeight = (float) (gridItemHeight / modulus);
        this.invalidate();
    }

    /**
     * 设置网格颜色
     *
     * @param gridColor 颜色
     */
    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
        gridPaint.setColor(gridColor);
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
     * @param ecgTextColor 颜色
     */
    public void setEcgTextColor(int ecgTextColor) {
        this.ecgTextColor = ecgTextColor;
        ecgTextPaint.setColor(ecgTextColor);
        this.invalidate();
    }

    private void init(Context context, AttributeSet attrs) {
        // Colors are read by position in the EcgView styleable: 0 is the curve, 1 the text, 2 the
        // thin grid and 3 the wide grid. Reordering that styleable changes which color goes where.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EcgView);
        gridColor = typedArray.getColor(2, getResources().getColor(R.color.nor_cl_ecg_grid_color));
        wideGridColor = typedArray.getColor(3, getResources().getColor(R.color.nor_cl_ecg_wide_grid_color));
        ecgColor = typedArray.getColor(0, getResources().getColor(R.color.nor_cl_ecg_ecg_color));
        ecgTextColor = typedArray.getColor(1, getResources().getColor(R.color.nor_cl_ecg_ecg_text_color));
        typedArray.recycle();

        adcList = new ArrayList<>();
        padding = ScreenUtil.dip2px(context, 0.5f);

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(gridColor);
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setStrokeWidth(ScreenUtil.dip2px(context, 0.7f));

        wideGridPaint = new Paint();
        wideGridPaint.setAntiAlias(true);
        wideGridPaint.setColor(wideGridColor);
        wideGridPaint.setStyle(Paint.Style.FILL);
        wideGridPaint.setStrokeWidth(ScreenUtil.dip2px(context, 0.7f));


        ecgPaint = new Paint();
        ecgPaint.setAntiAlias(true);
        ecgPaint.setColor(ecgColor);
        ecgPaint.setStyle(Paint.Style.STROKE);
        ecgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1));
        ecgPaint.setStrokeCap(Paint.Cap.ROUND);
        // Rounds the corners between consecutive sample segments with a 20 px radius, which
        // smooths the curve.
        ecgPaint.setPathEffect(new CornerPathEffect(20));

        ecgTextPaint = new Paint();
        ecgTextPaint.setAntiAlias(true);
        ecgTextPaint.setColor(ecgTextColor);
        ecgTextPaint.setTextSize(ScreenUtil.sp2px(context, 10));

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        // This white fill is used by drawSeconds to paint the label strip under the grid.
        bgPaint.setColor(Color.parseColor("#ffffff"));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) width, (int) height);
        // 375 cells is 15 seconds × 5 wide cells × 5 small cells. For example, a 1126 px width
        // with 0.5 px padding gives 3 px cells.
        gridItemHeight = (width - padding * 2) / (15 * 5 * 5);
        // Ten samples per small cell means a page's 3750 samples exactly fill the 375 cells.
        itemWidth = gridItemHeight / 10;
        itemHeight = (float) (gridItemHeight / modulus);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int gridTotal = 15 * 5 * 5;
        // Passing 376 instead of 375 makes drawGrid include the line at the right edge as well as
        // the left.
        drawGrid(canvas, gridTotal + 1);

        Path ecgPath = new Path();
        // For example, page 2 draws samples 7500 through 11249. x restarts at 0, so every page
        // begins at the left edge.
        int index_15s_start = index * 15 * 250;
        int index_15s_end = (index + 1) * 15 * 250;

        // If the page starts past the end of the data, only the grid and labels are drawn.
        if (index_15s_start < adcList.size()) {
            int x = 0;
            for (int i = index_15s_start; i < adcList.size(); i++) {
                if (i >= index_15s_end) {
                    break;
                }

                Point point = getPoint(x, adcList.get(i));
                if (i == index_15s_start) {
                    ecgPath.moveTo(point.x, point.y);
                } else {
                    ecgPath.lineTo(point.x, point.y);
                }
                x++;
            }
            canvas.drawPath(ecgPath, ecgPaint);
        }

        // This runs after the curve so its white strip covers any part of the curve that dips
        // below the grid.
        drawSeconds(canvas, gridTotal + 1);
    }

    private Point getPoint(int x, int ecgValue) {
        Point point = new Point();
        point.x = (int) (padding + x * itemWidth);
        // Zero sits on row 20, the middle of the 40-row grid, and higher values go up. For
        // example, with modulus 200 a value of 400 lands two cells above the middle.
        point.y = (int) (padding + modulus * 20 * itemHeight - ecgValue * itemHeight);
        return point;
    }

    private void drawGrid(Canvas canvas, int total) {
        for (int i = 0; i < total; i++) {
            // Thin lines skip every fifth position because the wide pass draws those.
            if (i % 5 != 0)
                canvas.drawLine(padding + i * gridItemHeight, padding, padding + i * gridItemHeight, padding + 40 * gridItemHeight, gridPaint);
        }
        for (int i = 0; i < 41; i++) {
            if (i % 5 != 0) {
                canvas.drawLine(padding, padding + i * gridItemHeight, width - padding, padding + i * gridItemHeight, gridPaint);
            }
        }

        // 376 / 5 = 75, so 76 wide vertical lines cover 0 to 375 cells. The 9 wide horizontal
        // lines below mark every fifth of the 40 rows.
        int wideGridTotal = total / 5;
        for (int i = 0; i <= wideGridTotal; i++) {
            canvas.drawLine(padding + i * 5 * gridItemHeight, padding, padding + i * 5 * gridItemHeight, padding + 40 * gridItemHeight, wideGridPaint);
        }
        for (int i = 0; i <= 8; i++) {
            canvas.drawLine(padding, padding + i * 5 * gridItemHeight, width - padding, padding + i * 5 * gridItemHeight, wideGridPaint);
        }
    }

    private void drawSeconds(Canvas canvas, int total) {
        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.top = padding + 40 * gridItemHeight;
        rectF.right = width;
        rectF.bottom = height;
        canvas.drawRect(rectF, bgPaint);
        for (int i = 0; i <= (total / 5); i++) {
            // Only every fifth wide cell gets a tick and label, which is every 25 small cells or
            // one second. Each label sits 3 dp right of its tick and 2 dp above the 48-row mark.
            if (i % 5 == 0) {
                canvas.drawLine(padding + i * 5 * gridItemHeight, padding + 40 * gridItemHeight, padding + i * 5 * gridItemHeight, padding + 48 * gridItemHeight, wideGridPaint);
                int j = i / 5;
                // The sixteenth tick, at the right edge, gets no label, so a page shows 0s to 14s
                // offset by the page start.
                if (j != 15)
                    canvas.drawText((index * 15) + j + "s", padding + i * 5 * gridItemHeight + ScreenUtil.dip2px(context, 3f), padding + 48 * gridItemHeight - ScreenUtil.dip2px(context, 2f), ecgTextPaint);
            }
        }
    }
}
