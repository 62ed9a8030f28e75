/*
 * Inflates the password layout into a dialog that an outside touch cannot close. Its two buttons
 * forward to the callback set by setListener, and sure passes the field's text with its
 * surrounding whitespace trimmed.
 */
package com.eltavel.fitup.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.eltavel.fitup.R;

/**
 * Asks for the watch's password: sure hands over what was typed, cancel gives up.
 */
public class DevicePwdDialog extends Dialog {
    private DevicePwdCallBack listener;

    public DevicePwdDialog(Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.view_device_pwd_dialog, null);
        EditText et_pwd = view.findViewById(R.id.et_pwd);
        // Both handlers read listener at click time, so setListener has to be called before either
        // button can be pressed.
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> listener.onCancel());
        view.findViewById(R.id.btn_sure).setOnClickListener(v -> listener.onSure(et_pwd.getText().toString().trim()));
        setContentView(view);
        // Only outside touches are blocked. Back still cancels through Dialog's default behaviour,
        // which calls neither callback.
        setCanceledOnTouchOutside(false);
    }

    public void setListener(DevicePwdCallBack listener) {
        this.listener = listener;
    }

    public interface DevicePwdCallBack {
        void onCancel();

        void onSure(String pwd);
    }
}
