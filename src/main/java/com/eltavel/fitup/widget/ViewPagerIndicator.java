/*
 * Page indicator for a ViewPager, drawn as a row of dots with a rounded pill over the current
 * page. setViewPager reads the page count and current item and registers this view as the pager's
 * page-change listener. The scroll callbacks then update the position fields that onDraw uses.
 * While the user drags, the pill follows the scroll offset between dots, and otherwise it sits on
 * the selected page. Every callback is also forwarded to an optional listener set through
 * setListener.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.eltavel.fitup.R;
import com.eltavel.fitup.utils.ScreenUtil;

public class ViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {
    private int count;
    private Paint bgPaint;
    private Paint indPaint;
    private float width;
    private float height;
    private ViewPager viewPager;
    private float radius;
    private int curPos;
    private float offset;
    /**
     * True only while the pager reports SCROLL_STATE_DRAGGING. It picks whether onDraw uses
     * snapPos plus offset or curPos.
     */
    private boolean snapStatus;
    private int snapPos;
    private float itemPadding;
    private float posWidth;
    private ViewPager.OnPageChangeListener listener;
    private int bgColor;
    private int ftColor;

    public ViewPagerIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        bgPaint.setColor(bgColor);
        this.invalidate();
    }

    public void setFtColor(int ftColor) {
        this.ftColor = ftColor;
        indPaint.setColor(ftColor);
        this.invalidate();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * The pager must already have an adapter, since its count is read here once. Later adapter
     * changes are not picked up. setOnPageChangeListener holds a single listener and replaces any
     * existing one, so other code should use setListener to keep receiving events.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.count = this.viewPager.getAdapter().getCount();
        this.curPos = this.viewPager.getCurrentItem();
        this.snapPos = this.viewPager.getCurrentItem();
        this.viewPager.setOnPageChangeListener(this);
        this.invalidate();
    }

    public ViewPager.OnPageChangeListener getListener() {
        return listener;
    }

    public void setListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        // Indices 0 and 1 are the positions of the two colours in the styleable array. The app
        // colour resources are used when they are unset.
        this.bgColor = typedArray.getColor(0, getResources().getColor(R.color.nor_cl_sport_ind_bg));
        this.ftColor = typedArray.getColor(1, getResources().getColor(R.color.nor_cl_sport_ind_point));
        typedArray.recycle();

        this.radius = ScreenUtil.dip2px(context, 2.4f);
        this.itemPadding = ScreenUtil.dip2px(context, 15.5f);
        this.posWidth = ScreenUtil.dip2px(context, 11f);

        this.bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(bgColor);

        this.indPaint = new Paint();
        indPaint.setAntiAlias(true);
        indPaint.setStyle(Paint.Style.FILL);
        indPaint.setColor(ftColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is not called, so setMeasuredDimension is required. It takes the spec
        // sizes as given, including for wrap_content.
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension((int) width, (int) height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.viewPager == null) {
            return;
        }
        // Dots are spaced radius + itemPadding apart, and dot i sits at startX plus that step
        // times (i + 1). Example: width 400, radius 5 and itemPadding 45 give a step of 50. With 3
        // pages, startX is 100 and the dots fall at 150, 200 and 250.
        float startX = (width - (radius + itemPadding) * count * 2) / 2 + itemPadding + radius;
        float startY = height / 2;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + (radius + itemPadding) * (i + 1), startY, radius, bgPaint);
        }

        if (snapStatus) {
            // The offset is a fraction of one step. Example: snapPos 0 and offset 0.5 with the
            // layout above put the pill centre at 175, halfway between the first two dots.
            float os = offset * (radius + itemPadding);
            // The check compares curPos even though this branch positions the pill by snapPos.
            if (this.curPos < count) {
                RectF rectF1 = new RectF(startX + (radius + itemPadding) * (snapPos + 1) - posWidth / 2 + os, startY - radius,
                        startX + (radius + itemPadding) * (snapPos + 1) + posWidth / 2 + os, startY + radius);
                canvas.drawRoundRect(rectF1, radius, radius, indPaint);
            }

        } else {
            if (this.curPos < count) {
                RectF rectF2 = new RectF(startX + (radius + itemPadding) * (curPos + 1) - posWidth / 2,
                        startY - radius, startX + (radius + itemPadding) * (curPos + 1) + posWidth / 2, startY + radius);
                canvas.drawRoundRect(rectF2, radius, radius, indPaint);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The drag position is always recorded, but it only moves the pill while snapStatus is
        // true.
        this.snapPos = position;
        this.offset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A selection reported during a drag leaves curPos unchanged. Settling or idle states
        // clear snapStatus, so the pill then returns to curPos.
        if (!snapStatus) {
            this.curPos = position;
            this.snapPos = position;
            invalidate();
        }

        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            this.snapStatus = true;
        } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
            this.snapStatus = false;
        } else {
            this.snapStatus = false;
        }

        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
