/*
 * Inflates view_confirm_dialog2 into a FullDialog and exposes setters for the message and for each
 * button's text and click handler.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltavel.fitup.R;

/**
 * A message with an accept and a decline button.
 */
public class ConfirmDialog2 extends FullDialog {
    private final TextView tv_content;
    private final Button btn_active;
    private final Button btn_negative;

    public ConfirmDialog2(Context context) {
        super(context);
        // Inflated without a parent and then made the dialog's content.
        View view = LayoutInflater.from(context).inflate(R.layout.view_confirm_dialog2, null);
        tv_content = view.findViewById(R.id.tv_content);
        btn_active = view.findViewById(R.id.btn_active);
        btn_negative = view.findViewById(R.id.btn_negative);
        setContentView(view);
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }

    /**
     * The listener replaces any earlier one; nothing in this class dismisses the dialog, so the
     * listener must do it when needed.
     */
    public void setActiveOpt(String text, View.OnClickListener listener) {
        btn_active.setText(text);
        btn_active.setOnClickListener(listener);
    }

    public void setNegativeOpt(String text, View.OnClickListener listener) {
        btn_negative.setText(text);
        btn_negative.setOnClickListener(listener);
    }
}
