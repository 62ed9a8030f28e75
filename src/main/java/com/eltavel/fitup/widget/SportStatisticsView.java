/*
 * Draws a horizontally scrollable column chart of SportStatisticsBean entries, with each entry's
 * distance, duration or calories shown as a round-capped bar above its date label. setData stores
 * the list, can preselect the last entry, and half a second later widens the view to fit all
 * columns, scrolls to the end and calls measureMax. measureMax scales the chart to the largest
 * value among the columns on screen and animates the field max through setMax, so every redraw
 * recomputes bar heights. Touch handling tells a tap from a drag: a delayed MyRunnable applies the
 * tapped column only if touchFlag is still set, and any move into another column clears that flag
 * and scrolls instead.
 */
package com.eltavel.fitup.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.eltavel.fitup.R;
import com.eltavel.fitup.sport.model.SportStatisticsBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class SportStatisticsView extends View {
    private String tag = "SportStatisticsView";
    private Point firstPoint;
    /**
     * Column index under the finger at ACTION_DOWN, or -1 when the touch lies past the last entry.
     */
    private int touchPos;

    private int normalColor;
    private int selectColor;
    private Bitmap selectBitmap;
    private int textColor;
    private int selectTextColor;
    private int maskColor;

    private Paint normalPaint;
    private Paint maskPaint;
    private Paint textPaint;

    private List<SportStatisticsBean> datas;

    private float width;
    private float height;
    /**
     * Stroke width of each bar and diameter of its round cap; one column slot is itemWidth +
     * itemPadding wide.
     */
    private float itemWidth;
    private float itemPadding;
    /**
     * Pixels per data unit, derived from height and max in onMeasure and setMax.
     */
    private float itemHeight;
    private float max = 1;
    /**
     * preMax and curMax are the start and end values that draw() animates max between.
     */
    private float preMax;
    private float curMax;
    private float topHeight;
    private float bottomHeight;
    /**
     * Screen width minus 56dp; the view is never narrower than this, and scrolling is clamped to
     * width - defaultWidth.
     */
    private float defaultWidth;

    private int selectIndex = -1; // -1: nothing selected

    private OnSelectListener listener;
    private onMoveListener moveListener;
    private MyRunnable runnable;
    /**
     * True while a press still counts as a tap; checkMove only changes the selection while it is
     * set.
     */
    private boolean touchFlag;
    private int type; // 1-distance, 2-duration, 3-calorie

    private final Context context;

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        invalidate();
    }

    public void setSelectColor(int selectColor) {

        this.selectColor = selectColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        invalidate();
    }

    public void setMaskColor(int maskColor){
        this.maskColor = maskColor;
        maskPaint.setColor(maskColor);
        invalidate();
    }

    public float getDefaultWidth() {
        return defaultWidth;
    }

    /**
     * With isSelected the last entry becomes selected and the listener hears -1 for an empty or
     * null list. The delayed block runs only once height has been set by onMeasure.
     */
    public void setData(final List<SportStatisticsBean> datas, boolean isSelected, int type) {
        this.datas = datas;
        this.type = type;

        if (isSelected) {
            if (datas != null && datas.size() > 0) {
                selectIndex = datas.size()-1;
            } else {
                selectIndex = -1;
            }

            if (listener != null) {
                listener.onSelected(selectIndex);
            }
        }
        invalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (defaultWidth > 0 && height > 0 ) {
                    if (datas != null && datas.size() > 0) { // 数据有的时候
                        // With 15dp bars and 23dp gaps, 10 entries need 380dp; on a 360dp screen
                        // defaultWidth is 304dp, so the view grows to 380dp and scrolls by 76dp to
                        // show the newest column.
                        float w = datas.size() * (itemWidth + itemPadding);

                        if (w > defaultWidth) {
                            setMeasuredDimension((int)w, (int)height);
                            width = w;
                        } else {
                            setMeasuredDimension((int) defaultWidth, (int) height);
                            width = defaultWidth;
                        }
                    } else { // 数据无的时候
                        setMeasuredDimension((int) defaultWidth, (int) height);
                        width = defaultWidth;
                    }

                    // 调整定位
                    scrollTo((int)(width - defaultWidth), 0);
                    // Passing false animates the scale from the current max rather than jumping to
                    // it.
                    measureMax(false);

                }
            }
        }, 500);
    }

    public void setSelectBitmap(Drawable drawable) {
        selectBitmap = ((BitmapDrawable)drawable).getBitmap();
        invalidate();
    }

    /**
     * Cancels a pending tap selection and drops the select listener; the move listener is kept.
     */
    public void release() {
        if (runnable != null) {
            removeCallbacks(runnable);
        }
        listener = null;
    }

    /**
     * Also the setter ObjectAnimator calls for the "max" property, so each animation frame
     * rescales the bars.
     */
    public void setMax(float max) {
        this.max = max;
        itemHeight = (height - itemWidth / 2 - topHeight - bottomHeight) / max;
        invalidate();
    }

    public SportStatisticsView(Context context) {
        this(context, null);
    }

    public SportStatisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyAttrs(context, attrs);
    }

    /**
     * Animates max from preMax to curMax over 500ms at a constant rate.
     */
    public void draw() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "max", preMax, curMax);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());

        animatorSet.playTogether(animator);
        animatorSet.start();
    }

    private void applyAttrs(Context context, AttributeSet attrs) {
        defaultWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 56);
        itemWidth = ScreenUtil.dip2px(context, 15);
        itemPadding = ScreenUtil.dip2px(context, 23);
        topHeight = ScreenUtil.dip2px(context, 5);
        bottomHeight = ScreenUtil.dip2px(context, 25);

        // Each color falls back to a color resource when its styleable attribute is absent, and
        // the marker falls back to a drawable resource.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SportStatisticsView);

        normalColor = array.getColor(1, getResources().getColor(R.color.nor_cl_run_stat_nor));
        selectColor = array.getColor(2, getResources().getColor(R.color.nor_cl_run_stat_sel));
        textColor = array.getColor(5, getResources().getColor(R.color.nor_cl_run_stat_text));
        selectTextColor = array.getColor(4, getResources().getColor(R.color.nor_cl_run_stat_text));
        maskColor = array.getColor(0, getResources().getColor(R.color.nor_cl_run_stat_mask));
        BitmapDrawable d = (BitmapDrawable) array.getDrawable(3);

        if (d != null) {
            selectBitmap = d.getBitmap();
        } else {
            selectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sport_static_select);
        }

        array.recycle();

        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        // FILL style still strokes drawLine with this width, so each bar is itemWidth wide.
        normalPaint.setStrokeWidth(itemWidth);
        normalPaint.setStyle(Paint.Style.FILL);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(maskColor);
        // Only the color matters here; the mask is drawn with drawRect.
        maskPaint.setStrokeWidth(bottomHeight);
        maskPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));

        // Created once and reused, so removeCallbacks in onTouchEvent and release can cancel it.
        runnable = new MyRunnable(this);
    }

    /**
     * Runs 500ms after a press; if the finger has since dragged to another column, touchFlag is
     * false and the selection stays unchanged.
     */
    private void checkMove() {
        if (touchFlag) {
            selectIndex = touchPos;
            if(listener != null){
                listener.onSelected(selectIndex);
            }
            invalidate();
        }
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setMoveListener(onMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * Takes the height from the parent's spec but sets width from the data, using the same rule as
     * setData.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        if (datas != null && datas.size() > 0) {
            float w = datas.size() * (itemWidth + itemPadding);

            if (w > defaultWidth) {
                setMeasuredDimension((int)w, (int)height);
                width = w;
            } else {
                setMeasuredDimension((int)defaultWidth, (int)height);
                width = defaultWidth;
            }
        } else {
            setMeasuredDimension((int)defaultWidth, (int)height);
            width = defaultWidth;
        }

        // For a 200dp height, 200 - 7.5 - 5 - 25 = 162.5dp is usable; with max 10 each unit is
        // 16.25dp.
        itemHeight = (height - itemWidth / 2 - topHeight - bottomHeight) / max;
    }

    /**
     * Each branch draws one column per entry; entries whose value for the current type is zero or
     * less get no bar, mask, marker or label.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean selectFlag;

        if (datas != null && datas.size() > 0) {
            for (int i=0; i < datas.size(); i++) {
                // Paint colors are set per column because both paints are shared across the loop.
                if (i == selectIndex) {
                    normalPaint.setColor(selectColor);
                    textPaint.setColor(selectTextColor);
                    selectFlag = true;
                } else {
                    normalPaint.setColor(normalColor);
                    textPaint.setColor(textColor);
                    selectFlag = false;
                }

                SportStatisticsBean bean = datas.get(i);
                if (type == 1) { // 距离类型
                    if (bean.getTotalDistance() > 0) {
                        // A value equal to max puts the cap center at topHeight + itemWidth/2, so
                        // the cap's top touches topHeight; a value of zero would reach the bar
                        // base at height - bottomHeight.
                        float normalHeight = topHeight + itemWidth / 2 + (max - bean.getTotalDistance()) * itemHeight;
                        // Column i is centered at slot * (i + 0.5), e.g. 19dp, 57dp, 95dp for a
                        // 38dp slot.
                        canvas.drawLine((itemWidth + itemPadding) * (i + 0.5f),
                                normalHeight,
                                (itemWidth + itemPadding) * (i + 0.5f),
                                height - bottomHeight,
                                normalPaint);
                        canvas.drawCircle((itemWidth + itemPadding) * (i + 0.5f),
                                normalHeight,
                                itemWidth / 2,
                                normalPaint);
                        // Fills this column's strip under the bar base, behind the marker and
                        // label drawn next.
                        canvas.drawRect((itemWidth + itemPadding) * i, height - bottomHeight,
                                (itemWidth + itemPadding) * (i + 1), height, maskPaint);
                        if (selectFlag) {
                            canvas.drawBitmap(selectBitmap,
                                    (itemWidth + itemPadding) * (i + 0.5f) - ScreenUtil.dip2px(context, 5),
                                    height - ScreenUtil.dip2px(context, 23), textPaint);
                        }

                        // The label is centered on the column by subtracting half its measured
                        // width.
                        String str = DateUtil.formatMd(bean.getT());
                        canvas.drawText(str,
                                (itemWidth + itemPadding) * (i + 0.5f) - textPaint.measureText(str) / 2,
                                height - ScreenUtil.dip2px(context, 5), textPaint);
                    }
                } else if (type == 2) { // 持续时间类型
                    if (bean.getTotalDuration() > 0) {
                        float normalHeight = topHeight + itemWidth / 2 + (max - bean.getTotalDuration()) * itemHeight;
                        canvas.drawLine((itemWidth + itemPadding) * (i + 0.5f),
                                normalHeight,
                                (itemWidth + itemPadding) * (i + 0.5f),
                                height - bottomHeight,
                                normalPaint);
                        canvas.drawCircle((itemWidth + itemPadding) * (i + 0.5f),
                                normalHeight,
                                itemWidth / 2,
                                normalPaint);
                        canvas.drawRect((itemWidth + itemPadding) * i, height - bottomHeight,
                                (itemWidth + itemPadding) * (i + 1), height, maskPaint);
                        if (selectFlag) {
                            canvas.drawBitmap(selectBitmap,
                                    (itemWidth + itemPadding) * (i + 0.5f) - ScreenUtil.dip2px(context, 5),
                                    height - ScreenUtil.dip2px(context, 23), textPaint);
                        }

                        String str = DateUtil.formatMd(bean.getT());
                        canvas.drawText(str,
                                (itemWidth + itemPadding) * (i + 0.5f) - textPaint.measureText(str) / 2,
                                height - ScreenUtil.dip2px(context, 5), textPaint);
                    }
                } else if (type == 3) { // 卡路里
                    if (bean.getTotalCalories() > 0) {
                        float normalHeight = topHeight + itemWidth / 2 + (max - bean.getTotalCalories()) * itemHeight;
                        canvas.drawLine((itemWidth + itemPadding) * (i + 0.5f),
                                normalHeight,
                                (itemWidth + itemPadding) * (i + 0.5f),
                                height - bottomHeight,
                                normalPaint);
                        canvas.drawCircle((itemWidth + itemPadding) * (i + 0.5f),
                                normalHeight,
                                itemWidth / 2,
                                normalPaint);
                        canvas.drawRect((itemWidth + itemPadding) * i, height - bottomHeight,
                                (itemWidth + itemPadding) * (i + 1), height, maskPaint);
                        if (selectFlag) {
                            canvas.drawBitmap(selectBitmap,
                                    (itemWidth + itemPadding) * (i + 0.5f) - ScreenUtil.dip2px(context, 5),
                                    height - ScreenUtil.dip2px(context, 23), textPaint);
                        }

                        String str = DateUtil.formatMd(bean.getT());
                        canvas.drawText(str,
                                (itemWidth + itemPadding) * (i + 0.5f) - textPaint.measureText(str) / 2,
                                height - ScreenUtil.dip2px(context, 5), textPaint);
                    }
                }
            }
        }
    }

    /**
     * Down records the start point and may schedule a selection; move either scrolls or keeps the
     * tap alive; any other action rescales the chart to the columns now visible.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下
            touchFlag = true;

            float x = event.getX();
            float y = event.getY();
            firstPoint = new Point(((int)x), (int)y);

            // Clamping keeps the column index computed below from going negative.
            if (x < 0) {
                x = 0;
            } else if (x > width) {
                x = width;
            }

            // Touch x is view-relative, so the scroll offset is added: x = 100dp with scrollX =
            // 76dp gives 176 / 38 = 4.63, column 4.
            int pos = (int) ((getScrollX() + x) / (itemWidth + itemPadding));
            touchPos = pos;
            if (datas != null && datas.size() > 0) { // 当前数据有
                if (touchPos > datas.size() - 1) {// 位置计算超过数据
                    touchPos = -1;
                }

                // 选中位置与当前位置不一致
                if (touchPos != selectIndex) {
                    // Restarting the delay means only the latest press can select.
                    removeCallbacks(runnable);
                    postDelayed(runnable, 500); // 延迟选中
                }
            }

            return super.onTouchEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) { // 移动
            float x = event.getX();

            int pos = (int) ((getScrollX() + x) / (itemWidth + itemPadding));
            // Staying in the same column keeps the press a tap; crossing into another one turns it
            // into a drag.
            if (pos != touchPos) {
                // Stops the parent from taking the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);

                touchFlag = false;

                int deltaX = firstPoint.x - (int)x;
                int tmpScrollX = getScrollX();
                int xx = tmpScrollX + deltaX;
                // Keeps the scroll within 0 to width - defaultWidth, the same range setData
                // scrolls to.
                if (xx > width - defaultWidth) {
                    deltaX = (int) (width - defaultWidth - tmpScrollX);
                } else if (xx < 0) {
                    deltaX = -tmpScrollX;
                }
                // 记录当前触摸点x坐标
                firstPoint.x = (int)x;
                // 水平移动
                scrollBy(deltaX, 0);

                return true;
            } else {
                touchFlag = true;

                return super.onTouchEvent(event);
            }
        } else { // UP
            // Recomputes the scale for the new scroll position and animates to it.
            measureMax(false);
        }

        return super.onTouchEvent(event);
    }

    /**
     * Finds the visible columns from the scroll offset, takes the largest value among them, and
     * sets a scale 20% above it, rounded up and at least 1.
     */
    public void measureMax(boolean isSync) {
        if (datas != null) {
            int xInit = getScrollX();
            // This visible width differs from defaultWidth, which uses 56dp.
            int w = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 46);
            // With scrollX 76dp and a 38dp slot, columns 2 up to the ceiling of the right edge are
            // scanned, capped at the list size.
            int min = (int)Math.floor(xInit / (itemPadding + itemWidth));
            if (min < 0) {
                min = 0;
            }
            // Local max shadows the field; this.max below is the chart scale.
            int max = (int)Math.ceil((xInit + w) / (itemPadding + itemWidth));
            if (max > datas.size()) {
                max = datas.size();
            }

            float tmp = 0;
            for (int i=min; i<max; i++) {
                SportStatisticsBean bean = datas.get(i);

                if (type == 1) { // 距离
                    tmp = Math.max(tmp, bean.getTotalDistance());
                } else if (type == 2) { // 持续时间
                    tmp = Math.max(tmp, bean.getTotalDuration());
                } else if (type == 3) { // 卡路里
                    tmp = Math.max(tmp, bean.getTotalCalories());
                }
            }
            if(isSync == false) {
                preMax = this.max;
                // A peak of 7.3 gives ceil(8.76) = 9; an all-zero range gives 1.
                curMax = Math.max(1, (int)Math.ceil(tmp * 1.2f));
            } else {
                // Applies the scale at once; preMax and curMax then match, so no animation starts.
                setMax(Math.max(1, (int) Math.ceil(tmp * 1.2f)));
                preMax = curMax = this.max;
            }

            if (moveListener != null) {
                // The listener gets the raw peak, not the padded scale.
                moveListener.onMove(tmp);
            }

            if(curMax != preMax) {
                draw();
            }
        } else {
            // With no data the scale resets to 1 without animating.
            curMax = preMax = max = 1;
            if (moveListener != null) {
                moveListener.onMove(curMax);
            }
        }
    }

    /**
     * Holds the view weakly so a queued callback does not by itself keep it reachable; run does
     * nothing once the view is gone.
     */
    private static class MyRunnable implements Runnable {
        private final WeakReference<SportStatisticsView> reference;

        MyRunnable(SportStatisticsView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            SportStatisticsView view = reference.get();
            if (view != null) {
                view.checkMove();
            }
        }
    }

    public interface OnSelectListener {
        /**
         * Receives the selected index, or -1 when nothing is selected.
         */
        void onSelected(int index);
    }

    public interface onMoveListener {
        /**
         * Receives the unscaled peak of the visible columns, or 1 when there is no data.
         */
        void onMove(float max);
    }
}
