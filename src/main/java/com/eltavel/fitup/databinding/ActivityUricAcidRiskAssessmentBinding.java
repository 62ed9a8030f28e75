package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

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
}
