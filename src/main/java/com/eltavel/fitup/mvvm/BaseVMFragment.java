/*
 * Builds a fragment's view from a data-binding layout. onCreateView inflates the layout, creates
 * the view model through initViewModel and binds it to the layout variable. onViewCreated then
 * routes the view model's requests to the host activity, so the host must be a BaseActivity or the
 * cast throws ClassCastException. The toast and start helpers forward to the host or to
 * Fragment.startActivity.
 */
package com.eltavel.fitup.mvvm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.eltavel.fitup.common.BaseActivity;

/**
 * BaseVMActivity for fragments, shown in a BaseActivity: mBinding and mViewModel are ready
 * before onViewCreated, and the view model's requests are carried out by the host activity.
 */
public abstract class BaseVMFragment<B extends ViewDataBinding, VM extends BaseViewModel> extends Fragment {
    protected B mBinding;
    protected VM mViewModel;

    public abstract int getLayoutID();

    public abstract int initVariableID();

    public abstract VM initViewModel();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mBinding = DataBindingUtil.inflate(inflater, getLayoutID(), container, false);
        mViewModel = initViewModel();
        mBinding.setVariable(initVariableID(), mViewModel);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment is the lifecycle owner, so the observers are removed when the fragment is
        // destroyed, even while the activity lives on.
        mViewModel.observeUIEvents(this, (BaseActivity) requireActivity());
    }

    public void showInfoToast(String msg) {
        ((BaseActivity) requireActivity()).showInfoToast(msg);
    }

    public void showWarningToast(String msg) {
        ((BaseActivity) requireActivity()).showWarningToast(msg);
    }

    public void startActivity(Class<?> clz) {
        // Starts clz with no extras. The context comes from the host, so the fragment must be
        // attached.
        startActivity(new Intent(getContext(), clz));
    }
}
