package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * fragment_blood_fat binds nothing until the issue that brings its screen in (see
 * UnboundLayoutBinding).
 */
public class FragmentBloodFatBindingImpl extends UnboundLayoutBinding {

    public FragmentBloodFatBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
