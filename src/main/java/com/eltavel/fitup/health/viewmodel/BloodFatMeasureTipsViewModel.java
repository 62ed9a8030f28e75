package com.eltavel.fitup.health.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.eltavel.fitup.mvvm.BaseViewModel;

/**
 * View model of the measuring tips (shared by the blood fat, blood sugar and uric acid assessments)
 * screen, whose texts are in its layout. It has nothing to hold; its back button closes the screen
 * (BaseViewModel.onClickFinish).
 */
public class BloodFatMeasureTipsViewModel extends BaseViewModel {

    public BloodFatMeasureTipsViewModel(@NonNull Application application) {
        super(application);
    }
}
