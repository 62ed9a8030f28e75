/*
 * Tests for DeviceTypeInfoActivity, the screen that lists the watches of one scanned type and
 * binds or upgrades the one the user picks. Each test loads a SimulatedWatch, enables the shadow
 * Bluetooth adapter, and taps a row of the rcv_device list. It then idles the main looper so that
 * delayed connect steps and dialogs run. The binding test also points FitupHttpUtil at a local
 * BackendServer and waits for the update requests it receives. The @After method puts the static
 * base URL back for the other tests.
 */
package com.eltavel.fitup.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.dao.DeviceListDao;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.DeviceScanBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.RecordingConnectListener;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.widget.TipDialog;
import com.google.gson.Gson;
import com.renrilin.ukprotocollibary.SimulatedWatch;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceTypeInfoActivityTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @After
    public void restoreBaseUrl() {
        // BaseUrl is a static field the tests overwrite with a local server's port. Without this
        // reset, later tests would keep calling a server that has already been stopped.
        FitupHttpUtil.BaseUrl = app.getString(R.string.app_base_url);
    }

    /**
     * Types pwd into the et_pwd field of whichever dialog was shown last, and presses btn_sure. It
     * then idles so the next password check, and any new dialog, has run before the caller
     * continues. It fails at once if that dialog is not showing.
     */
    private static void enterPassword(String pwd) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText(pwd);
        dialog.findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wrongPasswordIsAskedAgainAndTheRightOneBindsTheWatch() throws Exception {
        // The watch only accepts 1234, so the default 0000 used on connect is refused first.
        SimulatedWatch watch = SimulatedWatch.load("W08", "AA:BB:CC:00:00:07", 30033, "1234");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Marking the app as exempt from battery optimisation keeps the flow on this screen
        // instead of the battery-optimisation settings page that the third test mentions.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // A logged-in user (session s1, user 7) is set so the bind step has a user to report to
        // the backend.
        app.setUirb(new Gson().fromJson("{\"sessionID\":\"s1\",\"userID\":\"7\",\"userinfo\":{\"name\":\"Ann\"}}", UserInfoResultBean.class));
        // The server is started on port 0, and the port it actually uses is read back with getPort
        // to build the base URL.
        BackendServer server = BackendServer.start(0);
        FitupHttpUtil.getInstance(app);
        FitupHttpUtil.BaseUrl = "http://localhost:" + server.getPort() + "/";
        Intent intent = new Intent(app, DeviceTypeInfoActivity.class).putExtra("type", 0)
                .putExtra("device", new DeviceScanBean("w08", "W08", -60, List.of(new DeviceInfoBean("W08", -60, watch.mac, 0))));
        ActivityController<DeviceTypeInfoActivity> controller = Robolectric.buildActivity(DeviceTypeInfoActivity.class, intent).setup();
        DeviceTypeInfoActivity activity = controller.get();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = activity.findViewById(R.id.rcv_device);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            // Idling two seconds of looper time lets delayed connect steps run until the first
            // password dialog is up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            // The default password 0000 is refused, then a wrong typed one, then the right one.
            enterPassword("9999");
            enterPassword("1234");

            assertTrue(activity.isFinishing());
            // Result code 2 is what a successful bind hands back. The bound watch is also stored
            // in DeviceListDao, and its password and mac are kept in SpUtil.
            assertEquals(2, shadowOf(activity).getResultCode());
            assertEquals(watch.mac, new DeviceListDao(app).query().get(0).getMac());
            assertEquals("1234", SpUtil.getDevicePwd(app));
            assertEquals(watch.mac, SpUtil.getDeviceMac(app));
            assertTrue(app.getMyDevices().isConnect());
            // Binding must also confirm the watch and switch on its heart-rate detection.
            assertTrue(watch.confirmed && watch.heartRateDetect);
            // The backend calls arrive off the main thread, so the test polls every 20 ms, for at
            // most 10 seconds, until both /device/update and /user/update have been received.
            long end = System.currentTimeMillis() + 10000;
            while ((server.received("/device/update").isEmpty() || server.received("/user/update").isEmpty())
                    && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertTrue(server.received("/device/update").get(0).contains(watch.mac));
            // The user update carries the watch's device number, 30033, as loaded into the
            // simulated watch.
            assertTrue(server.received("/user/update").get(0).contains("\"deviceNumber\":30033"));
        } finally {
            // Teardown sits in finally so the activity is destroyed and the server stopped even
            // when an assertion fails.
            controller.pause().stop().destroy();
            server.stop();
        }
    }

    /**
     * Polls for at most 10 seconds, idling the main looper every 20 ms, until the latest dialog is
     * a showing TipDialog, and fails with "no upgrade prompt" on timeout. A plain idle is not
     * enough because the prompt may depend on work off the main thread.
     */
    private static Dialog upgradePrompt() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!(ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing())) {
            assertTrue("no upgrade prompt", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theUpgradePromptHandsOnTheWatchChosenLast() throws Exception {
        // Both rows are DFU-named watches with different macs; each is made reachable only just
        // before its own click.
        DeviceInfoBean first = new DeviceInfoBean("DFU W08", -60, "AA:BB:CC:00:00:31", 0);
        DeviceInfoBean second = new DeviceInfoBean("DFU S2", -60, "C0:00:00:00:20:73", 0);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        Intent intent = new Intent(app, DeviceTypeInfoActivity.class).putExtra("type", 0)
                .putExtra("device", new DeviceScanBean("dfu", "DFU", -60, List.of(first, second)));
        ActivityController<DeviceTypeInfoActivity> controller = Robolectric.buildActivity(DeviceTypeInfoActivity.class, intent).setup();
        DeviceTypeInfoActivity activity = controller.get();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = activity.findViewById(R.id.rcv_device);
            SimulatedWatch.load(first.getName(), first.getMac(), 30033, "0000");
            // The first click meets the first watch, number 30033, and its prompt is cancelled
            // rather than confirmed.
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            upgradePrompt().cancel();
            // The second watch is loaded with a different number, 20273, so the result can show
            // which watch the prompt handed on.
            SimulatedWatch.load(second.getName(), second.getMac(), 20273, "0000");
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            upgradePrompt().findViewById(R.id.btn_sure).performClick();

            // Confirming the second prompt gives result code 6 with the second watch's mac and
            // number. That shows the cancelled first choice does not linger.
            assertEquals(6, shadowOf(activity).getResultCode());
            assertEquals(second.getMac(), shadowOf(activity).getResultIntent().getStringExtra("mac"));
            assertEquals(20273, shadowOf(activity).getResultIntent().getIntExtra("number", 0));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void savedWatchConnectingAfterAPauseClosesTheScreen() {
        // The watch is saved as the app's device before the screen opens, so the screen is opened
        // with no extras for an already known watch.
        SimulatedWatch watch = SimulatedWatch.load("W08", "AA:BB:CC:00:00:08", 30033, "0000");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Devices saved = new Devices();
        saved.setName(watch.name);
        saved.setMac(watch.mac);
        app.setMyDevices(saved);
        ActivityController<DeviceTypeInfoActivity> controller = Robolectric.buildActivity(DeviceTypeInfoActivity.class).setup();
        // The battery-optimisation settings page pauses the screen and comes back.
        controller.pause().resume();

        // The connect is made straight on DeviceOptManager after the pause and resume. The screen
        // must still hear of it and close itself.
        RecordingConnectListener reconnect = new RecordingConnectListener();
        DeviceOptManager.getInstance(app).connectDevice(new DeviceInfoBean(watch.name, -60, watch.mac, 0), "0000", true, reconnect);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // The listener is removed after the controller is destroyed so it does not stay registered
        // on the manager.
        DeviceOptManager.getInstance(app).removeConnectListener(reconnect);
    }
}
