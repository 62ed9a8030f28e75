/*
 * Screen that only binds the blood-sugar-cycle introduction layout to its view model through the
 * shared base activity, with no logic of its own.
 */
package com.eltavel.fitup.health.activity;

import androidx.lifecycle.ViewModelProvider;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.databinding.ActivityBloodSugarCycleIntroduceBinding;
import com.eltavel.fitup.health.viewmodel.BloodSugarCycleIntroduceViewModel;
import com.eltavel.fitup.mvvm.BaseVMActivity;

public class BloodSugarCycleIntroduceActivity extends BaseVMActivity<ActivityBloodSugarCycleIntroduceBinding, BloodSugarCycleIntroduceViewModel> {

    @Override
    public int getLayoutID() {
        return R.layout.activity_blood_sugar_cycle_introduce;
    }

    @Override
    public int initVariableID() {
        return BR.viewModel;
    }

    @Override
    public BloodSugarCycleIntroduceViewModel initViewModel() {
        // The factory creates a new instance directly rather than obtaining one retained by a
        // ViewModelStore.
        return new ViewModelProvider.AndroidViewModelFactory(getApplication()).create(BloodSugarCycleIntroduceViewModel.class);
    }
}
