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
import com.eltavel.fitup.health.viewmodel.UricAcidIntroduceViewModel;

/**
 * Binding of activity_uric_acid_introduce (written by hand as the binding compiler would): the
 * viewModel variable; the code looks up none of its views.
 */
public abstract class ActivityUricAcidIntroduceBinding extends ViewDataBinding {
    @Bindable
    protected UricAcidIntroduceViewModel mViewModel;

    protected ActivityUricAcidIntroduceBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable UricAcidIntroduceViewModel viewModel);

    @Nullable
    public UricAcidIntroduceViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityUricAcidIntroduceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_uric_acid_introduce, root, attachToRoot);
    }

    @NonNull
    public static ActivityUricAcidIntroduceBinding bind(@NonNull View view) {
        return (ActivityUricAcidIntroduceBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_uric_acid_introduce);
    }
}
