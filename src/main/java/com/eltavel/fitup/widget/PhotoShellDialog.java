/*
 * Inflates the photo-source layout into a FullDialog and wires its three buttons. Each handler
 * dismisses the dialog first and then calls the matching listener method, and skips the call when
 * no listener is set.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.eltavel.fitup.R;

/**
 * Asks where a picture comes from: a new photo or the album; each choice closes the dialog first.
 */
public class PhotoShellDialog extends FullDialog {

    /**
     * Exactly one of these methods runs for each button press, always after the dialog has been
     * dismissed.
     */
    public interface PhotoShellListener {
        void onTakePhoto();

        void onChoosePhoto();

        void onCancel();
    }

    private PhotoShellListener listener;

    public PhotoShellDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_photo_shell, null);
        view.findViewById(R.id.btn_take_photo).setOnClickListener(v -> {
            // Because the dialog is dismissed first, the callback runs with it already closed.
            // Pressing back closes the dialog through Dialog's default cancel and calls none of
            // these methods.
            dismiss();
            if (listener != null) {
                listener.onTakePhoto();
            }
        });
        view.findViewById(R.id.btn_choose_photo).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onChoosePhoto();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        setContentView(view);
    }

    public void setListener(PhotoShellListener listener) {
        this.listener = listener;
    }
}
