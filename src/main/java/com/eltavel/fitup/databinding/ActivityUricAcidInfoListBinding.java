/*
 * Holds the views of the uric acid info list screen and its view model, so screen code can reach
 * them as fields. The subclass supplies the views from its mapped array and implements
 * setViewModel.
 */
package com.eltavel.fitup.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.eltavel.fitup.health.viewmodel.UricAcidValidDataListViewModel;
import com.eltavel.fitup.widget.EmptyRecyclerView;

/**
 * Binding of activity_uric_acid_info_list (written by hand as the binding compiler would): the viewModel
 * variable and the year arrows, the year, the list and its empty view.
 */
public abstract class ActivityUricAcidInfoListBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnBack;

    @NonNull
    public final EmptyRecyclerView recyclerView;

    @NonNull
    public final RelativeLayout rlEmpty;

    @NonNull
    public final TextView tvTurnLeft;

    @NonNull
    public final TextView tvTurnRight;

    @NonNull
    public final TextView tvYear;

    /**
     * Written by the subclass's setViewModel and read when its bindings run.
     */
    @Bindable
    protected UricAcidValidDataListViewModel mViewModel;

    /**
     * Arguments are positional, so the subclass must pass the views in this order. Four of them
     * share the type TextView, so a swapped pair would still compile and end up in the wrong
     * field.
     */
    protected ActivityUricAcidInfoListBinding(Object bindingComponent, View root, int localFieldCount,
            TextView btnBack,
            EmptyRecyclerView recyclerView,
            RelativeLayout rlEmpty,
            TextView tvTurnLeft,
            TextView tvTurnRight,
            TextView tvYear) {
        super(bindingComponent, root, localFieldCount);
        this.btnBack = btnBack;
        this.recyclerView = recyclerView;
        this.rlEmpty = rlEmpty;
        this.tvTurnLeft = tvTurnLeft;
        this.tvTurnRight = tvTurnRight;
        this.tvYear = tvYear;
    }

    public abstract void setViewModel(@Nullable UricAcidValidDataListViewModel viewModel);
}
