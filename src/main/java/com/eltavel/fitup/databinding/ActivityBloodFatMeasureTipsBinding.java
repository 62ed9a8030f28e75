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
import com.eltavel.fitup.health.viewmodel.BloodFatMeasureTipsViewModel;

/**
 * Binding of activity_blood_fat_measure_tips (written by hand as the binding compiler would): the
 * viewModel variable; the code looks up none of its views.
 */
public abstract class ActivityBloodFatMeasureTipsBinding extends ViewDataBinding {
    @Bindable
    protected BloodFatMeasureTipsViewModel mViewModel;

    protected ActivityBloodFatMeasureTipsBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable BloodFatMeasureTipsViewModel viewModel);

    @Nullable
    public BloodFatMeasureTipsViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityBloodFatMeasureTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_blood_fat_measure_tips, root, attachToRoot);
    }

    @NonNull
    public static ActivityBloodFatMeasureTipsBinding bind(@NonNull View view) {
        return (ActivityBloodFatMeasureTipsBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_blood_fat_measure_tips);
    }
}
