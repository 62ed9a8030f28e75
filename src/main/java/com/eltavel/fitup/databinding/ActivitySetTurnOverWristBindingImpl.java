package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * activity_set_turn_over_wrist binds nothing until the issue that brings its screen in (see
 * UnboundLayoutBinding).
 */
public class ActivitySetTurnOverWristBindingImpl extends UnboundLayoutBinding {

    public ActivitySetTurnOverWristBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
