/*
 * Feeds one pager page's chart from its item viewModel. The head bean is drawn and watched through
 * local field id 0, and the touch listener is handed over whenever the viewModel changes.
 * setVariable, onFieldChange and invalidateAll set bits in mDirtyFlags; executeBindings reads and
 * clears them and updates only what they select.
 */
package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.health.model.BloodFatContinuousMonitoringHeadBean;
import com.eltavel.fitup.health.viewmodel.item.BloodFatContinuousMonitoringTouchItemVM;
import com.eltavel.fitup.widget.BloodFatContinuousMonitoringTouchView3;

/**
 * The bindings of item_blood_fat_continuous_monitoring_touch (only the pager's item binding uses
 * it, so no abstract binding class names its views): the chart, the root, draws
 * viewModel.headBean and follows its changes, and reports touches to viewModel.touchListener.
 */
public class ItemBloodFatContinuousMonitoringTouchBindingImpl extends ViewDataBinding {
    @NonNull
    private final BloodFatContinuousMonitoringTouchView3 mboundView0;
    @Nullable
    private BloodFatContinuousMonitoringTouchItemVM mViewModel;
    /** 0x1: viewModel.headBean; 0x2: viewModel; 0x4: all. */
    private long mDirtyFlags = -1;

    public ItemBloodFatContinuousMonitoringTouchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The root view is the chart itself, so no bindings array is mapped; one local field slot
        // is kept for headBean.
        super(bindingComponent, root, 1);
        this.mboundView0 = (BloodFatContinuousMonitoringTouchView3) root;
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 falls in both masks of executeBindings, 0x7 and 0x6, so the next pass sets both
            // the data and the listener.
            mDirtyFlags = 0x4L;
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
            this.mViewModel = (BloodFatContinuousMonitoringTouchItemVM) variable;
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(BR.viewModel);
            super.requestRebind();
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // An ObservableField set reports BR._all. Bit 0x1 reruns only the data block, because 0x1
        // & 0x6 = 0.
        if (localFieldId == 0 && fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BloodFatContinuousMonitoringTouchItemVM viewModel = mViewModel;
        if ((dirtyFlags & 0x7L) != 0) {
            ObservableField<BloodFatContinuousMonitoringHeadBean> headBean = viewModel == null ? null : viewModel.headBean;
            // Registration follows the current field even when its value is null. A null value
            // leaves the chart's previous data in place rather than clearing it.
            updateRegistration(0, headBean);
            if (headBean != null && headBean.get() != null) {
                this.mboundView0.setData(headBean.get());
            }
        }
        // Runs when the viewModel changes or everything is invalidated; a null viewModel sets a
        // null listener.
        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView0.setOnTouchEventListener(viewModel == null ? null : viewModel.touchListener);
        }
    }
}
