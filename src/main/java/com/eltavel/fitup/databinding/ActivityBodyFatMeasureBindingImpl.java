/*
 * Shows a body-fat measurement result and its controls from the view model, and keeps three of its
 * observables watched. The layout is mapped into 16 slots: slots 13 to 15 come from the id table
 * for the base fields, and tagged slots 1 to 12 are kept here. Each watched observable has a local
 * id of 0 to 2 and a dirty bit of 1 shifted by that id; setting the model adds 0x8 and
 * invalidateAll sets 0x10. executeBindings registers the current observables through
 * updateRegistration, so later changes come back through onFieldChange as bits, and each group of
 * views is rebound only when its own bit, the model bit or the all bit is set.
 */
package com.eltavel.fitup.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.health.viewmodel.BodyFatMeasureViewModel;
import com.eltavel.fitup.mvvm.binding.ViewAdapter;
import com.renrilin.ukprotocollibary.v2.entity.JWBodyFatInfo;

/**
 * The bindings of activity_body_fat_measure: the back button (binding_1) runs
 * viewModel.onClickFinish; the result's block (binding_2) follows viewModel.bodyFatInfoVisibility
 * and the more-data block (binding_7) viewModel.moreDataVisibility; the measures of
 * viewModel.bodyFatInfo are shown in their texts (binding_3 to binding_5, binding_8 to
 * binding_12) as on fragment_body_fat; the more-data row (binding_6) runs
 * viewModel.onClickMoreData.
 */
public class ActivityBodyFatMeasureBindingImpl extends ActivityBodyFatMeasureBinding {
    /**
     * The id-table slots 13 to 15 must match the casts passed to the base constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.btn_start_measure, 13);
        sViewsWithIds.put(R.id.tv_measure_status, 14);
        sViewsWithIds.put(R.id.view_scan, 15);
    }

    @NonNull
    private final ImageButton mboundView1;
    /**
     * The block whose visibility follows bodyFatInfoVisibility.
     */
    @NonNull
    private final LinearLayout mboundView2;
    /**
     * The more-data row; clicking it runs onClickMoreData.
     */
    @NonNull
    private final TextView mboundView6;
    /**
     * The block whose visibility follows moreDataVisibility.
     */
    @NonNull
    private final LinearLayout mboundView7;
    /** The texts of the measures: body fat, weight, BMI, BMR, body water, protein, bone mass, muscle. */
    @NonNull
    private final TextView[] valueViews;
    /** 0x1: viewModel.bodyFatInfo; 0x2: viewModel.bodyFatInfoVisibility; 0x4: viewModel.moreDataVisibility; 0x8: viewModel; 0x10: all. */
    private long mDirtyFlags = -1;

    public ActivityBodyFatMeasureBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 slots, 0 to 15: tagged views take 1 to 12 and the id table adds 13 to 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
    }

    private ActivityBodyFatMeasureBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of watched observables, local ids 0 to 2, which onFieldChange and
        // updateRegistration use.
        super(bindingComponent, root, 3,
                (ImageView) bindings[13],
                (TextView) bindings[14],
                (View) bindings[15]);
        this.mboundView1 = (ImageButton) bindings[1];
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView7 = (LinearLayout) bindings[7];
        // The order of this array is the order setValues receives; slots 6 and 7 are skipped
        // because they are the row and the block, not texts.
        this.valueViews = new TextView[]{(TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[5],
                (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[10], (TextView) bindings[11],
                (TextView) bindings[12]};
        // Clears the tags of slots 1 to 12 only; the id-table views in 13 to 15 are found by id.
        for (int i = 1; i < 13; i++) {
            ((View) bindings[i]).setTag(null);
        }
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is the all bit, and it matches every mask in executeBindings.
            mDirtyFlags = 0x10L;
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
            setViewModel((BodyFatMeasureViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable BodyFatMeasureViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-object changes (BR._all) of ids 0 to 2 are taken; e.g. a change to
        // bodyFatInfoVisibility arrives as id 1 and sets bit 0x2, so the next pass rebinds only
        // the info block.
        if (localFieldId < 3 && fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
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
        BodyFatMeasureViewModel viewModel = mViewModel;
        // 0x19 is bodyFatInfo (0x1), model (0x8) and all (0x10).
        if ((dirtyFlags & 0x19L) != 0) {
            ObservableField<JWBodyFatInfo> viewModelBodyFatInfo = viewModel == null ? null : viewModel.bodyFatInfo;
            // Moves the listener for id 0 to the current field, or removes it when the field is
            // null, so a replaced model's field stops sending changes.
            updateRegistration(0, viewModelBodyFatInfo);
            // The texts are filled by the fragment binding's shared helper; with no model or field
            // it gets null.
            FragmentBodyFatBindingImpl.setValues(valueViews, viewModelBodyFatInfo == null ? null : viewModelBodyFatInfo.get());
        }
        // 0x1A is bodyFatInfoVisibility (0x2), model and all.
        if ((dirtyFlags & 0x1AL) != 0) {
            ObservableInt viewModelBodyFatInfoVisibility = viewModel == null ? null : viewModel.bodyFatInfoVisibility;
            updateRegistration(1, viewModelBodyFatInfoVisibility);
            // 0, the value of View.VISIBLE, is used when there is no model, so the block stays
            // shown.
            this.mboundView2.setVisibility(viewModelBodyFatInfoVisibility == null ? 0 : viewModelBodyFatInfoVisibility.get());
        }
        // 0x1C is moreDataVisibility (0x4), model and all.
        if ((dirtyFlags & 0x1CL) != 0) {
            ObservableInt viewModelMoreDataVisibility = viewModel == null ? null : viewModel.moreDataVisibility;
            updateRegistration(2, viewModelMoreDataVisibility);
            this.mboundView7.setVisibility(viewModelMoreDataVisibility == null ? 0 : viewModelMoreDataVisibility.get());
        }
        // 0x18 is model and all only, because the two click commands are plain fields that are not
        // observed.
        if ((dirtyFlags & 0x18L) != 0) {
            ViewAdapter.onClickCommand(this.mboundView1, viewModel == null ? null : viewModel.onClickFinish);
            ViewAdapter.onClickCommand(this.mboundView6, viewModel == null ? null : viewModel.onClickMoreData);
        }
    }
}
