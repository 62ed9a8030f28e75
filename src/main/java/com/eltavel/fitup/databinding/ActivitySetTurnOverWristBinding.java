package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.eltavel.fitup.device.viewmodel.SetTurnOverWristViewModel;

/**
 * Binding of activity_set_turn_over_wrist (written by hand as the binding compiler would): the
 * viewModel variable; the code looks up none of its views.
 */
public abstract class ActivitySetTurnOverWristBinding extends ViewDataBinding {
    @Bindable
    protected SetTurnOverWristViewModel mViewModel;

    protected ActivitySetTurnOverWristBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable SetTurnOverWristViewModel viewModel);
}
