/*
 * Tests that UpgradeActivity sends firmware from the backend's OTA list to a connected simulated
 * watch. The upgrade helper connects the watch, starts a local BackendServer, and has
 * MainViewModel fetch the OTA list into DeviceDataManager. It then opens the activity and waits up
 * to three seconds for it to finish. A finished activity goes with firmware on the watch, and an
 * unfinished one goes with none, as the assertions pair them. The @After method restores the
 * static base URL.
 */
package com.eltavel.fitup.device.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.health.viewmodel.MainViewModel;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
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
        // BaseUrl is static and pointed at each test's local server, so it is reset here for later
        // tests.
        FitupHttpUtil.BaseUrl = app.getString(R.string.app_base_url);
    }

    @Test
    public void firmwareOfTheListIsSentToTheWatch() throws Exception {
        SimulatedWatch watch = SimulatedWatch.load("DFU W08", "AA:BB:CC:00:00:31", 30033, "0000");
        assertTrue(upgrade(watch, 30033).isFinishing());
        // The watch must hold byte for byte the stub file 30033-102.bin that the local backend
        // serves for number 30033.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/firmware/30033-102.bin").toPath()), watch.firmware);
    }

    /** The DFU S2 firmware is assigned to one listed mac. */
    @Test
    public void assignedFirmwareReachesOnlyAListedWatch() throws Exception {
        // Mac ...74 is not the assigned one, so the activity stays open and the watch receives no
        // firmware.
        SimulatedWatch unlisted = SimulatedWatch.load("DFU S2", "C0:00:00:00:20:74", 20273, "0000");
        assertFalse(upgrade(unlisted, 20273).isFinishing());
        assertNull(unlisted.firmware);
        // Mac ...73 is the listed one, so it gets 20273-215.bin.
        SimulatedWatch listed = SimulatedWatch.load("DFU S2", "C0:00:00:00:20:73", 20273, "0000");
        assertTrue(upgrade(listed, 20273).isFinishing());
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/firmware/20273-215.bin").toPath()), listed.firmware);
    }

    /** Connects the watch, lets the main screen's view model fetch the list, then upgrades. */
    private UpgradeActivity upgrade(SimulatedWatch watch, int number) throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        RecordingConnectListener listener = new RecordingConnectListener();
        // The watch is connected with 0000, the password it was loaded with, before the list is
        // fetched.
        DeviceOptManager.getInstance(app).connectDevice(new DeviceInfoBean(watch.name, -60, watch.mac, 0), "0000", true, listener);
        shadowOf(Looper.getMainLooper()).idle();
        BackendServer server = BackendServer.start(0);
        FitupHttpUtil.getInstance(app);
        FitupHttpUtil.BaseUrl = "http://localhost:" + server.getPort() + "/";
        try {
            // Clearing the list to null makes the polling loop below wait for a fresh fetch rather
            // than accept a list left by an earlier call.
            DeviceDataManager.getInstance().setOtaConfigList(null);
            new MainViewModel(app).queryDeviceOTAConfigInfo();
            long end = System.currentTimeMillis() + 10000;
            // The fetch completes off the main thread, so the loop idles and sleeps 20 ms at a
            // time, for at most 10 seconds, until the list is set.
            while (DeviceDataManager.getInstance().getOtaConfigList() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Intent intent = new Intent(app, UpgradeActivity.class).putExtra("mac", watch.mac)
                    .putExtra("name", watch.name).putExtra("number", number).putExtra("version", "1.0.1");
            UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
            // The activity gets at most 3 seconds to finish. It is returned either way, and the
            // caller decides whether finishing was expected.
            end = System.currentTimeMillis() + 3000;
            while (!activity.isFinishing() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return activity;
        } finally {
            // The server is stopped and the listener removed in finally, so a failed assertion
            // does not leave them behind for the next call.
            server.stop();
            DeviceOptManager.getInstance(app).removeConnectListener(listener);
        }
    }
}
