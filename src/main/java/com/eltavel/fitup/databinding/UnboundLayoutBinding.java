package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of a layout the mapper lists whose screen is not in the build yet: it holds the root and
 * binds nothing. The issue that brings the screen in writes its XxxBinding and turns its
 * XxxBindingImpl into the real one, as for ActivityBloodFatIntroduceBindingImpl.
 */
public abstract class UnboundLayoutBinding extends ViewDataBinding {

    protected UnboundLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
