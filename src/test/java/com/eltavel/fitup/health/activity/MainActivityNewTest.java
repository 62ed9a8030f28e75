/*
 * Checks that starting the main screen with a connected simulated watch sends a weather forecast
 * for the device's location to the watch and loads the firmware list from a local backend server.
 * The test starts the server, connects the watch through the Bluetooth service, empties the stored
 * firmware list, grants location permissions and simulates a GPS fix. It then builds the activity
 * and polls until both the weather and the firmware list have arrived before asserting on them.
 */
package com.eltavel.fitup.health.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.device.activity.DeviceScanActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.BlueToothConnectService;
import com.eltavel.fitup.device.model.CheckUpgradeResultBean;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.RecordingConnectListener;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.utils.DateUtil;
import com.renrilin.ukprotocollibary.SimulatedWatch;
import com.renrilin.ukprotocollibary.v2.entity.JWWeatherInfo;
import com.veepoo.protocol.model.enums.EFunctionStatus;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @After
    public void stopServer() {
        server.stop();
        FitupHttpUtil.BaseUrl = app.getString(R.string.app_base_url);
    }

    @Test
    public void startSendsTheWeatherToTheConnectedWatchAndStoresTheFirmwareList() throws Exception {
        server = BackendServer.start(0);
        FitupHttpUtil.getInstance((MyApplication) app);
        FitupHttpUtil.BaseUrl = "http://localhost:" + server.getPort() + "/";
        SimulatedWatch watch = SimulatedWatch.load("Watch S1", "AA:BB:CC:00:00:07", 30033, "1234");
        watch.functions.put("weather", EFunctionStatus.SUPPORT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Devices devices = new Devices();
        devices.setName(watch.name);
        devices.setMac(watch.mac);
        MyApplication.getInstance().setMyDevices(devices);
        Robolectric.buildService(BlueToothConnectService.class, new Intent().putExtra("cmd", "connect")).create().startCommand(0, 1);
        DeviceOptManager.getInstance(app).connectDevice(new DeviceInfoBean(watch.name, -60, watch.mac, 30033), "1234", true, new RecordingConnectListener());
        shadowOf(Looper.getMainLooper()).idle();
        // The list is emptied so the polling loop below can tell when the activity has stored a
        // fresh one.
        DeviceDataManager.getInstance().setOtaConfigList(new ArrayList<>());

        // Both location permissions are granted so that permission checks around the simulated fix
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.92);
        // The asserted city "N39 E116" corresponds to these coordinates, 39.92 north and 116.41
        // east, with the fractions dropped.
        here.setLongitude(116.41);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);

        // The showScan extra of 1 makes the activity launch the device scan screen, which is
        // checked next.
        ActivityController<MainActivityNew> controller = Robolectric.buildActivity(MainActivityNew.class,
                new Intent(app, MainActivityNew.class).putExtra("showScan", 1)).setup();
        MainActivityNew activity = controller.get();
        assertEquals(DeviceScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Weather and firmware arrive asynchronously. The loop idles the main looper and sleeps 20
        // ms until the watch has weather and the firmware list is non-empty, and gives up after
        // 1000 rounds.
        for (int i = 0; i < 1000 && (watch.weather == null || DeviceDataManager.getInstance().getOtaConfigList().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        JWWeatherInfo weather = watch.weather;
        assertEquals("N39 E116", weather.city);
        assertEquals(DateUtil.getDay(System.currentTimeMillis()), weather.day);
        // All seven forecast days are checked, each with a maximum temperature above its minimum.
        for (int day = 0; day < 7; day++) {
            assertTrue(weather.maxTemperatures[day] > weather.minTemperatures[day]);
        }
        List<CheckUpgradeResultBean> firmware = DeviceDataManager.getInstance().getOtaConfigList();
        // The local server's firmware response yields two entries.
        assertEquals(2, firmware.size());
        // The lookup uses a device name and the number 30033, the same number the watch was loaded
        // and connected with.
        CheckUpgradeResultBean w08 = DeviceDataManager.getInstance().checkHasOtaConfig("DFU W08", 30033);
        assertEquals("1.0.2", w08.getVersionName());
        // The status label confirms that the watch is still shown as connected after the screen
        // started.
        assertEquals(activity.getString(R.string.app_watch_connected),
                ((TextView) activity.findViewById(R.id.tv_device_status)).getText().toString());
        controller.destroy();
    }
}
