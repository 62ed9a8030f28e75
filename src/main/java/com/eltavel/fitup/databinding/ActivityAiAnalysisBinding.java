package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.eltavel.fitup.health.viewmodel.AIAnalysisViewModel;

/**
 * Binding of activity_ai_analysis (written by hand as the binding compiler would): the viewModel
 * variable; the code looks up none of its views.
 */
public abstract class ActivityAiAnalysisBinding extends ViewDataBinding {
    @Bindable
    protected AIAnalysisViewModel mViewModel;

    protected ActivityAiAnalysisBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable AIAnalysisViewModel viewModel);
}
