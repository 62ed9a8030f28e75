package com.eltavel.fitup.health.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.eltavel.fitup.mvvm.BaseViewModel;

/**
 * View model of the uric acid risk assessment screen, whose texts are in its layout. It has nothing
 * to hold; its back button closes the screen (BaseViewModel.onClickFinish).
 */
public class UricAcidRiskAssessmentViewModel extends BaseViewModel {

    public UricAcidRiskAssessmentViewModel(@NonNull Application application) {
        super(application);
    }
}
