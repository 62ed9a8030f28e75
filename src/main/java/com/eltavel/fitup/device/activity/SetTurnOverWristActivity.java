package com.eltavel.fitup.device.activity;

import androidx.lifecycle.ViewModelProvider;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.databinding.ActivitySetTurnOverWristBinding;
import com.eltavel.fitup.device.viewmodel.SetTurnOverWristViewModel;
import com.eltavel.fitup.mvvm.BaseVMActivity;

/**
 * The night turn-over-wrist setting: on or off and its period; the layout and its view model
 * send it to the watch and keep it.
 */
public class SetTurnOverWristActivity extends BaseVMActivity<ActivitySetTurnOverWristBinding, SetTurnOverWristViewModel> {

    @Override
    public int getLayoutID() {
        return R.layout.activity_set_turn_over_wrist;
    }

    @Override
    public int initVariableID() {
        return BR.viewModel;
    }

    @Override
    public SetTurnOverWristViewModel initViewModel() {
        return new ViewModelProvider.AndroidViewModelFactory(getApplication()).create(SetTurnOverWristViewModel.class);
    }
}
