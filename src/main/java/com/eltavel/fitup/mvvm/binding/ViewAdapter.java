package com.eltavel.fitup.mvvm.binding;

import android.view.View;

import androidx.databinding.BindingAdapter;

import com.eltavel.fitup.mvvm.binding.command.BindingCommand;

/**
 * Binding adapters the layouts use.
 */
public class ViewAdapter {

    /** Clicks on the view run the command; a null command (no view model yet) clears the click. */
    @BindingAdapter("onClickCommand")
    public static void onClickCommand(View view, BindingCommand<?> command) {
        view.setOnClickListener(command == null ? null : v -> command.execute());
    }
}
