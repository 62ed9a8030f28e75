package com.eltavel.fitup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.eltavel.fitup.R;
import com.eltavel.fitup.health.viewmodel.BloodFatIntroduceViewModel;

/**
 * Binding of activity_blood_fat_introduce (written by hand as the binding compiler would): the
 * viewModel variable; the code looks up none of its views.
 */
public abstract class ActivityBloodFatIntroduceBinding extends ViewDataBinding {
    @Bindable
    protected BloodFatIntroduceViewModel mViewModel;

    protected ActivityBloodFatIntroduceBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable BloodFatIntroduceViewModel viewModel);

    @Nullable
    public BloodFatIntroduceViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityBloodFatIntroduceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_blood_fat_introduce, root, attachToRoot);
    }

    @NonNull
    public static ActivityBloodFatIntroduceBinding bind(@NonNull View view) {
        return (ActivityBloodFatIntroduceBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_blood_fat_introduce);
    }
}
