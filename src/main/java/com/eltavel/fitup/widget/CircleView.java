/*
 * Animates rings that grow and fade around a solid center circle, or draws a static set of
 * translucent rings when not running. start sets runFlag and runs a callback that reposts itself,
 * adding a new Circle at most once every speed milliseconds. onDraw draws each Circle with a
 * radius and alpha taken from its age, removes those older than duration, and redraws every 20 ms
 * while any remain. stop only clears the flag, so the callback chain ends on its next run, and
 * release also removes the pending callback.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.eltavel.fitup.R;
import com.eltavel.fitup.utils.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CircleView extends View {

    private Context context;

    private Paint paint;
    private int circleColor;
    private float centerX;
    private float centerY;

    /**
     * Time the last ring was added; it starts at 0, so the first newCircle call always adds one.
     */
    private long lastTime;
    private float minRadius;
    private float maxRadius;
    private long duration;
    /**
     * Minimum gap in milliseconds between new rings, and also the delay before the spawning
     * callback runs again.
     */
    private long speed;
    private Interpolator interpolator;
    private List<Circle> circles;
    private MyRunnable runnable;
    private boolean runFlag;

    public CircleView(Context context) {
        super(context);

        this.context = context;
        init(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init(context, attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        init(context, attrs);
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        paint.setColor(circleColor);
        invalidate();
    }

    /**
     * Nothing is invalidated here, so the new radius shows on the next draw.
     */
    public void setMinRadius(float minRadius) {
        this.minRadius = minRadius;
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void release() {
        if (runnable != null) {
            removeCallbacks(runnable);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // Index 0 of the styleable is read as the ring color, with the color resource used when
        // the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleView);

        circleColor = typedArray.getColor(0, getResources().getColor(R.color.nor_cl_rate_circle));

        typedArray.recycle();

        // minRadius is the size of the solid center circle and the starting radius of every ring;
        // maxRadius is where rings end.
        minRadius = ScreenUtil.dip2px(context, 168.3f) / 2;
        maxRadius = ScreenUtil.dip2px(context, 230.7f) / 2;
        duration = 2000;
        speed = 500;
        interpolator = new LinearInterpolator();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleColor);

        circles = new ArrayList<>();

        runnable = new MyRunnable(this);
    }

    private void checkMove() {
        // Once runFlag is cleared nothing is reposted, so the chain begun by start stops here.
        if (runFlag) {
            newCircle();
            postDelayed(runnable, speed);
        }
    }

    private void newCircle() {
        long curTime = System.currentTimeMillis();
        // Keeps new rings at least speed ms apart even when checkMove runs early, for example when
        // start is called while a callback is still queued.
        if (curTime - lastTime < speed)
            return;
        Circle circle = new Circle();
        circles.add(circle);
        lastTime = curTime;

        invalidate();
    }

    public void start() {
        runFlag = true;
        // Runs at once on the calling thread, so the first ring appears right away instead of
        // after the delay.
        runnable.run();
    }

    public void stop() {
        runFlag = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float width = MeasureSpec.getSize(widthMeasureSpec);
        float height = MeasureSpec.getSize(heightMeasureSpec);
        // The center comes from the spec sizes, not from the measured size chosen by super.
        centerX = width / 2;
        centerY = height / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (runFlag) {
            paint.setAlpha(255);
            canvas.drawCircle(centerX, centerY, minRadius, paint);
            if (circles != null && circles.size() > 0) {
                Iterator<Circle> iterator = circles.iterator();
                while (iterator.hasNext()) {
                    Circle circle = iterator.next();

                    // Rings last for duration ms, 2000 by default; older ones are removed through
                    // the iterator so the list can change during the loop.
                    if (System.currentTimeMillis() - circle.createTime < duration) {
                        paint.setAlpha(circle.getAlpha());
                        canvas.drawCircle(centerX, centerY, circle.getRadius(), paint);
                    } else {
                        iterator.remove();
                    }
                }

                // Redraws every 20 ms only while rings exist; once the list is empty, drawing
                // waits until newCircle invalidates again.
                if (circles.size() > 0)
                    postInvalidateDelayed(20);
            }
        } else {
            // 中心点
            paint.setAlpha(255);
            canvas.drawCircle(centerX, centerY, minRadius, paint);

            // 内部渐变圈
            for (int i=0; i<4; i++) {
                // Alphas step through 127, 102, 76 and 51 and radii through 0, 25, 50 and 75
                // percent of the way from minRadius to maxRadius, so the first ring covers the
                // center circle again.
                paint.setAlpha((int) ((0.5 - 0.1 * i) * 255));
                float radius = minRadius + (maxRadius - minRadius) * (i * 0.25f);
                canvas.drawCircle(centerX, centerY, radius, paint);
            }
        }
    }

    private class Circle {

        private long createTime;

        public Circle() {
            createTime = System.currentTimeMillis();
        }

        public float getRadius() {
            // Progress is age divided by duration, so growth is linear: after 1000 ms of 2000 the
            // radius is halfway between minRadius and maxRadius.
            float progress = (System.currentTimeMillis() - createTime) * 1.0f / duration;
            return minRadius + progress * (maxRadius - minRadius);
        }

        public int getAlpha() {
            float progress = (System.currentTimeMillis() - createTime) * 1.0f / duration;
            // Alpha starts at half opacity and falls to zero; at progress 0.5 the linear
            // interpolator gives (1-0.5)*255*0.5 = 63.75, cast to 63.
            return (int) ((1 - interpolator.getInterpolation(progress)) * 255 * 0.5);
        }
    }

    private static class MyRunnable implements Runnable {

        /**
         * The weak reference lets the view be garbage-collected while a callback is still queued;
         * run then returns without reposting and the chain ends.
         */
        private final WeakReference<CircleView> reference;

        MyRunnable(CircleView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            CircleView view = reference.get();
            if (view == null)
                return;
            view.checkMove();
        }
    }
}
