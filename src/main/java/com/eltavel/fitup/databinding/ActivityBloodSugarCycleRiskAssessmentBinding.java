package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.eltavel.fitup.health.viewmodel.BloodSugarCycleRiskAssessmentViewModel;

/**
 * Binding of activity_blood_sugar_cycle_risk_assessment (written by hand as the binding compiler
 * would): the viewModel variable; the code looks up none of its views.
 */
public abstract class ActivityBloodSugarCycleRiskAssessmentBinding extends ViewDataBinding {
    @Bindable
    protected BloodSugarCycleRiskAssessmentViewModel mViewModel;

    protected ActivityBloodSugarCycleRiskAssessmentBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable BloodSugarCycleRiskAssessmentViewModel viewModel);
}
