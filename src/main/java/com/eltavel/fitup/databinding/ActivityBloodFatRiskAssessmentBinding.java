package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.eltavel.fitup.health.viewmodel.BloodFatRiskAssessmentViewModel;

/**
 * Binding of activity_blood_fat_risk_assessment (written by hand as the binding compiler would):
 * the viewModel variable; the code looks up none of its views.
 */
public abstract class ActivityBloodFatRiskAssessmentBinding extends ViewDataBinding {
    @Bindable
    protected BloodFatRiskAssessmentViewModel mViewModel;

    protected ActivityBloodFatRiskAssessmentBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable BloodFatRiskAssessmentViewModel viewModel);
}
