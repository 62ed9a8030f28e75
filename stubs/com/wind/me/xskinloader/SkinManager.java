/*
 * Stand-in for the skin loader's SkinManager (not served by any registry here): colours and
 * drawables come from the app's own resources. A skin file that exists is remembered as the
 * loaded skin, but its resources are not read.
 */
package com.wind.me.xskinloader;

import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavel.fitup.widget.SportStatisticsView;

import java.io.File;

public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();
    private String skinPath;

    public static SkinManager get() {
        return INSTANCE;
    }

    public void loadNewSkin(String path) {
        skinPath = path != null && new File(path).isFile() ? path : null;
    }

    public void restoreToDefaultSkin() {
        skinPath = null;
    }

    public String getSkinPath() {
        return skinPath;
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
