package com.eltavel.fitup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.eltavel.fitup.R;
import com.eltavel.fitup.health.viewmodel.MainViewModel;

/**
 * Binding of activity_main_new (written by hand as the binding compiler would): the viewModel
 * variable and the watch's status line.
 */
public abstract class ActivityMainNewBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvDeviceStatus;

    @Bindable
    protected MainViewModel mViewModel;

    protected ActivityMainNewBinding(Object bindingComponent, View root, int localFieldCount, TextView tvDeviceStatus) {
        super(bindingComponent, root, localFieldCount);
        this.tvDeviceStatus = tvDeviceStatus;
    }

    public abstract void setViewModel(@Nullable MainViewModel viewModel);

    @Nullable
    public MainViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityMainNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_main_new, root, attachToRoot);
    }

    @NonNull
    public static ActivityMainNewBinding bind(@NonNull View view) {
        return (ActivityMainNewBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_main_new);
    }
}
