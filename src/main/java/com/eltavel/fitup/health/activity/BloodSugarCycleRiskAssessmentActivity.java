/*
 * Screen that only binds the blood-sugar-cycle risk-assessment layout to its view model through
 * the shared base activity, with no logic of its own.
 */
package com.eltavel.fitup.health.activity;

import androidx.lifecycle.ViewModelProvider;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.databinding.ActivityBloodSugarCycleRiskAssessmentBinding;
import com.eltavel.fitup.health.viewmodel.BloodSugarCycleRiskAssessmentViewModel;
import com.eltavel.fitup.mvvm.BaseVMActivity;

public class BloodSugarCycleRiskAssessmentActivity extends BaseVMActivity<ActivityBloodSugarCycleRiskAssessmentBinding, BloodSugarCycleRiskAssessmentViewModel> {

    @Override
    public int getLayoutID() {
        return R.layout.activity_blood_sugar_cycle_risk_assessment;
    }

    @Override
    public int initVariableID() {
        return BR.viewModel;
    }

    @Override
    public BloodSugarCycleRiskAssessmentViewModel initViewModel() {
        // The factory creates a new instance directly rather than obtaining one retained by a
        // ViewModelStore.
        return new ViewModelProvider.AndroidViewModelFactory(getApplication()).create(BloodSugarCycleRiskAssessmentViewModel.class);
    }
}
