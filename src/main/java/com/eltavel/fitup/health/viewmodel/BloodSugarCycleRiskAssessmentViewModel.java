package com.eltavel.fitup.health.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.eltavel.fitup.mvvm.BaseViewModel;

/**
 * View model of the blood sugar cycle risk assessment screen, whose texts are in its layout. It has
 * nothing to hold; its back button closes the screen (BaseViewModel.onClickFinish).
 */
public class BloodSugarCycleRiskAssessmentViewModel extends BaseViewModel {

    public BloodSugarCycleRiskAssessmentViewModel(@NonNull Application application) {
        super(application);
    }
}
