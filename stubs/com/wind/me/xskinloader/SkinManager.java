/*
 * Stand-in for the skin loader's SkinManager (not served by any registry here): colours and
 * drawables come from the app's own resources. Skin files are not read, so loading one or
 * going back to the default skin changes nothing.
 */
package com.wind.me.xskinloader;

import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavel.fitup.widget.SportStatisticsView;

public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();

    public static SkinManager get() {
        return INSTANCE;
    }

    public void loadNewSkin(String path) {
    }

    public void restoreToDefaultSkin() {
    }

    public void setWindowStatusBarColor(Window window, int colorRes) {
        window.setStatusBarColor(window.getContext().getColor(colorRes));
    }

    public void setWindowNavigationBarColor(Window window, int colorRes) {
        window.setNavigationBarColor(window.getContext().getColor(colorRes));
    }

    public void setImageDrawable(ImageView view, int drawableRes) {
        view.setImageResource(drawableRes);
    }

    public void setTextViewColor(TextView view, int colorRes) {
        view.setTextColor(view.getContext().getColor(colorRes));
    }

    public void setSportStatisticsSelectColor(SportStatisticsView view, int colorRes) {
        view.setSelectColor(view.getContext().getColor(colorRes));
    }

    public void setSportStatisticsNormalColor(SportStatisticsView view, int colorRes) {
        view.setNormalColor(view.getContext().getColor(colorRes));
    }
}
