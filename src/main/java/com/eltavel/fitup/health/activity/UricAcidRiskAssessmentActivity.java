package com.eltavel.fitup.health.activity;

import androidx.lifecycle.ViewModelProvider;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.databinding.ActivityUricAcidRiskAssessmentBinding;
import com.eltavel.fitup.health.viewmodel.UricAcidRiskAssessmentViewModel;
import com.eltavel.fitup.mvvm.BaseVMActivity;

/**
 * Screen with no logic of its own; the layout and its view model provide the uric acid risk
 * assessment.
 */
public class UricAcidRiskAssessmentActivity extends BaseVMActivity<ActivityUricAcidRiskAssessmentBinding, UricAcidRiskAssessmentViewModel> {

    @Override
    public int getLayoutID() {
        return R.layout.activity_uric_acid_risk_assessment;
    }

    @Override
    public int initVariableID() {
        return BR.viewModel;
    }

    @Override
    public UricAcidRiskAssessmentViewModel initViewModel() {
        // create() builds a new instance each time instead of fetching one from a ViewModelStore.
        return new ViewModelProvider.AndroidViewModelFactory(getApplication()).create(UricAcidRiskAssessmentViewModel.class);
    }
}
