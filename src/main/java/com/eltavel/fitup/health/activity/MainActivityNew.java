package com.eltavel.fitup.health.activity;

import android.os.Bundle;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;

/**
 * The main screen.
 */
public class MainActivityNew extends BaseActivity {
    public static MainActivityNew instance;

    /** The watch's connection state as last reported. */
    private int deviceStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main_new);
    }

    public void refreshDeviceStatus(int status) {
        deviceStatus = status;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
