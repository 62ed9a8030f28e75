/*
 * Holds the views of the body-fat page as public final fields, and the BodyFatViewModel as a
 * bindable protected variable. FragmentBodyFatBindingImpl finds each view in the inflated layout
 * and passes it to the constructor. The constructor only stores the views, so the references stay
 * fixed for the life of the binding. The model can be changed only through setViewModel, which the
 * subclass implements to mark its bindings dirty and schedule a rebind.
 */
package com.eltavel.fitup.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.eltavel.fitup.health.viewmodel.BodyFatViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binding of fragment_body_fat (written by hand as the binding compiler would): the viewModel
 * variable and the views of the page, its refresh header and the refresh layout.
 */
public abstract class FragmentBodyFatBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnBack;

    @NonNull
    public final TextView btnStartMeasure;

    @NonNull
    public final TextView btnTurnLeft;

    @NonNull
    public final TextView btnTurnRight;

    @NonNull
    public final ImageView ivRefresh;

    @NonNull
    public final LinearLayout llHeadContent;

    @NonNull
    public final LinearLayout llNotConnect;

    /**
     * This field is typed as a plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View maskView;

    @NonNull
    public final ProgressBar pbRefresh;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final SmartRefreshLayout srlRate;

    @NonNull
    public final TextView tvDate;

    @NonNull
    public final TextView tvRefreshState01;

    @NonNull
    public final TextView tvRefreshState1;

    /**
     * executeBindings reads this on every pass. Null is allowed; the subclass then shows zeroed
     * measures, leaves both blocks visible and binds a null click command.
     */
    @Bindable
    protected BodyFatViewModel mViewModel;

    /**
     * localFieldCount is the number of observable slots the subclass uses, which is three here.
     * srlRate receives the root from index 0 of the bindings array.
     */
    protected FragmentBodyFatBinding(Object bindingComponent, View root, int localFieldCount,
            TextView btnBack,
            TextView btnStartMeasure,
            TextView btnTurnLeft,
            TextView btnTurnRight,
            ImageView ivRefresh,
            LinearLayout llHeadContent,
            LinearLayout llNotConnect,
            View maskView,
            ProgressBar pbRefresh,
            ScrollView scrollView,
            SmartRefreshLayout srlRate,
            TextView tvDate,
            TextView tvRefreshState01,
            TextView tvRefreshState1) {
        super(bindingComponent, root, localFieldCount);
        this.btnBack = btnBack;
        this.btnStartMeasure = btnStartMeasure;
        this.btnTurnLeft = btnTurnLeft;
        this.btnTurnRight = btnTurnRight;
        this.ivRefresh = ivRefresh;
        this.llHeadContent = llHeadContent;
        this.llNotConnect = llNotConnect;
        this.maskView = maskView;
        this.pbRefresh = pbRefresh;
        this.scrollView = scrollView;
        this.srlRate = srlRate;
        this.tvDate = tvDate;
        this.tvRefreshState01 = tvRefreshState01;
        this.tvRefreshState1 = tvRefreshState1;
    }

    /**
     * setVariable routes the BR.viewModel id to this method. The implementation stores the model,
     * sets its bit, notifies and requests a rebind.
     */
    public abstract void setViewModel(@Nullable BodyFatViewModel viewModel);
}
