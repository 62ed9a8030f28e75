package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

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
}
