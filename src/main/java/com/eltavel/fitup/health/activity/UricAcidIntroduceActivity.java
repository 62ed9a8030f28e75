package com.eltavel.fitup.health.activity;

import androidx.lifecycle.ViewModelProvider;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.databinding.ActivityUricAcidIntroduceBinding;
import com.eltavel.fitup.health.viewmodel.UricAcidIntroduceViewModel;
import com.eltavel.fitup.mvvm.BaseVMActivity;

/**
 * Screen with no logic of its own; the layout and its view model provide the uric acid
 * introduction.
 */
public class UricAcidIntroduceActivity extends BaseVMActivity<ActivityUricAcidIntroduceBinding, UricAcidIntroduceViewModel> {

    @Override
    public int getLayoutID() {
        return R.layout.activity_uric_acid_introduce;
    }

    @Override
    public int initVariableID() {
        return BR.viewModel;
    }

    @Override
    public UricAcidIntroduceViewModel initViewModel() {
        // create() builds a new instance each time instead of fetching one from a ViewModelStore.
        return new ViewModelProvider.AndroidViewModelFactory(getApplication()).create(UricAcidIntroduceViewModel.class);
    }
}
