/*
 * Stand-in for the image selector's ImageLoader callback (the selector library is not served
 * here).
 */
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
