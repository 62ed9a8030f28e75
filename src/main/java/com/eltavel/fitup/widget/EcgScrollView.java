/*
 * Draws a long ECG recording as one wide view meant to be scrolled horizontally. The height is
 * split into 60 small cells, and the width grows with the data at 25 cells per 250 samples. setAdc
 * stores the samples and divisor, resizes using the last measured cell size and requests a new
 * layout, and onMeasure computes the same width from the height. onDraw lays down the grid, then
 * plots up to 22500 samples as consecutive 15-second paths that share their boundary points.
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
 * Description 自定义View实现滚动效果
 */
public class EcgScrollView extends View {

    private final Context context;
    private Paint gridPaint, wideGridPaint, ecgPaint;
    private int gridColor, wideGridColor, ecgColor;
    private float width, height, padding, gridItemHeight, itemWidth, itemHeight;
    private float modulus = 200;//心电图数据除数
    private List<Integer> adcList;
    /**
     * Rebuilt on every draw, this holds the 15-second segment currently being built.
     */
    private Path ecgPath;
    private Point firstPoint = null;
    private int offsetX = 0;

    private String tag = "EcgScrollView";

    public EcgScrollView(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public EcgScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public EcgScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }


    public void setAdc(List<Integer> adcList, int modulus) {
        // Copies the samples into the view's own list, so later changes to the caller's list do
        // not affect drawing.
        this.adcList.clear();
        this.adcList.addAll(adcList);
        this.modulus = modulus;
        itemHeight = (float) (gridItemHeight / modulus);
        int adcLength = this.adcList.size();
        // gridItemHeight is 0 until the first onMeasure, so the width can only be worked out here
        // after one measure pass. The requestLayout below makes onMeasure recompute it either way.
        if (adcLength > 0 && gridItemHeight > 0) {
            int singleWidgetCount = adcLength / 250;
            // This local width counts seconds, rounded up, and shadows the pixel-width field,
            // hence this.width on the next line. For example, 600 samples is 2 full seconds plus
            // 100, so 3 seconds or 75 cells.
            int width = adcLength % 250 > 0 ? singleWidgetCount + 1 : singleWidgetCount;
            this.width = padding * 2 + width * 5 * 5 * gridItemHeight;
            // Reuses the height kept from the last measure, since only the width depends on the
            // data.
            setMeasuredDimension((int) this.width, (int) this.height);
        }
        requestLayout();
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

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EcgView);
        gridColor = typedArray.getColor(2, getResources().getColor(R.color.nor_cl_ecg_grid_color));
        wideGridColor = typedArray.getColor(3, getResources().getColor(R.color.nor_cl_ecg_wide_grid_color));
        ecgColor = typedArray.getColor(0, getResources().getColor(R.color.nor_cl_ecg_ecg_color));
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
        ecgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1.5f));
        ecgPaint.setStrokeCap(Paint.Cap.ROUND);
        ecgPaint.setPathEffect(new CornerPathEffect(20));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        height = MeasureSpec.getSize(heightMeasureSpec);
        // The 60 rows are fixed by the height; for example, 301 px high with 0.5 px padding gives
        // 5 px cells.
        gridItemHeight = (height - padding * 2) / (12 * 5);
        int adcLength = adcList.size();
        if (adcLength > 0) {
            int singleWidgetCount = adcLength / 250;
            // Same rounding as in setAdc: the local width is a count of seconds, each 25 cells
            // wide.
            int width = adcLength % 250 > 0 ? singleWidgetCount + 1 : singleWidgetCount;
            this.width = padding * 2 + width * 5 * 5 * gridItemHeight;
            setMeasuredDimension((int) this.width, (int) this.height);
        } else {
            // Here width is the pixel field, since the local from the if branch is out of scope.
            // With no data the view is 2250 cells wide, the 90 seconds that onDraw's grid and
            // sample cap cover.
            width = padding * 2 + 15 * 5 * 30 * gridItemHeight;
            setMeasuredDimension((int) width, (int) height);
        }
        // Ten samples per cell, so 250 samples fill the 25 cells of one second.
        itemWidth = gridItemHeight / 10;
        itemHeight = (float) (gridItemHeight / modulus);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The grid always spans 2250 cells, whether the data makes the view narrower or wider.
        int gridTotal = 15 * 5 * 30;
        drawGrid(canvas, gridTotal);

        int len = adcList.size();
        int index = 0;
        ecgPath = null;
        for (int i = 0; i < len; i++) {
            // 22500 samples is 2250 cells × 10, so samples past the fixed 90-second grid are not
            // drawn.
            if (i >= 15 * 5 * 30 * 10) {
                break;
            }

            // Segment n runs from sample n*3750 to n*3750 + 3750. index only advances at a
            // boundary, so these bounds move with it.
            int index_15s_start = index * 15 * 250;
            int index_15s_end = (index + 1) * 15 * 250;

            // x is the sample's absolute position, so the segments continue along the view instead
            // of restarting at the left.
            Point point = getPoint(i, adcList.get(i));

            // For example, with 8000 samples the paths cover 0–3750, 3750–7500 and 7500–7999, and
            // the last one is drawn after the loop.
            if (i < index_15s_end) {
                if (i == index_15s_start) {
                    ecgPath = new Path();
                    ecgPath.moveTo(point.x, point.y);
                } else {
                    ecgPath.lineTo(point.x, point.y);
                }
            } else if (i == index_15s_end) {
                // close the current 15s segment and start the next one at the same point
                ecgPath.lineTo(point.x, point.y);
                canvas.drawPath(ecgPath, ecgPaint);
                index++;
                ecgPath = new Path();
                ecgPath.moveTo(point.x, point.y);
            }
        }
        // Draws the last segment, which the boundary branch never closes. ecgPath is null only if
        // there is no sample to draw.
        if (ecgPath != null) {
            canvas.drawPath(ecgPath, ecgPaint);
        }

    }

    private Point getPoint(int x, int ecgValue) {
        Point point = new Point();
        point.x = (int) (padding + x * itemWidth);
        // Zero sits on row 30, the middle of the 60 rows, and a value equal to modulus moves the
        // point one cell up.
        point.y = (int) (padding + (modulus * 30) * itemHeight - ecgValue * itemHeight);
        return point;
    }

    private void drawGrid(Canvas canvas, int gridTotal) {
        // Thin lines skip every fifth position, which the wide pass draws. Horizontal lines run to
        // the measured width, while vertical ones stop at 2250 cells.
        for (int i = 0; i < gridTotal; i++) {
            if (i % 5 != 0)
                canvas.drawLine(padding + i * gridItemHeight, padding, padding + i * gridItemHeight, height - padding, gridPaint);
        }
        for (int i = 0; i < 61; i++) {
            if (i % 5 != 0) {
                canvas.drawLine(padding, padding + i * gridItemHeight, width - padding, padding + i * gridItemHeight, gridPaint);
            }
        }

        int wideGridTotal = gridTotal / 5;
        // 2250 / 5 = 450, giving 451 wide vertical lines. The 13 wide horizontal lines below mark
        // every fifth of the 60 rows.
        for (int i = 0; i <= wideGridTotal; i++) {
            canvas.drawLine(padding + i * 5 * gridItemHeight, padding, padding + i * 5 * gridItemHeight, height - padding, wideGridPaint);
        }
        for (int i = 0; i <= 12; i++) {
            canvas.drawLine(padding, padding + i * 5 * gridItemHeight, width - padding, padding + i * 5 * gridItemHeight, wideGridPaint);
        }
    }
}
