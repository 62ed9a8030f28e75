/*
 * Connects the continuous uric acid info list screen to its view model. The constructor maps the
 * layout's views into an array, keeps the two bound views and marks every binding dirty.
 * executeBindings later pushes the view model's click command and list into those views.
 * setViewModel and invalidateAll only set bits in mDirtyFlags and schedule a rebind.
 * executeBindings takes and clears those bits under the same lock, so a change that arrives during
 * a pass only sets bits for the next pass. No observable field is watched, so the views change
 * only when a view model is set or everything is invalidated.
 */
package com.eltavel.fitup.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.health.viewmodel.UricAcidContinuousMonitoringInfoListViewModel;
import com.eltavel.fitup.mvvm.binding.ViewAdapter;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;

/**
 * The bindings of activity_uric_acid_continuous_monitoring_info_list: the back button (binding_1)
 * runs viewModel.onClickFinish; the list (binding_2) shows viewModel.observableList through
 * viewModel.itemBinding.
 */
public class ActivityUricAcidContinuousMonitoringInfoListBindingImpl extends ActivityUricAcidContinuousMonitoringInfoListBinding {
    /**
     * Maps view ids to slots of the array that mapBindings builds. Slots 3 to 6 become the four
     * TextViews handed to the superclass, slots 1 and 2 are found by their binding tags, and slot
     * 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.btn_back, 3);
        sViewsWithIds.put(R.id.tv_turn_left, 4);
        sViewsWithIds.put(R.id.tv_turn_right, 5);
        sViewsWithIds.put(R.id.tv_year, 6);
    }

    @NonNull
    private final ImageButton mboundView1;
    @NonNull
    private final RecyclerView mboundView2;
    /** 0x1: viewModel; 0x2: all. */
    private long mDirtyFlags = -1;

    public ActivityUricAcidContinuousMonitoringInfoListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root, the two tagged views and the four ids listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ActivityUricAcidContinuousMonitoringInfoListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TextView) bindings[3],
                (TextView) bindings[4],
                (TextView) bindings[5],
                (TextView) bindings[6]);
        this.mboundView1 = (ImageButton) bindings[1];
        // Clears the binding tag that mapBindings used to find this view, which leaves the view's
        // tag free for other uses.
        this.mboundView1.setTag(null);
        this.mboundView2 = (RecyclerView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Sets the all bit, so the first executeBindings binds both views even before a view model
        // is set.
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
            setViewModel((UricAcidContinuousMonitoringInfoListViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable UricAcidContinuousMonitoringInfoListViewModel viewModel) {
        this.mViewModel = viewModel;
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
        UricAcidContinuousMonitoringInfoListViewModel viewModel = mViewModel;
        // 0x3 is the view-model bit 0x1 plus the all bit 0x2. For example, setViewModel leaves 0x1
        // and the constructor leaves 0x2, and both pass this test.
        if ((dirtyFlags & 0x3L) != 0) {
            ViewAdapter.onClickCommand(this.mboundView1, viewModel == null ? null : viewModel.onClickFinish);
            if (viewModel != null) {
                // Runs only while a view model is present, so with a null view model the list is
                // left as it is. The four nulls leave the adapter and its options to the library.
                BindingRecyclerViewAdapters.setAdapter(this.mboundView2, viewModel.itemBinding, viewModel.observableList, null, null, null, null);
            }
        }
    }
}
