package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * activity_ai_analysis binds nothing until the issue that brings its screen in (see
 * UnboundLayoutBinding).
 */
public class ActivityAiAnalysisBindingImpl extends UnboundLayoutBinding {

    public ActivityAiAnalysisBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
