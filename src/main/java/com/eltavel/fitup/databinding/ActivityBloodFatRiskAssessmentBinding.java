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

    @Nullable
    public BloodFatRiskAssessmentViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityBloodFatRiskAssessmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_blood_fat_risk_assessment, root, attachToRoot);
    }

    @NonNull
    public static ActivityBloodFatRiskAssessmentBinding bind(@NonNull View view) {
        return (ActivityBloodFatRiskAssessmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_blood_fat_risk_assessment);
    }
}
