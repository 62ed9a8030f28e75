/*
 * Stand-in for SwipeBackLayout of the swipe-back library (not served by any registry here):
 * a FrameLayout that finishes its activity when a touch starting within the edge size of the
 * tracked edge is dragged across a third of its width.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;

    private final Activity activity;
    private boolean enable = true;
    private int edgeFlags = EDGE_LEFT;
    private int edgeSize = 50;
    private float downX = -1;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (enable && (edgeFlags & EDGE_LEFT) != 0 && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && ev.getX() <= edgeSize) {
            downX = ev.getX();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (downX < 0) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (ev.getX() - downX > getWidth() / 3f) {
                activity.finish();
            }
            downX = -1;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            downX = -1;
        }
        return true;
    }
}
