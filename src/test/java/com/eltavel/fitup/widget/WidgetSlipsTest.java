package com.eltavel.fitup.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.eltavel.fitup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetSlipsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private Bitmap draw(View view) {
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(view, new FrameLayout.LayoutParams(600, 400));
        parent.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 600, 400);
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void respiratoryRateTitleTakesTheLayoutsColour() {
        Spo2RateView view = new Spo2RateView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.titleColor, "#FF0000").build(), 0);
        Bitmap bitmap = draw(view);
        boolean red = false;
        for (int x = 0; x < 150 && !red; x++) {
            for (int y = 0; y < 60 && !red; y++) {
                red = bitmap.getPixel(x, y) == Color.RED;
            }
        }
        assertTrue(red);
    }
}
