/*
 * Draws a red count badge over a radio button, placed just past the start padding and the left
 * compound drawable. showTip stores the count and sets the visible flag, and dismissTip clears
 * both. Each call forces a redraw, and onDraw paints the circle and its centred number after the
 * normal button drawing.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.eltavel.fitup.utils.ScreenUtil;

public class TipButton extends AppCompatRadioButton {
    private final Context context;
    private Paint paint;
    private Paint paint2;
    private float radius;
    private float leftWidth;
    private Boolean showTip = false;
    private int tipNum;

    public TipButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TipButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Shows the badge with num; a value above 99 is drawn as "..." rather than its digits.
     */
    public void showTip(int num){
        this.showTip = true;
        tipNum = num;
        invalidate();
    }

    public void dismissTip(){
        this.showTip = false;
        tipNum = 0;
        invalidate();
    }


    private void init() {
        radius = ScreenUtil.dip2px(context, 7f);
        ScreenUtil.dip2px(context, 2);
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#ff0000"));

        this.paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setTextSize(ScreenUtil.sp2px(context, 11.5f));
        paint2.setColor(Color.parseColor("#ffffff"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The horizontal anchor is recomputed on every draw, so a drawable or padding change after
        // showTip still positions the badge correctly.
        if(showTip){
            Drawable leftDraw = this.getCompoundDrawables()[0];
            if(leftDraw!=null){
                leftWidth = (float) leftDraw.getIntrinsicWidth();
            }else {
                leftWidth = 0;
            }
            leftWidth+= getPaddingStart();

            // The centre sits one radius in from both the anchor and the top edge, so the circle
            // touches the top. Example: a 48 px drawable, 12 px start padding and a 21 px radius
            // give a centre of (81, 21).
            canvas.drawCircle(leftWidth+radius, radius, radius, paint);

            String num="";
            if(tipNum>99){
                num="...";
            }else {
                num=String.valueOf(tipNum);
            }
            // Subtracting half the measured text width centres the label on the circle's x; the
            // baseline is fixed at 11 dp regardless of the radius.
            canvas.drawText(num, leftWidth+radius-paint2.measureText(num)/2,
                    ScreenUtil.dip2px(context, 11f), paint2);
        }

    }

}
