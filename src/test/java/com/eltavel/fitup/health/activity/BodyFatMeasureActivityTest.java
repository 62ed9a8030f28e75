/*
 * Drives body-fat measurement against a simulated watch. Setup loads the watch, registers it as
 * the user's device, starts the Bluetooth service, connects, and opens the main and health-data
 * screens. One test sets the watch's next result, measures from the body-fat page, checks the
 * measure screen, then refreshes the page to see the stored value. The other disconnects and
 * checks the unconnected-device message, both on its own and on a start tap.
 */
package com.eltavel.fitup.health.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.databinding.ActivityBodyFatMeasureBinding;
import com.eltavel.fitup.databinding.FragmentBodyFatBinding;
import com.eltavel.fitup.device.BlueToothConnectService;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.RecordingConnectListener;
import com.eltavel.fitup.health.fragment.BodyFatFragment;
import com.renrilin.ukprotocollibary.SimulatedWatch;
import com.renrilin.ukprotocollibary.v2.common.executor.JWArchTaskExecutor;
import com.renrilin.ukprotocollibary.v2.entity.JWBodyFatInfo;
import com.veepoo.protocol.model.enums.EFunctionStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BodyFatMeasureActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SimulatedWatch watch;
    private ActivityController<MainActivityNew> main;
    private ActivityController<HealthDataInfoActivity> health;
    /**
     * Only openMeasure sets this field, so it stays null in a test that never opens the measure
     * screen, and closeScreens checks for that.
     */
    private ActivityController<BodyFatMeasureActivity> measure;

    @Before
    public void mainScreenWithConnectedWatch() {
        watch = SimulatedWatch.load("Watch S1", "AA:BB:CC:00:00:10", 30033, "1234");
        watch.functions.put("deviceStateSync", EFunctionStatus.SUPPORT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Devices devices = new Devices();
        devices.setName(watch.name);
        devices.setMac(watch.mac);
        devices.setRssi("-60");
        MyApplication.getInstance().setMyDevices(devices);
        Robolectric.buildService(BlueToothConnectService.class, new Intent().putExtra("cmd", "connect")).create().startCommand(0, 1);
        // The listener only records events and is not kept; the tests check the outcome through
        // the screens instead.
        DeviceOptManager.getInstance(app).connectDevice(new DeviceInfoBean(watch.name, -60, watch.mac, 30033), "1234", true, new RecordingConnectListener());
        main = Robolectric.buildActivity(MainActivityNew.class).setup();
        health = Robolectric.buildActivity(HealthDataInfoActivity.class).setup();
        // Idling runs the connection callbacks and the first page loads of both screens before any
        // test step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void closeScreens() {
        if (measure != null) {
            measure.destroy();
        }
        health.destroy();
        main.destroy();
    }

    /**
     * Moves the pager to index 6 and idles so the fragment gets created. It then returns the data
     * binding of the BodyFatFragment found among the activity's fragments, or throws
     * AssertionError if none is attached.
     */
    private FragmentBodyFatBinding bodyFatPage() {
        ((ViewPager) health.get().findViewById(R.id.view_pager)).setCurrentItem(6);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : health.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BodyFatFragment) {
                return DataBindingUtil.getBinding(fragment.requireView());
            }
        }
        throw new AssertionError("no body-fat page");
    }

    private ActivityBodyFatMeasureBinding openMeasure(Intent intent) {
        measure = Robolectric.buildActivity(BodyFatMeasureActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return DataBindingUtil.findBinding(measure.get().findViewById(R.id.btn_start_measure));
    }

    /** Lets the watch commands sent on the background thread arrive, then what they post, and the 1.5 s wait before a sync. */
    private static void waitForWatch() throws InterruptedException {
        // Idling first runs main-thread work that may queue watch commands on the disk-IO
        // executor, before the latch task is queued.
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        JWArchTaskExecutor.getInstance().executeOnDiskIO(done::countDown);
        done.await();
        // idleFor advances the main looper's clock by 1500 ms and runs every posted task that
        // falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /**
     * Returns true only when exactly one view contains the text and that view is shown, so a
     * duplicate or hidden match fails the check.
     */
    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.size() == 1 && found.get(0).isShown();
    }

    @Test
    public void aMeasurementOnTheWatchIsShownStoredAndShownOnItsDay() throws Exception {
        JWBodyFatInfo result = new JWBodyFatInfo();
        // The watch reports this result when a measurement runs; a current timestamp puts it on
        // today's page.
        result.time = System.currentTimeMillis();
        result.userID = "";
        result.deviceMac = watch.mac;
        result.weight = 72.5f;
        result.bodyFat = 20.5f;
        watch.bodyFatResult = result;
        FragmentBodyFatBinding page = bodyFatPage();
        page.btnStartMeasure.performClick();
        // The page's button only records a started intent under Robolectric. The intent is taken
        // from the health activity's shadow and used to build the measure screen by hand.
        ActivityBodyFatMeasureBinding screen = openMeasure(shadowOf(health.get()).getNextStartedActivity());

        screen.btnStartMeasure.performClick();
        waitForWatch();
        assertEquals(app.getString(R.string.app_measure_completed), screen.tvMeasureStatus.getText().toString());
        String weight = app.getString(R.string.app_weight_value, 72.5f);
        assertTrue(shows(screen.getRoot(), weight));
        assertTrue(shows(screen.getRoot(), app.getString(R.string.app_body_fat_value, 20.5f)));
        measure.get().onBackPressed();

        // autoRefresh triggers the page's pull-to-refresh so it reloads; the stored weight must
        // then show there.
        page.srlRate.autoRefresh();
        waitForWatch();
        assertTrue(shows(page.getRoot(), weight));
    }

    @Test
    public void aDisconnectedWatchGivesItsMessage() {
        ActivityBodyFatMeasureBinding screen = openMeasure(new Intent(app, BodyFatMeasureActivity.class));
        // Disconnects with a no-op callback while the measure screen is open; that screen must
        // react by showing the unconnected toast.
        DeviceOptManager.getInstance(app).disconnect(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
        String message = app.getString(R.string.app_device_unconnect);
        // The toast uses a custom view, so its text is read from tv_custom_toast.
        assertEquals(message, ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_custom_toast)).getText().toString());

        // After the reset, getLatestToast can only return a toast raised by the click below.
        ShadowToast.reset();
        screen.btnStartMeasure.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(message, ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_custom_toast)).getText().toString());
        // Progress stays at 0%, showing that no measurement started.
        assertEquals(app.getString(R.string.app_measure) + "( 0% )", screen.tvMeasureStatus.getText().toString());
    }
}
