/*
 * Draws a small red dot on an image button, for example as an unread marker. showTip and
 * dismissTip toggle a flag and force a redraw. onDraw then paints the dot over the normal image.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.eltavel.fitup.utils.ScreenUtil;

public class TipImageButton extends AppCompatImageButton {
    private final Context context;
    private Paint paint;
    private float radius;
    private float leftWidth;
    /**
     * Defaults to false, so no dot is drawn until showTip is called.
     */
    private boolean showTip;

    public TipImageButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TipImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TipImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void showTip(){
        this.showTip = true;
        invalidate();
    }

    public void dismissTip(){
        this.showTip = false;
        invalidate();
    }


    private void init() {
        radius = ScreenUtil.dip2px(context, 2.5f);
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#ff0000"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The dot's x centre is the start padding plus the image's intrinsic width, not its scaled
        // on-screen width. With no drawable, only the padding is used.
        if(showTip){
            Drawable leftDraw = this.getDrawable();
            if(leftDraw!=null){
                leftWidth = (float) leftDraw.getIntrinsicWidth();
            }else {
                leftWidth = 0;
            }
            leftWidth+= getPaddingStart();

            // The dot is centred at a fixed 12 dp from the top, independent of the view height,
            // with a 2.5 dp radius.
            canvas.drawCircle(leftWidth, ScreenUtil.dip2px(context, 12f), radius, paint);
        }

    }

}
