package com.eltavel.fitup.health.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.eltavel.fitup.mvvm.BaseViewModel;

/**
 * View model of the year list of uric-acid assessments, which the screen fills itself. It has nothing
 * to hold; its back button closes the screen (BaseViewModel.onClickFinish).
 */
public class UricAcidValidDataListViewModel extends BaseViewModel {

    public UricAcidValidDataListViewModel(@NonNull Application application) {
        super(application);
    }
}
