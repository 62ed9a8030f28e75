/*
 * Draws a centered row of dot indicators for a ViewPager and highlights one dot for the current
 * page. setViewPager reads the page count and current item, registers this view as the pager's
 * page-change listener and triggers a redraw. The three listener callbacks update the shared
 * position fields and invalidate, and onDraw turns those fields into circle positions. While the
 * user drags, the highlight slides with the scroll offset; otherwise it sits on the last selected
 * page. Each callback is also passed on to the optional listener set through setListener.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.eltavel.fitup.R;
import com.eltavel.fitup.utils.ScreenUtil;

public class CirclePagerIndicator extends View implements ViewPager.OnPageChangeListener{

    private Context context;
    private Paint bgPaint, indPaint;
    private float radius;
    private float width, height;

    private ViewPager viewPager;
    /**
     * Read once in setViewPager, so the number of dots follows later adapter changes only if
     * setViewPager is called again.
     */
    private int count;
    private float itemPadding;
    private float offset;
    /**
     * True only from the start of a drag until the scroll settles or goes idle; it chooses which
     * position onDraw uses for the highlight.
     */
    private boolean snapStatus;
    /**
     * Page to the left of the visible scroll position, taken from onPageScrolled and combined with
     * offset while dragging.
     */
    private int snapPos;
    private int curPos;

    private ViewPager.OnPageChangeListener listener;

    public CirclePagerIndicator(Context context) {
        super(context);

        this.context = context;
        init();
    }

    public CirclePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init();
    }

    public CirclePagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        init();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;

        // The pager must already have an adapter, or this call throws a NullPointerException.
        count = this.viewPager.getAdapter().getCount();
        curPos = this.viewPager.getCurrentItem();
        snapPos = this.viewPager.getCurrentItem();

        // Replaces any page-change listener set on the pager directly, so other code should
        // register through setListener to keep getting events.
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
        bgPaint.setColor(getResources().getColor(R.color.nor_cl_guide_ind_bg));

        indPaint = new Paint();
        indPaint.setAntiAlias(true);
        indPaint.setStyle(Paint.Style.FILL);
        indPaint.setColor(getResources().getColor(R.color.nor_cl_guide_ind_point));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec size whatever its mode, so the view fills all the space its parent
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

        // Each dot gets a slot 2*(radius+itemPadding) wide and the row is centered: with
        // radius+itemPadding of 10px, count 3 and width 100, startX is (100-60)/2 = 20 and the
        // centers fall at 30, 50 and 70.
        float startX = (width - 2 * count * (radius + itemPadding)) / 2;
        float y = height / 2;
        for (int i=0; i<count; i++) {
            canvas.drawCircle(startX + (i + 0.5f) * 2 * (radius + itemPadding), y, radius, bgPaint);
        }

        if (snapStatus) {
            // offset runs from 0 to 1 across one page, and 2*x moves the highlight by that
            // fraction of a slot: dragging from page 1 at offset 0.5 gives x = 5 and a center of
            // 20+1.5*20+10 = 60, halfway between dots 1 and 2.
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
        // During a drag the highlight follows onPageScrolled instead, so curPos changes here only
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
        // Settling and idle both end the sliding mode, and the highlight returns to curPos.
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
