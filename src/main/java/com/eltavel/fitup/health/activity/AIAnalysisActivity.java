package com.eltavel.fitup.health.activity;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.databinding.ActivityAiAnalysisBinding;
import com.eltavel.fitup.health.viewmodel.AIAnalysisViewModel;
import com.eltavel.fitup.mvvm.BaseVMActivity;
import com.eltavel.fitup.utils.DateUtil;

/**
 * AI analysis of a day: its stored steps, heart rate and sleep (type 99) or its sleep alone
 * (type 2) go to the server, and the server's answer is shown. Extras "type" (99 when missing)
 * and "queryTime" (milliseconds in the day; now when missing).
 */
public class AIAnalysisActivity extends BaseVMActivity<ActivityAiAnalysisBinding, AIAnalysisViewModel> {

    @Override
    public int getLayoutID() {
        return R.layout.activity_ai_analysis;
    }

    @Override
    public int initVariableID() {
        return BR.viewModel;
    }

    @Override
    public AIAnalysisViewModel initViewModel() {
        return new ViewModelProvider.AndroidViewModelFactory(getApplication()).create(AIAnalysisViewModel.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel.type = getIntent().getIntExtra("type", 99);
        mViewModel.queryTime = getIntent().getLongExtra("queryTime", DateUtil.getCurTime());
        mViewModel.searchData();
    }
}
