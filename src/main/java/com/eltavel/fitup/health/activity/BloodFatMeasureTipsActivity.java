/*
 * Screen that only binds the blood-fat measuring-tips layout to its view model through the shared
 * base activity, adding no logic of its own.
 */
package com.eltavel.fitup.health.activity;

import androidx.lifecycle.ViewModelProvider;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.databinding.ActivityBloodFatMeasureTipsBinding;
import com.eltavel.fitup.health.viewmodel.BloodFatMeasureTipsViewModel;
import com.eltavel.fitup.mvvm.BaseVMActivity;

public class BloodFatMeasureTipsActivity extends BaseVMActivity<ActivityBloodFatMeasureTipsBinding,BloodFatMeasureTipsViewModel> {

    @Override
    public int getLayoutID() {
        return R.layout.activity_blood_fat_measure_tips;
    }

    @Override
    public int initVariableID() {
        return BR.viewModel;
    }

    @Override
    public BloodFatMeasureTipsViewModel initViewModel() {
        // The factory creates a new instance directly rather than obtaining one retained by a
        // ViewModelStore.
        return new ViewModelProvider.AndroidViewModelFactory(getApplication()).create(BloodFatMeasureTipsViewModel.class);
    }
}
