/*
 * Connects the continuous blood fat monitoring page to its view model. Two observable visibility
 * values drive the show-more row and the week and month block, four rows receive click commands,
 * and the day pager gets its adapter. mDirtyFlags holds one bit for each observed field, one for a
 * new view model and one for full invalidation. onFieldChange and setViewModel set these bits, and
 * executeBindings copies and clears them under a lock, then runs only the blocks whose masks
 * match. Each pass re-registers the listeners in slots 0 and 1 on the current view model's fields.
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
import androidx.databinding.ObservableInt;
import androidx.viewpager.widget.ViewPager;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.health.viewmodel.BloodFatContinuousMonitoringViewModel;
import com.eltavel.fitup.mvvm.binding.ViewAdapter;
import com.eltavel.fitup.widget.BloodFatContinuousMonitoringChartView;
import com.eltavel.fitup.widget.ContinuousMonitoringLeftView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.tatarka.bindingcollectionadapter2.BindingCollectionAdapters;

/**
 * The bindings of fragment_blood_fat_continuous_monitoring: the day pager shows viewModel.observableList through
 * viewModel.itemBinding; the rows run viewModel.onClickAllData (binding_1), onClickShowMoreData
 * (binding_2, shown by showMoreDataItemVisibility), onClickHideMoreData (binding_4, inside the
 * week and month block binding_3, shown by moreDataVisibility) and onClickIntroduce (binding_5).
 * The root is the refresh layout.
 */
public class FragmentBloodFatContinuousMonitoringBindingImpl extends FragmentBloodFatContinuousMonitoringBinding {
    /**
     * Slots 6 to 32 receive the views with these ids and go to the superclass in its parameter
     * order. Slots 1 to 5 are tagged views and slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.btn_back, 6);
        sViewsWithIds.put(R.id.btn_turn_left, 7);
        sViewsWithIds.put(R.id.btn_turn_right, 8);
        sViewsWithIds.put(R.id.date_move_view, 9);
        sViewsWithIds.put(R.id.iv_refresh, 10);
        sViewsWithIds.put(R.id.layout_tips, 11);
        sViewsWithIds.put(R.id.left_view, 12);
        sViewsWithIds.put(R.id.ll_head_content, 13);
        sViewsWithIds.put(R.id.ll_not_connect, 14);
        sViewsWithIds.put(R.id.month_view, 15);
        sViewsWithIds.put(R.id.pb_refresh, 16);
        sViewsWithIds.put(R.id.scroll_view, 17);
        sViewsWithIds.put(R.id.tv_avg_tips, 18);
        sViewsWithIds.put(R.id.tv_avg_value, 19);
        sViewsWithIds.put(R.id.tv_date, 20);
        sViewsWithIds.put(R.id.tv_end_time_tips, 21);
        sViewsWithIds.put(R.id.tv_max_tips, 22);
        sViewsWithIds.put(R.id.tv_max_value, 23);
        sViewsWithIds.put(R.id.tv_min_tips, 24);
        sViewsWithIds.put(R.id.tv_min_value, 25);
        sViewsWithIds.put(R.id.tv_rate_month_num, 26);
        sViewsWithIds.put(R.id.tv_rate_week_num, 27);
        sViewsWithIds.put(R.id.tv_refresh_state01, 28);
        sViewsWithIds.put(R.id.tv_refresh_state1, 29);
        sViewsWithIds.put(R.id.tv_start_time_tips, 30);
        sViewsWithIds.put(R.id.view_pager, 31);
        sViewsWithIds.put(R.id.week_view, 32);
    }

    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final LinearLayout mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView5;
    /** 0x1: viewModel.showMoreDataItemVisibility; 0x2: viewModel.moreDataVisibility; 0x4: viewModel; 0x8: all. */
    private long mDirtyFlags = -1;

    public FragmentBloodFatContinuousMonitoringBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 33 slots: the root, five tagged views and 27 ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, null, sViewsWithIds));
    }

    private FragmentBloodFatContinuousMonitoringBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: slot 0 for showMoreDataItemVisibility and slot 1 for
        // moreDataVisibility, matching the updateRegistration calls and onFieldChange.
        super(bindingComponent, root, 2,
                (TextView) bindings[6],
                (TextView) bindings[7],
                (TextView) bindings[8],
                (TextView) bindings[9],
                (ImageView) bindings[10],
                (LinearLayout) bindings[11],
                (ContinuousMonitoringLeftView) bindings[12],
                (LinearLayout) bindings[13],
                (LinearLayout) bindings[14],
                (BloodFatContinuousMonitoringChartView) bindings[15],
                (ProgressBar) bindings[16],
                (ScrollView) bindings[17],
                (SmartRefreshLayout) bindings[0],
                (TextView) bindings[18],
                (TextView) bindings[19],
                (TextView) bindings[20],
                (TextView) bindings[21],
                (TextView) bindings[22],
                (TextView) bindings[23],
                (TextView) bindings[24],
                (TextView) bindings[25],
                (TextView) bindings[26],
                (TextView) bindings[27],
                (TextView) bindings[28],
                (TextView) bindings[29],
                (TextView) bindings[30],
                (ViewPager) bindings[31],
                (BloodFatContinuousMonitoringChartView) bindings[32]);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView3 = (LinearLayout) bindings[3];
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView5 = (TextView) bindings[5];
        // Clears the binding tags of slots 1 to 5; the loop bound has to follow the number of
        // tagged views.
        for (int i = 1; i < 6; i++) {
            ((View) bindings[i]).setTag(null);
        }
        setRootTag(root);
        // Sets the all bit 0x8, which every mask in executeBindings includes, so the first pass
        // runs all three blocks.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
            setViewModel((BloodFatContinuousMonitoringViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable BloodFatContinuousMonitoringViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 0x4 is part of all three masks, so a new view model re-reads both visibilities,
            // re-registers both listeners and rebinds the commands and the pager.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Both visibility fields report their changes with BR._all. Slot 0 maps to bit 0x1 and
        // slot 1 to bit 0x2, and returning true makes the base class request a rebind.
        if (localFieldId < 2 && fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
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
        BloodFatContinuousMonitoringViewModel viewModel = mViewModel;
        // 0xD is bits 0x1, 0x4 and 0x8, so a change of moreDataVisibility alone (0x2) skips this
        // block.
        if ((dirtyFlags & 0xDL) != 0) {
            ObservableInt visibility = viewModel == null ? null : viewModel.showMoreDataItemVisibility;
            // Points listener slot 0 at the current field and drops the one on a replaced view
            // model's field; with null the slot is cleared.
            updateRegistration(0, visibility);
            if (visibility != null) {
                // Visibility is written only when the field exists, so with no view model the row
                // keeps whatever visibility it had.
                this.mboundView2.setVisibility(visibility.get());
            }
        }
        // 0xE is bits 0x2, 0x4 and 0x8. For example, when moreDataVisibility changes,
        // onFieldChange(1, ..., BR._all) sets 0x2. The next pass updates only the block in slot 3,
        // because 0x2 & 0xD and 0x2 & 0xC are both 0.
        if ((dirtyFlags & 0xEL) != 0) {
            ObservableInt visibility = viewModel == null ? null : viewModel.moreDataVisibility;
            updateRegistration(1, visibility);
            if (visibility != null) {
                this.mboundView3.setVisibility(visibility.get());
            }
        }
        // 0xC is the view-model bit plus the all bit, so the commands and the pager adapter change
        // only with the view model or a full invalidation.
        if ((dirtyFlags & 0xCL) != 0) {
            ViewAdapter.onClickCommand(this.mboundView1, viewModel == null ? null : viewModel.onClickAllData);
            ViewAdapter.onClickCommand(this.mboundView2, viewModel == null ? null : viewModel.onClickShowMoreData);
            ViewAdapter.onClickCommand(this.mboundView4, viewModel == null ? null : viewModel.onClickHideMoreData);
            ViewAdapter.onClickCommand(this.mboundView5, viewModel == null ? null : viewModel.onClickIntroduce);
            if (viewModel != null) {
                // Skipped without a view model, which leaves the pager as it was. The two nulls
                // leave the adapter and the page titles to the library.
                BindingCollectionAdapters.setAdapter(this.viewPager, viewModel.itemBinding, viewModel.observableList, null, null);
            }
        }
    }
}
