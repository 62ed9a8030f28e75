/*
 * Holds the views of the blood-sugar cycle page as public final fields, and the
 * BloodSugarCycleViewModel as a bindable protected variable, so a screen reaches its views by
 * field rather than by lookup. FragmentBloodSugarCycleBindingImpl resolves each view from the
 * inflated layout and passes it to the constructor. The constructor only stores the views, so the
 * references never change afterwards. The model can be replaced only through setViewModel, which
 * the subclass implements to mark its bindings dirty and schedule a rebind.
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

import com.eltavel.fitup.health.viewmodel.BloodSugarCycleViewModel;
import com.eltavel.fitup.widget.DateTipsView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binding of fragment_blood_sugar_cycle (written by hand as the binding compiler would): the viewModel
 * variable and the views of the page, its refresh header and the refresh layout.
 */
public abstract class FragmentBloodSugarCycleBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnStartAssess;

    @NonNull
    public final DateTipsView dateTipsView;

    @NonNull
    public final ImageView ivRefresh;

    @NonNull
    public final LinearLayout llHeadContent;

    @NonNull
    public final LinearLayout llNotConnect;

    @NonNull
    public final ProgressBar pbRefresh;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final SmartRefreshLayout srlRate;

    @NonNull
    public final TextView tvRangeTips;

    @NonNull
    public final TextView tvRefreshState01;

    @NonNull
    public final TextView tvRefreshState1;

    @NonNull
    public final TextView tvResultTips;

    @NonNull
    public final TextView tvRisk;

    @Bindable
    protected BloodSugarCycleViewModel mViewModel;

    /**
     * localFieldCount is the number of observable slots the subclass registers through
     * updateRegistration, which is one here. The view arguments come from the subclass's bindings
     * array, and srlRate receives the layout root from index 0.
     */
    protected FragmentBloodSugarCycleBinding(Object bindingComponent, View root, int localFieldCount,
            TextView btnStartAssess,
            DateTipsView dateTipsView,
            ImageView ivRefresh,
            LinearLayout llHeadContent,
            LinearLayout llNotConnect,
            ProgressBar pbRefresh,
            ScrollView scrollView,
            SmartRefreshLayout srlRate,
            TextView tvRangeTips,
            TextView tvRefreshState01,
            TextView tvRefreshState1,
            TextView tvResultTips,
            TextView tvRisk) {
        super(bindingComponent, root, localFieldCount);
        this.btnStartAssess = btnStartAssess;
        this.dateTipsView = dateTipsView;
        this.ivRefresh = ivRefresh;
        this.llHeadContent = llHeadContent;
        this.llNotConnect = llNotConnect;
        this.pbRefresh = pbRefresh;
        this.scrollView = scrollView;
        this.srlRate = srlRate;
        this.tvRangeTips = tvRangeTips;
        this.tvRefreshState01 = tvRefreshState01;
        this.tvRefreshState1 = tvRefreshState1;
        this.tvResultTips = tvResultTips;
        this.tvRisk = tvRisk;
    }

    /**
     * Implementations store the model, set its dirty bit, notify BR.viewModel and request a
     * rebind. setVariable routes the BR.viewModel id to this method.
     */
    public abstract void setViewModel(@Nullable BloodSugarCycleViewModel viewModel);
}
