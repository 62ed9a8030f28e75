package com.eltavel.fitup.widget;

import android.app.Dialog;
import android.content.Context;

import com.eltavel.fitup.R;

/**
 * A dialog without frame or title, centred over a dimmed screen; its content is the caller's.
 */
public class FullDialog extends Dialog {

    public FullDialog(Context context) {
        super(context, R.style.centerDialog);
    }
}
