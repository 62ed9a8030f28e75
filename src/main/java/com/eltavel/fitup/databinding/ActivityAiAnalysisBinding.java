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

    @Nullable
    public AIAnalysisViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityAiAnalysisBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_ai_analysis, root, attachToRoot);
    }

    @NonNull
    public static ActivityAiAnalysisBinding bind(@NonNull View view) {
        return (ActivityAiAnalysisBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_ai_analysis);
    }
}
