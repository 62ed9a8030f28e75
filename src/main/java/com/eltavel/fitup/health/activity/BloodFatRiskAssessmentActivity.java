/*
 * Screen that only binds the blood-fat risk-assessment layout to its view model through the shared
 * base activity, adding no logic of its own.
 */
package com.eltavel.fitup.health.activity;

import androidx.lifecycle.ViewModelProvider;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.databinding.ActivityBloodFatRiskAssessmentBinding;
import com.eltavel.fitup.health.viewmodel.BloodFatRiskAssessmentViewModel;
import com.eltavel.fitup.mvvm.BaseVMActivity;

public class BloodFatRiskAssessmentActivity extends BaseVMActivity<ActivityBloodFatRiskAssessmentBinding, BloodFatRiskAssessmentViewModel> {

    @Override
    public int getLayoutID() {
        return R.layout.activity_blood_fat_risk_assessment;
    }

    @Override
    public int initVariableID() {
        return BR.viewModel;
    }

    @Override
    public BloodFatRiskAssessmentViewModel initViewModel() {
        // The factory creates a new instance directly rather than obtaining one retained by a
        // ViewModelStore.
        return new ViewModelProvider.AndroidViewModelFactory(getApplication()).create(BloodFatRiskAssessmentViewModel.class);
    }
}
