package com.eltavel.fitup.health.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.eltavel.fitup.mvvm.BaseViewModel;

/**
 * View model of the year list of blood-sugar cycle assessments, which the screen fills itself. It has nothing
 * to hold; its back button closes the screen (BaseViewModel.onClickFinish).
 */
public class BloodSugarCycleValidDataListViewModel extends BaseViewModel {

    public BloodSugarCycleValidDataListViewModel(@NonNull Application application) {
        super(application);
    }
}
