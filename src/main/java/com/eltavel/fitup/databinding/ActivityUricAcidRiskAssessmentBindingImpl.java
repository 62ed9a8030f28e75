/*
 * Connects the uric acid risk assessment screen to its view model by giving the back button
 * viewModel.onClickFinish as its click command. Changes only set bits in mDirtyFlags and request a
 * rebind. The later executeBindings pass swaps the bits for zero under a lock and applies the
 * command, so bits set during a pass trigger another one.
 */
package com.eltavel.fitup.databinding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.health.viewmodel.UricAcidRiskAssessmentViewModel;
import com.eltavel.fitup.mvvm.binding.ViewAdapter;
import com.eltavel.fitup.mvvm.binding.command.BindingCommand;

/**
 * The bindings of activity_uric_acid_risk_assessment: the back button (binding_1) runs
 * viewModel.onClickFinish.
 */
public class ActivityUricAcidRiskAssessmentBindingImpl extends ActivityUricAcidRiskAssessmentBinding {
    @NonNull
    private final ImageButton mboundView1;
    /** 0x1: viewModel; 0x2: all. */
    private long mDirtyFlags = -1;

    public ActivityUricAcidRiskAssessmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root and the button tagged binding_1; no ids are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private ActivityUricAcidRiskAssessmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local fields, because this binding watches no observable values.
        super(bindingComponent, root, 0);
        this.mboundView1 = (ImageButton) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Leaves only the all bit 0x2 set, so the first pass binds the button even with no view
        // model yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((UricAcidRiskAssessmentViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable UricAcidRiskAssessmentViewModel viewModel) {
        this.mViewModel = viewModel;
        // The lock pairs with the one in executeBindings, so a bit set here is either seen by a
        // running pass or kept for the next one.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UricAcidRiskAssessmentViewModel viewModel = mViewModel;
        BindingCommand<Void> viewModelOnClickFinish = null;
        // Bit 0x1 comes from setViewModel and 0x2 from invalidateAll; either one rebinds the
        // button, with a null command while the view model is null.
        if ((dirtyFlags & 0x3L) != 0) {
            if (viewModel != null) {
                viewModelOnClickFinish = viewModel.onClickFinish;
            }
            ViewAdapter.onClickCommand(this.mboundView1, viewModelOnClickFinish);
        }
    }
}
