/*
 * Connects the blood fat page to its view model: one text view tracks the assessmentProgress
 * field, and four rows receive click commands. Three bits in mDirtyFlags record what changed: a
 * change of the observed field reported through onFieldChange, a new view model, or a full
 * invalidation. executeBindings copies and clears these bits under a lock, then touches only the
 * views whose bits are set. Each pass registers a listener on the observed field through
 * updateRegistration, so the text follows later changes without the view model being set again.
 */
package com.eltavel.fitup.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.health.viewmodel.BloodFatViewModel;
import com.eltavel.fitup.mvvm.binding.ViewAdapter;
import com.eltavel.fitup.widget.DateTipsView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The bindings of fragment_blood_fat: the progress (binding_1) shows
 * viewModel.assessmentProgress and follows its changes; the rows (binding_2 to binding_5) run
 * viewModel.onClickMeasureTips, onClickRiskAssessment, onClickIntroduce and onClickAllData. The
 * root is the refresh layout.
 */
public class FragmentBloodFatBindingImpl extends FragmentBloodFatBinding {
    /**
     * Slots 6 to 17 receive the views with these ids and are passed to the superclass in its
     * parameter order. Slots 1 to 5 hold the tagged views and slot 0 the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.btn_start_assess, 6);
        sViewsWithIds.put(R.id.date_tips_view, 7);
        sViewsWithIds.put(R.id.iv_refresh, 8);
        sViewsWithIds.put(R.id.ll_head_content, 9);
        sViewsWithIds.put(R.id.ll_not_connect, 10);
        sViewsWithIds.put(R.id.pb_refresh, 11);
        sViewsWithIds.put(R.id.scroll_view, 12);
        sViewsWithIds.put(R.id.tv_range_tips, 13);
        sViewsWithIds.put(R.id.tv_refresh_state01, 14);
        sViewsWithIds.put(R.id.tv_refresh_state1, 15);
        sViewsWithIds.put(R.id.tv_result_tips, 16);
        sViewsWithIds.put(R.id.tv_risk, 17);
    }

    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView5;
    /** 0x1: viewModel.assessmentProgress; 0x2: viewModel; 0x4: all. */
    private long mDirtyFlags = -1;

    public FragmentBloodFatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eighteen slots: the root, five tagged views and twelve ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
    }

    private FragmentBloodFatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0 of the listener table belongs to assessmentProgress, matching
        // updateRegistration(0, ...) and the localFieldId check in onFieldChange.
        super(bindingComponent, root, 1,
                (TextView) bindings[6],
                (DateTipsView) bindings[7],
                (ImageView) bindings[8],
                (LinearLayout) bindings[9],
                (LinearLayout) bindings[10],
                (ProgressBar) bindings[11],
                (ScrollView) bindings[12],
                (SmartRefreshLayout) bindings[0],
                (TextView) bindings[13],
                (TextView) bindings[14],
                (TextView) bindings[15],
                (TextView) bindings[16],
                (TextView) bindings[17]);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView5 = (TextView) bindings[5];
        // Clears the binding tags of slots 1 to 5 that mapBindings used. The loop bound must grow
        // if another tagged view is added.
        for (int i = 1; i < 6; i++) {
            ((View) bindings[i]).setTag(null);
        }
        setRootTag(root);
        // Sets only the all bit 0x4, which both masks in executeBindings include, so the first
        // pass binds the text and all four commands.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
            setViewModel((BloodFatViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable BloodFatViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 0x2 passes both masks (0x7 and 0x6), so a new view model re-reads the text,
            // moves the listener and rebinds the commands.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // ObservableField reports its changes with fieldId BR._all. Returning true makes the base
        // class request a rebind, so a set on assessmentProgress leads to a pass with only 0x1
        // set.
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
        BloodFatViewModel viewModel = mViewModel;
        ObservableField<String> viewModelAssessmentProgress = null;
        String viewModelAssessmentProgressGet = null;
        // 0x7 covers the field bit, the view-model bit and the all bit. For example, after
        // assessmentProgress is set to a new string only 0x1 is set, so this block runs while 0x1
        // & 0x6 is 0 and the click commands are left alone.
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                viewModelAssessmentProgress = viewModel.assessmentProgress;
            }
            // Moves the listener in slot 0 onto the current view model's field, or removes it when
            // there is none. Changes to a replaced view model's field then no longer reach this
            // binding.
            updateRegistration(0, viewModelAssessmentProgress);
            if (viewModelAssessmentProgress != null) {
                viewModelAssessmentProgressGet = viewModelAssessmentProgress.get();
            }
            // Sets null text when there is no view model, no field or no value in it.
            TextViewBindingAdapter.setText(this.mboundView1, viewModelAssessmentProgressGet);
        }
        // 0x6 is the view-model bit plus the all bit, so the commands change only when the view
        // model itself is replaced or everything is invalidated.
        if ((dirtyFlags & 0x6L) != 0) {
            ViewAdapter.onClickCommand(this.mboundView2, viewModel == null ? null : viewModel.onClickMeasureTips);
            ViewAdapter.onClickCommand(this.mboundView3, viewModel == null ? null : viewModel.onClickRiskAssessment);
            ViewAdapter.onClickCommand(this.mboundView4, viewModel == null ? null : viewModel.onClickIntroduce);
            ViewAdapter.onClickCommand(this.mboundView5, viewModel == null ? null : viewModel.onClickAllData);
        }
    }
}
