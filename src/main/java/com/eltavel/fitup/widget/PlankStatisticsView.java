/*
 * Lays out bars from the right edge: bar i is centred at width + offset - (n - i - 0.5) *
 * slotWidth. The last bean therefore sits in the rightmost slot, and a positive offset shifts
 * every bar right to reveal older days. setData and setTotalMode recompute max for the chosen
 * duration, report it to the move listener and repaint. onTouchEvent turns a drag past the touch
 * slop into an offset change, and a tap without a drag into a selection. Heights scale linearly,
 * so the tallest bar reaches from the date band up to topHeight.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.eltavel.fitup.R;
import com.eltavel.fitup.sport.model.PlankStatisticsBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.ScreenUtil;

import java.util.List;

/**
 * One bar per day of plank, the newest at the right edge: the day's total, or in highest mode its
 * longest plank, scaled to the highest bar. Dragging scrolls to older days; tapping a bar selects
 * its day.
 */
public class PlankStatisticsView extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Horizontal space for each day. The bars are 15 dp strokes centred in their slots.
     */
    private final float slotWidth;
    private final float topHeight;
    /**
     * Band below the bars that holds the date labels.
     */
    private final float bottomHeight;
    private final int touchSlop;
    private final int normalColor;
    private final int selectColor;

    private List<PlankStatisticsBean> datas;
    private boolean totalMode = true;
    /**
     * -1 means no bar is highlighted. setData with isSelected moves the selection to the last day.
     */
    private int selectIndex = -1;
    private int max;
    /**
     * How many pixels the bars are shifted right. It is clamped between 0 and n * slotWidth -
     * width, and never goes negative.
     */
    private float offset;
    private float downX;
    private float lastX;
    /**
     * Becomes true once the finger strays more than touchSlop from downX, and stays true for the
     * rest of the gesture, so that lift selects nothing.
     */
    private boolean moved;
    private OnSelectListener listener;
    private onMoveListener moveListener;

    public PlankStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slotWidth = ScreenUtil.dip2px(context, 38);
        topHeight = ScreenUtil.dip2px(context, 5);
        bottomHeight = ScreenUtil.dip2px(context, 25);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        normalColor = getResources().getColor(R.color.nor_cl_sport_type_plank2);
        selectColor = getResources().getColor(R.color.nor_cl_sport_type_plank1);
        barPaint.setStrokeWidth(ScreenUtil.dip2px(context, 15));
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(getResources().getColor(R.color.nor_cl_run_stat_text));
        textPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));
    }

    public void setTotalMode(boolean totalMode) {
        this.totalMode = totalMode;
        // Reuses the current list and leaves the selection alone; only max is recomputed for the
        // other duration.
        setData(datas, false);
    }

    /**
     * With isSelected, the last day is selected, shown and the listener told at once. The move
     * listener gets the highest bar's seconds.
     */
    public void setData(List<PlankStatisticsBean> datas, boolean isSelected) {
        this.datas = datas;
        if (isSelected) {
            // An empty or null list gives -1, and the listener receives that -1 too.
            selectIndex = datas != null && datas.size() > 0 ? datas.size() - 1 : -1;
            offset = 0;
            if (listener != null) {
                listener.onSelected(selectIndex);
            }
        }
        max = 0;
        if (datas != null) {
            for (PlankStatisticsBean bean : datas) {
                // max is the largest value in the current mode. For example, totals of 30, 90 and
                // 45 give 90.
                max = (int) Math.max(max, value(bean));
            }
        }
        if (moveListener != null) {
            // Called with max on every setData, including when max is 0, not only when the view
            // scrolls.
            moveListener.onMove(max);
        }
        invalidate();
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setMoveListener(onMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    private long value(PlankStatisticsBean bean) {
        return totalMode ? bean.getTotalDuration() : bean.getMaxDuration();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without data or when every value is 0, which also keeps the division
        // below from dividing by zero.
        if (datas == null || max <= 0) {
            return;
        }
        float foot = getHeight() - bottomHeight;
        // Pixels per second. The space from the foot up to topHeight, minus one stroke width for
        // the two round caps, is divided by max. For example, 200 px of usable space with max 100
        // gives 2 px per second.
        float itemHeight = (foot - topHeight - barPaint.getStrokeWidth()) / max;
        for (int i = 0; i < datas.size(); i++) {
            // For example, with 5 beans, width 400, offset 0 and a 38 px slot, the last bean (i =
            // 4) is centred at 400 - 0.5 * 38 = 381.
            float x = getWidth() + offset - (datas.size() - i - 0.5f) * slotWidth;
            // Each line starts half a stroke above the foot, because a round cap extends half the
            // stroke width beyond each end.
            float round = barPaint.getStrokeWidth() / 2;
            barPaint.setColor(i == selectIndex ? selectColor : normalColor);
            canvas.drawLine(x, foot - round, x, foot - round - value(datas.get(i)) * itemHeight, barPaint);
            String str = DateUtil.formatMd(datas.get(i).getT());
            // The date is centred under its bar by measuring the text, with its baseline 5 dp
            // above the bottom.
            canvas.drawText(str, x - textPaint.measureText(str) / 2, getHeight() - ScreenUtil.dip2px(getContext(), 5), textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (datas == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX = event.getX();
            moved = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moved |= Math.abs(event.getX() - downX) > touchSlop;
            if (moved) {
                // Once a drag starts, the parent is asked not to intercept, so a scrolling
                // container cannot take over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // most is how far the row can shift before the oldest bar reaches the left edge.
                // For example, 20 bars of 38 px on a 400 px view give 360. It is 0 when all bars
                // fit, which pins offset at 0.
                float most = Math.max(0, datas.size() * slotWidth - getWidth());
                // Dragging right gives a positive step, which raises offset and brings older days
                // into view.
                offset = Math.max(0, Math.min(most, offset + event.getX() - lastX));
                invalidate();
            }
            lastX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && !moved) {
            // Reverses the layout formula: the distance from the shifted right edge, divided by
            // slotWidth, counts slots back from the newest. For example, with width 400, offset 0
            // and x 381, 19 / 38 truncates to 0, which selects the last index.
            int index = datas.size() - 1 - (int) ((getWidth() + offset - event.getX()) / slotWidth);
            if (index >= 0 && index < datas.size()) {
                selectIndex = index;
                if (listener != null) {
                    listener.onSelected(index);
                }
                invalidate();
            }
        }
        // Every event is consumed once data exists, so MOVE and UP keep arriving after DOWN.
        return true;
    }

    public interface OnSelectListener {
        void onSelected(int position);
    }

    public interface onMoveListener {
        void onMove(int max);
    }
}
