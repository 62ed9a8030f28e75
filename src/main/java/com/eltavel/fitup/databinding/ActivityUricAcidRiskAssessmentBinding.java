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
import com.eltavel.fitup.health.viewmodel.UricAcidRiskAssessmentViewModel;

/**
 * Binding of activity_uric_acid_risk_assessment (written by hand as the binding compiler would):
 * the viewModel variable; the code looks up none of its views.
 */
public abstract class ActivityUricAcidRiskAssessmentBinding extends ViewDataBinding {
    @Bindable
    protected UricAcidRiskAssessmentViewModel mViewModel;

    protected ActivityUricAcidRiskAssessmentBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable UricAcidRiskAssessmentViewModel viewModel);

    @Nullable
    public UricAcidRiskAssessmentViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityUricAcidRiskAssessmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_uric_acid_risk_assessment, root, attachToRoot);
    }

    @NonNull
    public static ActivityUricAcidRiskAssessmentBinding bind(@NonNull View view) {
        return (ActivityUricAcidRiskAssessmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_uric_acid_risk_assessment);
    }
}
