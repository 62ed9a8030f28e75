package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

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
}
