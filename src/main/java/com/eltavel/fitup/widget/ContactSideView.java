/*
 * Draws the 27 index entries in equal slots down its height and maps a touch's y to one of them.
 * touched remembers the last reported entry, so sliding reports each entry once, and lifting the
 * finger resets it.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.eltavel.fitup.R;

/**
 * The index bar beside a contact list: the letters A to Z and "#"; touching or sliding over a
 * letter tells the listener.
 */
public class ContactSideView extends View {

    public interface SideListener {
        void onSideTouch(String letter);
    }

    /**
     * The array order is both the drawing order and the index the touch handler computes.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SideListener listener;
    /**
     * Index of the last reported entry, -1 when none, so a slide within one slot does not report
     * again.
     */
    private int touched = -1;

    public ContactSideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.text_sub));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListener(SideListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a height of 540 gives 20 px slots, and the text is 80% of the smaller of slot
        // height and width.
        float slot = (float) getHeight() / LETTERS.length;
        paint.setTextSize(Math.min(slot * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits 80% down each slot, so with 20 px slots "A" is drawn at y 16 and
            // "B" at 36.
            canvas.drawText(LETTERS[i], getWidth() / 2f, slot * (i + 1) - slot * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Resetting on up or cancel lets the next touch report its entry even if it is the same
        // one.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touched = -1;
            return true;
        }
        // y is scaled to the entry count and clamped to 0..26, so dragging above or below the bar
        // gives "A" or "#"; with a height of 540, y = 100 gives index 5, "F".
        int index = Math.max(0, Math.min(LETTERS.length - 1, (int) (event.getY() / getHeight() * LETTERS.length)));
        if (index != touched) {
            touched = index;
            if (listener != null) {
                listener.onSideTouch(LETTERS[index]);
            }
        }
        return true;
    }
}
