/*
 * Draws a route as a connected line through a list of pixel points, with start and finish marker
 * bitmaps. Every point is shifted up by a fixed 200 dp before drawing. setPoints stores the list
 * reference and triggers onDraw, which builds a fresh path each time.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.utils.ScreenUtil;

import java.util.List;

public class TrailPathView extends View {
    private final Context context;
    private List<Point> points;
    private Paint linePaint;
    private Paint markPaint;
    private Bitmap begin;
    private Bitmap end;
    private float width;
    private float height;

    public TrailPathView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TrailPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TrailPathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        this.linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(10.0f);
        linePaint.setColor(Color.parseColor("#4fe0c7"));

        this.markPaint = new Paint();
        markPaint.setAntiAlias(true);
        begin = BitmapFactory.decodeResource(context.getResources(), R.drawable.movement_icon_begin_1);
        end = BitmapFactory.decodeResource(context.getResources(), R.drawable.movement_icon_over_1);
    }

    /**
     * Only the reference is stored, so later changes to the same list appear on the next redraw.
     */
    public void setPoints(List<Point> points) {
        this.points = points;
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes override super's result, so wrap_content takes the full available size.
        // An UNSPECIFIED spec can give zero.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension((int) width, (int) height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no points there is nothing to draw, and the marker code below would fail on get(0).
        if (points == null || points.size() == 0) {
            return;
        }
        Path path = new Path();
        int off = ScreenUtil.dip2px(context, 200f);
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            if (i == 0) {
                // Dividing by 1f turns the int coordinates into floats. The first point starts the
                // path and each later one adds a straight segment.
                path.moveTo(point.x / 1f, point.y / 1f - off);
            } else {
                path.lineTo(point.x / 1f, point.y / 1f - off);
            }
        }
        canvas.drawPath(path, linePaint);
        // Each marker is anchored by its bottom centre. Example: point (100, 900), offset 600 px
        // and a 40×50 bitmap give a top-left of (80, 250), so the bitmap sits above (100, 300). A
        // single point draws both markers at the same spot.
        canvas.drawBitmap(begin, points.get(0).x / 1f - begin.getWidth() / 2f,
                points.get(0).y / 1f - off - begin.getHeight(), markPaint);
        canvas.drawBitmap(end, points.get(points.size() - 1).x / 1f - end.getWidth() / 2f,
                points.get(points.size() - 1).y / 1f - off - end.getHeight(), markPaint);
    }
}
