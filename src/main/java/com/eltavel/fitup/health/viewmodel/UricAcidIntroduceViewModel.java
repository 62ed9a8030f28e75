package com.eltavel.fitup.health.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.eltavel.fitup.mvvm.BaseViewModel;

/**
 * View model of the uric acid introduction screen, whose texts are in its layout. It has nothing to
 * hold; its back button closes the screen (BaseViewModel.onClickFinish).
 */
public class UricAcidIntroduceViewModel extends BaseViewModel {

    public UricAcidIntroduceViewModel(@NonNull Application application) {
        super(application);
    }
}
