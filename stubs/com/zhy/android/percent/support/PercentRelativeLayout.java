/*
 * Stand-in for the percent-layout library's PercentRelativeLayout (not served by any registry
 * here): a plain RelativeLayout; the app's layouts give it no percent sizes.
 */
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
