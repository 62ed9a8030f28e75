/*
 * Drives the main screen. onCreate registers the static instance and adds the home fragment only
 * on a fresh start. It then starts the view model's firmware and language queries and either
 * updates the weather at once or asks for location permissions. In the second case,
 * onRequestPermissionsResult retries the weather once both permissions are held. onResume
 * recomputes the connection label from the application's current device, and onDestroy clears the
 * static instance only if it still points here.
 */
package com.eltavel.fitup.health.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.databinding.ActivityMainNewBinding;
import com.eltavel.fitup.device.activity.DeviceScanActivity;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.health.fragment.HomeFragmentNew;
import com.eltavel.fitup.health.viewmodel.MainViewModel;
import com.eltavel.fitup.mvvm.BaseVMActivity;

/**
 * The main screen: the watch's status and the home page (HomeFragmentNew). On start it runs
 * MainViewModel's jobs: the firmware list, the watch-language configuration and, with the
 * location permissions (asked for here), the weather sent to a connected watch. showScan=1 opens
 * the scan screen.
 */
public class MainActivityNew extends BaseVMActivity<ActivityMainNewBinding, MainViewModel> {
    /**
     * Most recently created screen, reachable statically. It is cleared in onDestroy only if
     * unchanged, so a newer instance created before the old one is destroyed stays registered.
     */
    public static MainActivityNew instance;

    /**
     * Request code that onRequestPermissionsResult matches to recognise this screen's location
     * request.
     */
    private static final int REQUEST_CODE_LOCATION = 53;
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    public int getLayoutID() {
        return R.layout.activity_main_new;
    }

    @Override
    public int initVariableID() {
        return BR.viewModel;
    }

    @Override
    public MainViewModel initViewModel() {
        return new ViewModelProvider.AndroidViewModelFactory(getApplication()).create(MainViewModel.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // On recreation the fragment manager restores the existing HomeFragmentNew, so a new one
        // is added only on a fresh start instead of replacing the restored fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new HomeFragmentNew()).commit();
        }
        mViewModel.queryDeviceOTAConfigInfo();
        mViewModel.queryDeviceLanguage();
        // Both coarse and fine location must be granted; if either is missing, both are requested
        // and the weather update waits for the result callback.
        if (hasLocationPermissions()) {
            mViewModel.updateWeather();
        } else {
            ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, REQUEST_CODE_LOCATION);
        }
        // Any other value, including the default 0 when the extra is missing, leaves the scan
        // screen closed.
        if (getIntent().getIntExtra("showScan", 0) == 1) {
            startActivity(new Intent(this, DeviceScanActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Devices devices = MyApplication.getInstance().getMyDevices();
        // A missing device and a device that is not connected both map to -1, shown as not
        // connected.
        refreshDeviceStatus(devices != null && devices.isConnect() ? 1 : -1);
    }

    /** Shows the watch's status: 1 connected, -1 (or anything else) not connected. */
    public void refreshDeviceStatus(int status) {
        mBinding.tvDeviceStatus.setText(status == 1 ? R.string.app_watch_connected : R.string.app_watch_not_connected);
    }

    /**
     * Returns false at the first permission not granted, so true means every entry in
     * LOCATION_PERMISSIONS is granted.
     */
    private boolean hasLocationPermissions() {
        for (String permission : LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks the permission state instead of reading grantResults, so a denial or a partial
        // grant skips the weather update.
        if (requestCode == REQUEST_CODE_LOCATION && hasLocationPermissions()) {
            mViewModel.updateWeather();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
