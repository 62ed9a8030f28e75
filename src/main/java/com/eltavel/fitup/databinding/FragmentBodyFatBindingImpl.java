/*
 * Connects a BodyFatViewModel to the body-fat page through a five-bit dirty mask. Each bit is tied
 * to one source: one of the three observables, the model itself, or a full invalidation. Listeners
 * and the setter only set bits and ask for a rebind. executeBindings clears the mask under the
 * lock and runs each of its four blocks only when that block's own bit, the model bit or the all
 * bit is set. So a change in one observable rebinds only its views, while a new model rebinds them
 * all.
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
import androidx.databinding.ObservableInt;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.health.viewmodel.BodyFatViewModel;
import com.eltavel.fitup.mvvm.binding.ViewAdapter;
import com.renrilin.ukprotocollibary.v2.entity.JWBodyFatInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The bindings of fragment_body_fat: the record's block (binding_1) follows
 * viewModel.bodyFatInfoVisibility and the more-data block (binding_6) viewModel.moreDataVisibility;
 * the measures of viewModel.bodyFatInfo are shown in their texts (body fat, weight and BMI in
 * binding_2 to binding_4, BMR, body water, protein, bone mass and muscle in binding_7 to
 * binding_11); the more-data row (binding_5) runs viewModel.onClickMoreData. The root is the
 * refresh layout.
 */
public class FragmentBodyFatBindingImpl extends FragmentBodyFatBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Format strings for the eight measures. Entry i formats valueViews[i], so the two arrays must
     * keep the same order and length.
     */
    private static final int[] VALUE_TEXTS = {R.string.app_body_fat_value, R.string.app_weight_value,
            R.string.app_bmi_value, R.string.app_bmr_value, R.string.app_body_water_value,
            R.string.app_protein_value, R.string.app_bone_mass_value, R.string.app_muscle_value};

    static {
        // The id views take indices 12 to 24, after the root at 0 and the tagged views 1 to 11.
        sViewsWithIds.put(R.id.btn_back, 12);
        sViewsWithIds.put(R.id.btn_start_measure, 13);
        sViewsWithIds.put(R.id.btn_turn_left, 14);
        sViewsWithIds.put(R.id.btn_turn_right, 15);
        sViewsWithIds.put(R.id.iv_refresh, 16);
        sViewsWithIds.put(R.id.ll_head_content, 17);
        sViewsWithIds.put(R.id.ll_not_connect, 18);
        sViewsWithIds.put(R.id.mask_view, 19);
        sViewsWithIds.put(R.id.pb_refresh, 20);
        sViewsWithIds.put(R.id.scroll_view, 21);
        sViewsWithIds.put(R.id.tv_date, 22);
        sViewsWithIds.put(R.id.tv_refresh_state01, 23);
        sViewsWithIds.put(R.id.tv_refresh_state1, 24);
    }

    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final LinearLayout mboundView6;
    /** The texts of the measures, in the order of VALUE_TEXTS. */
    @NonNull
    private final TextView[] valueViews;
    /** 0x1: viewModel.bodyFatInfo; 0x2: viewModel.bodyFatInfoVisibility; 0x4: viewModel.moreDataVisibility; 0x8: viewModel; 0x10: all. */
    private long mDirtyFlags = -1;

    public FragmentBodyFatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has 25 slots: the root, eleven tagged views and thirteen id views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, null, sViewsWithIds));
    }

    private FragmentBodyFatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable slots: slot 0 is bodyFatInfo, slot 1 is
        // bodyFatInfoVisibility and slot 2 is moreDataVisibility.
        super(bindingComponent, root, 3,
                (TextView) bindings[12],
                (TextView) bindings[13],
                (TextView) bindings[14],
                (TextView) bindings[15],
                (ImageView) bindings[16],
                (LinearLayout) bindings[17],
                (LinearLayout) bindings[18],
                (View) bindings[19],
                (ProgressBar) bindings[20],
                (ScrollView) bindings[21],
                (SmartRefreshLayout) bindings[0],
                (TextView) bindings[22],
                (TextView) bindings[23],
                (TextView) bindings[24]);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView6 = (LinearLayout) bindings[6];
        // Tagged views 2 to 4 and 7 to 11 are gathered into one array so that setValues can fill
        // them in a single loop.
        this.valueViews = new TextView[]{(TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[4],
                (TextView) bindings[7], (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[10],
                (TextView) bindings[11]};
        // Clears the layout tags of all eleven tagged views once they are resolved, and setRootTag
        // then stores this binding on the root view.
        for (int i = 1; i < 12; i++) {
            ((View) bindings[i]).setTag(null);
        }
        setRootTag(root);
        // Replaces the initial -1 mask with the all bit, 0x10, and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
            setViewModel((BodyFatViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable BodyFatViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number doubles as the bit position: slot 0 sets 0x1, slot 1 sets 0x2 and slot 2
        // sets 0x4, matching the indices passed to updateRegistration. Slots from 3 up and ids
        // other than BR._all are ignored.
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
        BodyFatViewModel viewModel = mViewModel;
        // 0x19 matches the record, model or all bit. For example, a new record gives 0x1, which
        // passes this test and fails the 0x1A, 0x1C and 0x18 tests below, so only the measure
        // texts are rewritten.
        if ((dirtyFlags & 0x19L) != 0) {
            ObservableField<JWBodyFatInfo> viewModelBodyFatInfo = viewModel == null ? null : viewModel.bodyFatInfo;
            // Points slot 0 at the current model's field, or clears the slot when there is none,
            // so a field on an old model stops triggering rebinds.
            updateRegistration(0, viewModelBodyFatInfo);
            setValues(valueViews, viewModelBodyFatInfo == null ? null : viewModelBodyFatInfo.get());
        }
        if ((dirtyFlags & 0x1AL) != 0) {
            ObservableInt viewModelBodyFatInfoVisibility = viewModel == null ? null : viewModel.bodyFatInfoVisibility;
            updateRegistration(1, viewModelBodyFatInfoVisibility);
            // Without a model the block gets 0, which is View.VISIBLE. Otherwise the model's int
            // is passed straight to setVisibility.
            this.mboundView1.setVisibility(viewModelBodyFatInfoVisibility == null ? 0 : viewModelBodyFatInfoVisibility.get());
        }
        if ((dirtyFlags & 0x1CL) != 0) {
            ObservableInt viewModelMoreDataVisibility = viewModel == null ? null : viewModel.moreDataVisibility;
            updateRegistration(2, viewModelMoreDataVisibility);
            // The more-data block follows the same rule: it is visible without a model, and
            // otherwise takes the model's value.
            this.mboundView6.setVisibility(viewModelMoreDataVisibility == null ? 0 : viewModelMoreDataVisibility.get());
        }
        // 0x18 matches the model or all bit. The command is a plain field of the model, so it can
        // change only with the model.
        if ((dirtyFlags & 0x18L) != 0) {
            ViewAdapter.onClickCommand(this.mboundView5, viewModel == null ? null : viewModel.onClickMoreData);
        }
    }

    /**
     * The measures of a body-fat record in their texts (body fat, weight, BMI, BMR, body water,
     * protein, bone mass, muscle); without a record they read 0. activity_body_fat_measure shows
     * its result the same way.
     */
    static void setValues(TextView[] views, @Nullable JWBodyFatInfo info) {
        // With no record, every value is 0f from the new array's defaults, so each text is still
        // formatted. With a record, the values follow VALUE_TEXTS order. Both arrays hold eight
        // entries, so views must hold at most eight text views, in that same order.
        float[] values = info == null ? new float[views.length] : new float[]{info.bodyFat, info.weight, info.bmi,
                info.bmr, info.bodyWater, info.protein, info.boneMass, info.muscle};
        for (int i = 0; i < views.length; i++) {
            // Each float is passed as the single format argument of its string. The string is read
            // through the view's own resources, so the view's configuration applies.
            TextViewBindingAdapter.setText(views[i], views[i].getResources().getString(VALUE_TEXTS[i], values[i]));
        }
    }
}
