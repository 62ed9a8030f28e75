/*
 * Screen that only binds the blood-fat introduction layout to its view model through the shared
 * base activity, adding no logic of its own.
 */
package com.eltavel.fitup.health.activity;

import androidx.lifecycle.ViewModelProvider;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.databinding.ActivityBloodFatIntroduceBinding;
import com.eltavel.fitup.health.viewmodel.BloodFatIntroduceViewModel;
import com.eltavel.fitup.mvvm.BaseVMActivity;

public class BloodFatIntroduceActivity extends BaseVMActivity<ActivityBloodFatIntroduceBinding, BloodFatIntroduceViewModel> {

    @Override
    public int getLayoutID() {
        return R.layout.activity_blood_fat_introduce;
    }

    @Override
    public int initVariableID() {
        return BR.viewModel;
    }

    @Override
    public BloodFatIntroduceViewModel initViewModel() {
        // The factory creates a new instance directly rather than obtaining one retained by a
        // ViewModelStore.
        return new ViewModelProvider.AndroidViewModelFactory(getApplication()).create(BloodFatIntroduceViewModel.class);
    }
}
