/*
 * Connects the list layout's back button to the view model's finish command; the other views are
 * only exposed for the screen to fill. The constructor maps the layout into an array of 8 slots,
 * fills the base fields from slots 2 to 7 and keeps slot 1 for itself, then invalidates so that a
 * first pass always runs. setViewModel and invalidateAll set bits in mDirtyFlags and schedule a
 * pass. executeBindings takes and clears those bits under the lock, then sets the click command
 * when either bit is set. No observable is watched, so a change inside the view model reaches the
 * button only after setViewModel is called again.
 */
package com.eltavel.fitup.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.health.viewmodel.BloodSugarCycleValidDataListViewModel;
import com.eltavel.fitup.mvvm.binding.ViewAdapter;
import com.eltavel.fitup.widget.EmptyRecyclerView;

/**
 * The bindings of activity_blood_sugar_cycle_info_list: the back button (binding_1) runs viewModel.onClickFinish;
 * the screen fills the rest itself.
 */
public class ActivityBloodSugarCycleInfoListBindingImpl extends ActivityBloodSugarCycleInfoListBinding {
    /**
     * Gives the slot in the mapped array for each view found by id; the numbers must match the
     * casts in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.btn_back, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.rl_empty, 4);
        sViewsWithIds.put(R.id.tv_turn_left, 5);
        sViewsWithIds.put(R.id.tv_turn_right, 6);
        sViewsWithIds.put(R.id.tv_year, 7);
    }

    @NonNull
    private final ImageButton mboundView1;
    /** 0x1: viewModel; 0x2: all. */
    private long mDirtyFlags = -1;

    public ActivityBloodSugarCycleInfoListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the array length, so slots 0 to 7 can be filled; the id table puts six views in
        // slots 2 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ActivityBloodSugarCycleInfoListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TextView) bindings[2],
                (EmptyRecyclerView) bindings[3],
                (RelativeLayout) bindings[4],
                (TextView) bindings[5],
                (TextView) bindings[6],
                (TextView) bindings[7]);
        this.mboundView1 = (ImageButton) bindings[1];
        // Clears the tag the mapping step used to find the button, so the tag no longer marks it.
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Runs a first pass even before any view model is set; with a null model the button gets a
        // null command.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the bits rather than adding to them; together with the initial -1,
            // hasPendingBindings reports true from construction on.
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
            setViewModel((BloodSugarCycleValidDataListViewModel) variable);
            return true;
        }
        // Returns false for any other variable id, telling the caller the layout has no such
        // variable.
        return false;
    }

    @Override
    public void setViewModel(@Nullable BloodSugarCycleValidDataListViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered (localFieldCount is 0), so nothing can arrive here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are copied and zeroed in one locked step, so a setViewModel during this pass
        // sets bits for the next pass and they are not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BloodSugarCycleValidDataListViewModel viewModel = mViewModel;
        // 0x3 is viewModel (0x1) plus all (0x2); after invalidateAll the flags are 0x2, and 0x2 &
        // 0x3 = 0x2 is not zero, so the button is bound.
        if ((dirtyFlags & 0x3L) != 0) {
            ViewAdapter.onClickCommand(this.mboundView1, viewModel == null ? null : viewModel.onClickFinish);
        }
    }
}
