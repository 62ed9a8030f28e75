/*
 * Stand-in for the skin loader's SkinInflaterFactory (not served by any registry here). The
 * app's skin files are not part of the program, so views keep the app's own resources and no
 * inflater factory is installed.
 */
package com.wind.me.xskinloader;

import android.app.Activity;

public class SkinInflaterFactory {
    public static void setFactory(Activity activity) {
    }
}
