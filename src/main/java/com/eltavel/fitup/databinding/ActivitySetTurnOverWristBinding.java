package com.eltavel.fitup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.eltavel.fitup.R;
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

    @Nullable
    public SetTurnOverWristViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivitySetTurnOverWristBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_set_turn_over_wrist, root, attachToRoot);
    }

    @NonNull
    public static ActivitySetTurnOverWristBinding bind(@NonNull View view) {
        return (ActivitySetTurnOverWristBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_set_turn_over_wrist);
    }
}
