package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * fragment_body_fat binds nothing until the issue that brings its screen in (see
 * UnboundLayoutBinding).
 */
public class FragmentBodyFatBindingImpl extends UnboundLayoutBinding {

    public FragmentBodyFatBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
