package com.eltavel.fitup.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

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
}
