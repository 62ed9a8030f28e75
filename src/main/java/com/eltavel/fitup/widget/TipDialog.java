/*
 * Inflates the tip layout into a FullDialog and keeps references to its text and button, so
 * setContent and setOpt can change them after construction.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltavel.fitup.R;

/**
 * Single-button message dialog; back and outside touches close it unless the caller makes it
 * not cancellable.
 */
public class TipDialog extends FullDialog {
    private final TextView tv_content;
    private final Button btn_sure;

    public TipDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_tip_dialog, null);
        tv_content = view.findViewById(R.id.tv_content);
        btn_sure = view.findViewById(R.id.btn_sure);
        setContentView(view);
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }

    public void setOpt(String sure, View.OnClickListener listener) {
        btn_sure.setText(sure);
        // The click listener belongs entirely to the caller. The dialog never dismisses itself on
        // this button, so the listener must call dismiss to close it.
        btn_sure.setOnClickListener(listener);
    }
}
