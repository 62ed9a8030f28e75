package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * fragment_uric_acid binds nothing until the issue that brings its screen in (see
 * UnboundLayoutBinding).
 */
public class FragmentUricAcidBindingImpl extends UnboundLayoutBinding {

    public FragmentUricAcidBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
