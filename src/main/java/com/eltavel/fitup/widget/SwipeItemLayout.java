/*
 * Measures the menu at its natural width and at the row's height, then lays it out just to the
 * right of the content. The menu is revealed by scrolling the whole layout horizontally with
 * scrollTo. The nested listener, added to a RecyclerView, finds the row under each DOWN and closes
 * any other open row. It claims the gesture once horizontal movement exceeds both the touch slop
 * and the vertical movement, then follows the finger and snaps the row open or shut on release.
 * The row itself handles no touches.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row of two children: the content, as wide as the row, and a menu (a delete button) lying
 * beyond its right edge. Swiping the row left shows the menu; OnSwipeItemTouchListener does the
 * swiping for the rows of a RecyclerView.
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        // The content is measured with the parent's specs, so its width becomes the row's width.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        // An UNSPECIFIED width lets the menu take its wrap width, and EXACTLY pins its height to
        // the content's height.
        getChildAt(1).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
        // The menu is left out of the measured size, so it stays outside the visible bounds until
        // the row is scrolled.
        setMeasuredDimension(content.getMeasuredWidth(), content.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        View menu = getChildAt(1);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        menu.layout(content.getMeasuredWidth(), 0, content.getMeasuredWidth() + menu.getMeasuredWidth(),
                content.getMeasuredHeight());
    }

    private int getMenuWidth() {
        // A GONE menu counts as 0 wide, so scrolling is clamped to 0 and the row cannot open.
        return getChildAt(1).getVisibility() == GONE ? 0 : getChildAt(1).getWidth();
    }

    /** Swipes the rows of a RecyclerView: one row open at a time, open when dragged past half the menu. */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private SwipeItemLayout item;
        /**
         * The row currently left open, or null. At most one row is tracked at a time.
         */
        private SwipeItemLayout opened;
        private float downX;
        private float downY;
        /**
         * The touched row's scroll at DOWN, so dragging a row that is already open continues from
         * its open position.
         */
        private int startScroll;
        private boolean swiping;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                item = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                // Touching anywhere other than the open row closes that row at once, without
                // animation.
                if (opened != null && opened != item) {
                    opened.scrollTo(0, 0);
                    opened = null;
                }
                downX = e.getX();
                downY = e.getY();
                startScroll = item == null ? 0 : item.getScrollX();
                swiping = false;
            } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && item != null && !swiping) {
                float dx = Math.abs(e.getX() - downX);
                // Claims the gesture only for a mostly horizontal drag. With a slop of 24, dx 30
                // and dy 10 starts a swipe, while dx 30 and dy 40 leaves the gesture to the list's
                // scrolling.
                swiping = dx > touchSlop && dx > Math.abs(e.getY() - downY);
                if (swiping) {
                    // Keeps the RecyclerView's parent from intercepting the rest of the swipe.
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            // Returning true sends the rest of the gesture to onTouchEvent instead of the list's
            // own handling.
            return swiping;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Moving left increases the scroll. From a closed row, moving 60 px left gives 60,
                // clamped between 0 and the menu width.
                int x = startScroll + (int) (downX - e.getX());
                item.scrollTo(Math.max(0, Math.min(x, item.getMenuWidth())), 0);
            } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                // The snap point is half the menu width. With a 200 px menu, a release at 101
                // opens the row and a release at 100 closes it.
                boolean open = item.getScrollX() > item.getMenuWidth() / 2;
                item.scrollTo(open ? item.getMenuWidth() : 0, 0);
                // Only rows left open are tracked, so the next touch elsewhere knows which row to
                // close.
                opened = open ? item : null;
                swiping = false;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
