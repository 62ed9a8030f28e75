package com.eltavel.fitup.mvvm;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.eltavel.fitup.common.BaseActivity;

/**
 * Base of the screens built from a data-binding layout and a view model: the layout is bound
 * through the data binder mapper, the view model is set as its variable, and the view model's
 * requests are carried out here. mBinding and mViewModel are ready once super.onCreate returns.
 */
public abstract class BaseVMActivity<B extends ViewDataBinding, VM extends BaseViewModel> extends BaseActivity {
    protected B mBinding;
    protected VM mViewModel;

    public abstract int getLayoutID();

    /** The layout's variable the view model is bound to (BR.viewModel). */
    public abstract int initVariableID();

    public abstract VM initViewModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, getLayoutID());
        mViewModel = initViewModel();
        mBinding.setVariable(initVariableID(), mViewModel);
        mViewModel.observeUIEvents(this, this);
        mViewModel.finishEvent.observe(this, nothing -> onClickFinish());
    }

    /** The title bar's back action. */
    protected void onClickFinish() {
        finish();
    }
}
