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
import com.eltavel.fitup.health.viewmodel.BloodSugarCycleIntroduceViewModel;

/**
 * Binding of activity_blood_sugar_cycle_introduce (written by hand as the binding compiler would):
 * the viewModel variable; the code looks up none of its views.
 */
public abstract class ActivityBloodSugarCycleIntroduceBinding extends ViewDataBinding {
    @Bindable
    protected BloodSugarCycleIntroduceViewModel mViewModel;

    protected ActivityBloodSugarCycleIntroduceBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable BloodSugarCycleIntroduceViewModel viewModel);

    @Nullable
    public BloodSugarCycleIntroduceViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityBloodSugarCycleIntroduceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_blood_sugar_cycle_introduce, root, attachToRoot);
    }

    @NonNull
    public static ActivityBloodSugarCycleIntroduceBinding bind(@NonNull View view) {
        return (ActivityBloodSugarCycleIntroduceBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_blood_sugar_cycle_introduce);
    }
}
