/*
 * Binds one hourly row: a click on the row runs the item viewModel's onClickItem, and the two text
 * views show its time and value. None of these are observable, so they are read only when
 * setVariable or invalidateAll sets a bit. A later change to time or value stays unseen until the
 * viewModel is set again.
 */
package com.eltavel.fitup.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.health.viewmodel.item.CommonHourlyDataItemVM;
import com.eltavel.fitup.mvvm.binding.ViewAdapter;

/**
 * The bindings of item_common_hourly_data (only the list's item binding uses it, so no abstract
 * binding class names its views): the row, the root, runs viewModel.onClickItem; binding_1 shows
 * viewModel.time and binding_2 viewModel.value.
 */
public class ItemCommonHourlyDataBindingImpl extends ViewDataBinding {
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @Nullable
    private CommonHourlyDataItemVM mViewModel;
    /** 0x1: viewModel; 0x2: all. */
    private long mDirtyFlags = -1;

    public ItemCommonHourlyDataBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // No id map is passed: all three views are found through their layout tags, in slots 0 to
        // 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private ItemCommonHourlyDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local field slots means nothing is watched, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView2 = (TextView) bindings[2];
        // Clears the lookup tags, the root's included, before setRootTag puts the binding on the
        // root.
        for (int i = 0; i < 3; i++) {
            ((View) bindings[i]).setTag(null);
        }
        setRootTag(root);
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
            // A value of another type throws ClassCastException; any other variable id returns
            // false.
            this.mViewModel = (CommonHourlyDataItemVM) variable;
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(BR.viewModel);
            super.requestRebind();
            return true;
        }
        return false;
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
        CommonHourlyDataItemVM viewModel = mViewModel;
        // 0x3 covers both bits, so the viewModel bit 0x1 and the invalidate bit 0x2 each rebind
        // all three views. A null viewModel empties both texts.
        if ((dirtyFlags & 0x3L) != 0) {
            ViewAdapter.onClickCommand(this.mboundView0, viewModel == null ? null : viewModel.onClickItem);
            this.mboundView1.setText(viewModel == null ? null : viewModel.time);
            this.mboundView2.setText(viewModel == null ? null : viewModel.value);
        }
    }
}
