package com.eltavel.fitup.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.eltavel.fitup.health.viewmodel.BodyFatMeasureViewModel;

/**
 * Binding of activity_body_fat_measure (written by hand as the binding compiler would): the
 * viewModel variable, the measure button, the status text and the scan line.
 */
public abstract class ActivityBodyFatMeasureBinding extends ViewDataBinding {
    @NonNull
    public final ImageView btnStartMeasure;

    @NonNull
    public final TextView tvMeasureStatus;

    @NonNull
    public final View viewScan;

    @Bindable
    protected BodyFatMeasureViewModel mViewModel;

    protected ActivityBodyFatMeasureBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView btnStartMeasure,
            TextView tvMeasureStatus,
            View viewScan) {
        super(bindingComponent, root, localFieldCount);
        this.btnStartMeasure = btnStartMeasure;
        this.tvMeasureStatus = tvMeasureStatus;
        this.viewScan = viewScan;
    }

    public abstract void setViewModel(@Nullable BodyFatMeasureViewModel viewModel);
}
