package com.eltavel.fitup.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ScrollView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screenshots.
 */
public class ScreenShootUtil {

    /**
     * The whole content of the scroll view, the part scrolled out of sight too, on white, saved
     * as a PNG at path; null when it has no size yet or can't be saved.
     */
    public static Bitmap getScrollViewBitmap(ScrollView scrollView, String path) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        if (scrollView.getWidth() <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
