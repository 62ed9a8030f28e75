/*
 * Binds nothing from the view model on the main screen; it only exposes the device-status text.
 * The layout is mapped into 2 slots, with the status text found by id in slot 1 and handed to the
 * base class. setViewModel and invalidateAll still set dirty bits and schedule a pass, but that
 * pass only clears the bits. The screen itself must write to the status text and read from the
 * model.
 */
package com.eltavel.fitup.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.health.viewmodel.MainViewModel;

/**
 * The bindings of activity_main_new: it binds nothing from the view model; the screen sets the
 * status line (tv_device_status) itself.
 */
public class ActivityMainNewBindingImpl extends ActivityMainNewBinding {
    /**
     * Maps the status text's id to slot 1, the slot cast in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_device_status, 1);
    }

    /** 0x1: viewModel; 0x2: all. */
    private long mDirtyFlags = -1;

    public ActivityMainNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Array length 2; slot 1 is filled by id because the id table is passed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ActivityMainNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local fields are watched and no bound views are tagged, so no setTag calls follow.
        super(bindingComponent, root, 0, (TextView) bindings[1]);
        setRootTag(root);
        // Schedules a pass that only clears the flags, so hasPendingBindings turns false.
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
            // True after any setViewModel or invalidateAll until the pass clears the bits.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((MainViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable MainViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // The notification still reaches listeners on this binding even though no view here reads
        // the model.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no change is taken.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The bits are cleared without being read, because no binding depends on them.
            mDirtyFlags = 0;
        }
    }
}
