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

    @Nullable
    public BloodSugarCycleRiskAssessmentViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityBloodSugarCycleRiskAssessmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_blood_sugar_cycle_risk_assessment, root, attachToRoot);
    }

    @NonNull
    public static ActivityBloodSugarCycleRiskAssessmentBinding bind(@NonNull View view) {
        return (ActivityBloodSugarCycleRiskAssessmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_blood_sugar_cycle_risk_assessment);
    }
}
