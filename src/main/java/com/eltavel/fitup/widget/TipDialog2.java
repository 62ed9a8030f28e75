/*
 * A full dialog with one message and one confirm button, built from an inflated layout in the
 * constructor. Back presses and outside touches are disabled with setCancelable(false), so the
 * confirm button's listener is the intended way out.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltavel.fitup.R;

public class TipDialog2 extends FullDialog {

    private final TextView tv_tip;
    private final Button btn_sure;

    public TipDialog2(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_tip_dialog2, null);
        tv_tip = view.findViewById(R.id.tv_content);
        btn_sure = view.findViewById(R.id.btn_sure);
        setContentView(view);
        setCancelable(false);
    }

    /**
     * A null content leaves the current text unchanged rather than clearing it.
     */
    public void setContent(String content) {
        if (tv_tip != null && content != null) {
            tv_tip.setText(content);
        }
    }

    /**
     * The button text and listener are applied only when sure is non-null. A null listener keeps
     * whatever listener was set before.
     */
    public void setOpt(String sure, View.OnClickListener listener) {
        if (btn_sure != null && sure != null) {
            btn_sure.setText(sure);
            if (listener != null) {
                this.btn_sure.setOnClickListener(listener);
            }
        }
    }

    /**
     * The same, with the dialog's title.
     */
    public void setOpt(String sure, String title, View.OnClickListener listener) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        // The title lookup works because the constructor already called setContentView. The title
        // is set even when sure is null and the button is left untouched.
        setOpt(sure, listener);
    }

}
