/*
 * Draws a centered row of dots for a ViewPager, one of them highlighted for the current page,
 * using fixed white-based colors. setViewPager reads the page count and current item, makes this
 * view the pager's page-change listener and requests a redraw. The listener callbacks then update
 * the position fields and invalidate, and onDraw places the circles from those fields. During a
 * drag the highlight moves with the scroll fraction; at other times it rests on the selected page.
 * Every callback is passed on to the optional listener from setListener.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.eltavel.fitup.utils.ScreenUtil;

public class CirclePagerIndicator2 extends View implements ViewPager.OnPageChangeListener{

    private Context context;
    private Paint bgPaint, indPaint;
    private float radius;
    private float width, height;

    private ViewPager viewPager;
    /**
     * Taken once in setViewPager, so the dots change with the adapter only if setViewPager runs
     * again.
     */
    private int count;
    private float itemPadding;
    private float offset;
    /**
     * Set while the user drags and cleared when the scroll settles or goes idle; onDraw uses it to
     * pick snapPos plus offset or curPos.
     */
    private boolean snapStatus;
    private int snapPos;
    /**
     * Last selected page, where the highlight rests when no drag is in progress.
     */
    private int curPos;

    private ViewPager.OnPageChangeListener listener;

    public CirclePagerIndicator2(Context context) {
        super(context);

        this.context = context;
        init();
    }

    public CirclePagerIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init();
    }

    public CirclePagerIndicator2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        init();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;

        // An adapter has to be attached to the pager first, or this throws a NullPointerException.
        count = this.viewPager.getAdapter().getCount();
        curPos = this.viewPager.getCurrentItem();
        snapPos = this.viewPager.getCurrentItem();

        // Any page-change listener set on the pager directly is replaced here; use setListener to
        // keep receiving events.
        this.viewPager.setOnPageChangeListener(this);

        invalidate();
    }

    public ViewPager.OnPageChangeListener getListener() {
        return listener;
    }

    public void setListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void init() {
        radius = ScreenUtil.dip2px(context, 5);
        itemPadding = ScreenUtil.dip2px(context, 5.2f);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        // Both dot colors come from fixed hex strings, not from color resources.
        bgPaint.setColor(Color.parseColor("#4dffffff"));

        indPaint = new Paint();
        indPaint.setAntiAlias(true);
        indPaint.setStyle(Paint.Style.FILL);
        indPaint.setColor(Color.parseColor("#ffffff"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec size is used whatever its mode, so the view takes all the space the parent
        // offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension((int)width, (int)height);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewPager == null) {
            return;
        }

        // Slots are 2*(radius+itemPadding) wide and the row is centered: with radius+itemPadding
        // of 10px, count 4 and width 120, startX is (120-80)/2 = 20 and the centers sit at 30, 50,
        // 70 and 90.
        float startX = (width - 2 * count * (radius + itemPadding)) / 2;
        float y = height / 2;
        for (int i=0; i<count; i++) {
            canvas.drawCircle(startX + (i + 0.5f) * 2 * (radius + itemPadding), y, radius, bgPaint);
        }

        if (snapStatus) {
            // Shifting by 2*x moves the highlight by offset slots: at snapPos 0 and offset 0.25, x
            // is 2.5 and the center is 20+10+5 = 35, a quarter of the way from dot 0 to dot 1.
            float x = offset * (radius + itemPadding);
            if (curPos < count)
                canvas.drawCircle(startX + (snapPos + 0.5f) * 2 * (radius + itemPadding) + 2 * x, y, radius, indPaint);
        } else {
            if (curPos < count)
                canvas.drawCircle(startX + (curPos + 0.5f) * 2 * (radius + itemPadding), y, radius, indPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        snapPos = position;
        offset = positionOffset;

        invalidate();

        if (listener != null)
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // While dragging, onPageScrolled drives the highlight, so the selected page is stored only
        // when no drag is in progress.
        if (!snapStatus) {
            curPos = position;
            snapPos = position;
            invalidate();
        }

        if (listener != null)
            listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the dragging state turns on sliding; settling and idle fall back to drawing at
        // curPos.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            snapStatus = true;
        } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
            snapStatus = false;
        } else {
            snapStatus = false;
        }

        if (listener != null)
            listener.onPageScrollStateChanged(state);
    }
}
