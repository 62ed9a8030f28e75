/*
 * Scan callbacks fill devices with one DeviceScanBean per lower-cased watch name, and
 * DeviceTypeAdapter pages that same list. Scanning starts at once when Bluetooth is on, otherwise
 * only after the user accepts the enable request, and it is stopped in onDestroy.
 */
package com.eltavel.fitup.device.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.DeviceScanBean;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.setup.adapter.DeviceTypeAdapter;
import com.renrilin.ukprotocollibary.WristbandManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Scans for watches and pages the watch types found, one page per type (the lower-case watch
 * name picks the product picture). A tap on a page opens DeviceTypeInfoActivity with that type's
 * watches; a bound watch closes this screen with the same result, and a watch that needs its
 * firmware goes on to UpgradeActivity.
 */
public class DeviceScanActivity extends BaseActivity {
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_BIND = 2;
    /**
     * Shared by the scan callback and the adapter; entries are only added, never removed, while
     * the screen lives.
     */
    private final List<DeviceScanBean> devices = new ArrayList<>();
    private DeviceTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_scan);
        findViewById(R.id.ib_back).setOnClickListener(v -> finish());
        ViewPager vp_device = findViewById(R.id.vp_device);
        adapter = new DeviceTypeAdapter(this, devices);
        adapter.setListener(new DeviceTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position < devices.size()) {
                    Intent intent = new Intent(DeviceScanActivity.this, DeviceTypeInfoActivity.class);
                    // The type extra this screen was started with, or 0 if absent, is passed on
                    // along with the chosen group.
                    intent.putExtra("type", getIntent().getIntExtra("type", 0));
                    intent.putExtra("device", devices.get(position));
                    startActivityForResult(intent, REQUEST_BIND);
                }
            }

            @Override
            public void onHelp() {
            }
        });
        vp_device.setAdapter(adapter);
        if (DeviceOptManager.getInstance(this).isOpenBt()) {
            scan();
        } else {
            // If the user refuses, onActivityResult gets another result code and no scan runs.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }

    private void scan() {
        WristbandManager.getInstance(this).startScan((name, mac, rssi) -> {
            // This is the grouping key: "Watch-A" and "WATCH-A" both land in the "watch-a" group.
            String typeName = name.toLowerCase(Locale.ROOT);
            for (DeviceScanBean device : devices) {
                if (device.getTypeName().equals(typeName)) {
                    // A MAC already in the group is a repeat report and is dropped.
                    for (DeviceInfoBean result : device.getResults()) {
                        if (result.getMac().equals(mac)) {
                            return;
                        }
                    }
                    // A new watch of a known type is added to its group without
                    // notifyDataSetChanged, so the pages refresh only when a new type appears.
                    device.getResults().add(new DeviceInfoBean(name, rssi, mac, 0));
                    return;
                }
            }
            List<DeviceInfoBean> results = new ArrayList<>();
            results.add(new DeviceInfoBean(name, rssi, mac, 0));
            // A new group takes the first watch's original name and signal strength.
            devices.add(new DeviceScanBean(typeName, name, rssi, results));
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Results 2 to 5 (a watch bound) are handed on; 6 (a watch in firmware-update mode) opens
     * UpgradeActivity with the extras it came with.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            scan();
        } else if (requestCode == REQUEST_BIND && resultCode == 6 && data != null) {
            // new Intent(data) carries over the returned extras, and setClass retargets it to
            // UpgradeActivity. Result 6 with null data matches no branch, since 6 is outside 2 to
            // 5, so the screen stays open.
            startActivity(new Intent(data).setClass(this, UpgradeActivity.class));
            finish();
        } else if (requestCode == REQUEST_BIND && resultCode >= 2 && resultCode <= 5) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs even if no scan was started, as when Bluetooth was never enabled.
        WristbandManager.getInstance(this).stopScan();
    }
}
