package com.eltavel.fitup.device.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.RecordingConnectListener;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.renrilin.ukprotocollibary.SimulatedWatch;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @After
    public void restoreBaseUrl() {
        FitupHttpUtil.BaseUrl = app.getString(R.string.app_base_url);
    }

    @Test
    public void firmwareOfTheListIsSentToTheWatch() throws Exception {
        SimulatedWatch watch = SimulatedWatch.load("DFU-W08", "AA:BB:CC:00:00:31", 30033, "0000");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        RecordingConnectListener listener = new RecordingConnectListener();
        DeviceOptManager.getInstance(app).connectDevice(new DeviceInfoBean(watch.name, -60, watch.mac, 0), "0000", true, listener);
        shadowOf(Looper.getMainLooper()).idle();
        BackendServer server = BackendServer.start(0);
        FitupHttpUtil.getInstance(app);
        FitupHttpUtil.BaseUrl = "http://localhost:" + server.getPort() + "/";
        try {
            Intent intent = new Intent(app, UpgradeActivity.class).putExtra("mac", watch.mac)
                    .putExtra("name", watch.name).putExtra("number", 30033).putExtra("version", "1.0.1");
            UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
            long end = System.currentTimeMillis() + 10000;
            while (!activity.isFinishing() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(activity.isFinishing());
            assertArrayEquals(Files.readAllBytes(new File("stubs/backend/firmware/30033-102.bin").toPath()), watch.firmware);
        } finally {
            server.stop();
            DeviceOptManager.getInstance(app).removeConnectListener(listener);
        }
    }
}
