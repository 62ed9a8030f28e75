package com.eltavel.fitup.device.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.widget.UpgradeProgressBar;
import com.renrilin.ukprotocollibary.WristbandManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Upgrades the firmware of the watch it is handed (extras mac, name, number, version): the
 * server's firmware list names the file for the watch's number, which is fetched and sent to the
 * watch while the bar shows how far it got. The screen closes once the watch has it all.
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
        queryFirmware(getIntent().getIntExtra("number", 0), getIntent().getStringExtra("mac"));
    }

    /**
     * The list is keyed "number&vendor&name"; the first entry for the watch's number gives the
     * file (its url is relative to the server's address).
     */
    private void queryFirmware(int number, String mac) {
        FitupHttpUtil.getInstance((MyApplication) getApplication()).queryDeviceOTAConfigInfo(new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject list = new JSONObject(response);
                    Iterator<String> keys = list.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (key.split("&")[0].equals(String.valueOf(number))) {
                            JSONObject firmware = list.getJSONObject(key);
                            byte[] data = download(FitupHttpUtil.BaseUrl + firmware.getString("fileUrl"));
                            runOnUiThread(() -> upgrade(mac, firmware.optString("versionName"), data));
                            return;
                        }
                    }
                } catch (JSONException | IOException e) {
                    Logger.i(tag, "no firmware: " + e);
                }
                runOnUiThread(() -> fail());
            }

            @Override
            public void onFail(String msg) {
                runOnUiThread(() -> fail());
            }

            @Override
            public void onNetWorkError() {
                runOnUiThread(() -> fail());
            }
        });
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            return in.readAllBytes();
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
