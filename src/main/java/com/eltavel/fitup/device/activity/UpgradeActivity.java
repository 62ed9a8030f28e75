package com.eltavel.fitup.device.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.device.model.CheckUpgradeResultBean;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.widget.UpgradeProgressBar;
import com.renrilin.ukprotocollibary.WristbandManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * Upgrades the firmware of the watch it is handed (extras mac, name, number, version): the
 * firmware list names the file for the watch, which is fetched and sent to the watch while the
 * bar shows how far it got. The screen closes once the watch has it all.
 */
public class UpgradeActivity extends BaseActivity {
    private static final String tag = "UpgradeActivity";
    private TextView tv_version;
    private UpgradeProgressBar upb_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        findViewById(R.id.ib_back).setOnClickListener(v -> finish());
        tv_version = findViewById(R.id.tv_version);
        upb_progress = findViewById(R.id.upb_progress);
        tv_version.setText(getIntent().getStringExtra("name") + " " + getIntent().getStringExtra("version"));
        queryFirmware(getIntent().getStringExtra("name"), getIntent().getIntExtra("number", 0), getIntent().getStringExtra("mac"));
    }

    /**
     * The entry for the watch's name and number in the list the main screen fetched; an entry
     * assigned to listed watches serves only those macs. Its url is relative to the server's
     * address.
     */
    private void queryFirmware(String name, int number, String mac) {
        CheckUpgradeResultBean firmware = DeviceDataManager.getInstance().checkHasOtaConfig(name, number);
        if (firmware == null || firmware.isAssignDevice()
                && (firmware.getDeviceMacs() == null || !Arrays.asList(firmware.getDeviceMacs()).contains(mac))) {
            fail();
            return;
        }
        new Thread(() -> {
            try {
                byte[] data = download(FitupHttpUtil.BaseUrl + firmware.getFileUrl());
                runOnUiThread(() -> upgrade(mac, firmware.getVersionName(), data));
            } catch (IOException e) {
                Logger.i(tag, "no firmware: " + e);
                runOnUiThread(() -> fail());
            }
        }).start();
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            return FitupHttpUtil.readBytes(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private void upgrade(String mac, String versionName, byte[] data) {
        tv_version.setText(getString(R.string.app_upgrade_to, tv_version.getText(), versionName));
        WristbandManager.getInstance(this).upgrade(mac, data, new WristbandManager.UpgradeCallback() {
            @Override
            public void onProgress(int percent) {
                upb_progress.setProgress(percent);
            }

            @Override
            public void onSuccess() {
                showSuccessToast(getString(R.string.app_upgrade_success));
                finish();
            }

            @Override
            public void onFail() {
                fail();
            }
        });
    }

    private void fail() {
        showWarningToast(getString(R.string.app_upgrade_fail));
    }
}
