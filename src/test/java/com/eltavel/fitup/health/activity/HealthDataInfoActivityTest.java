/*
 * Tests the blood-fat and uric-acid pages of the health-data screen against a simulated watch
 * connected in setup. One test puts a blood-fat assessment on the watch, refreshes the page,
 * checks the risk texts, and checks that share starts a chooser. The other starts a uric-acid
 * assessment from the page, checks that the watch holds one cycle, then ends it and checks that
 * the page returns to its start state. Pages are reached by moving the pager and taking the
 * matching fragment's binding, and waitForSync lets background watch traffic and the delayed sync
 * finish.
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

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.databinding.FragmentBloodFatBinding;
import com.eltavel.fitup.databinding.FragmentUricAcidBinding;
import com.eltavel.fitup.device.BlueToothConnectService;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.RecordingConnectListener;
import com.eltavel.fitup.health.fragment.BloodFatFragment;
import com.eltavel.fitup.health.fragment.UricAcidFragment;
import com.renrilin.ukprotocollibary.SimulatedWatch;
import com.renrilin.ukprotocollibary.v2.common.executor.JWArchTaskExecutor;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class HealthDataInfoActivityTest {
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * now is taken once per test instance, so every cycle bound below is fixed relative to the
     * same moment.
     */
    private final long now = System.currentTimeMillis();
    private SimulatedWatch watch;
    private ActivityController<MainActivityNew> main;
    private ActivityController<HealthDataInfoActivity> health;

    @Before
    public void mainScreenWithConnectedWatch() {
        watch = SimulatedWatch.load("Watch S1", "AA:BB:CC:00:00:88", 30033, "1234");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Devices devices = new Devices();
        devices.setName(watch.name);
        devices.setMac(watch.mac);
        MyApplication.getInstance().setMyDevices(devices);
        Robolectric.buildService(BlueToothConnectService.class, new Intent().putExtra("cmd", "connect")).create().startCommand(0, 1);
        DeviceOptManager.getInstance(app).connectDevice(new DeviceInfoBean(watch.name, -60, watch.mac, 30033), "1234", true, new RecordingConnectListener());
        main = Robolectric.buildActivity(MainActivityNew.class).setup();
        health = Robolectric.buildActivity(HealthDataInfoActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void closeScreens() {
        health.destroy();
        main.destroy();
    }

    /**
     * The method is generic over the binding type so each caller gets its own binding class. The
     * pager index must match the fragment class, otherwise the AssertionError names the missing
     * type.
     */
    private <B extends ViewDataBinding> B page(Class<? extends Fragment> type, int index) {
        ((ViewPager) health.get().findViewById(R.id.view_pager)).setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : health.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return DataBindingUtil.getBinding(fragment.requireView());
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** Lets the watch commands sent on the background thread arrive, then the 1.5 s wait before a sync. */
    private static void waitForSync() throws InterruptedException {
        // The latch is counted down by a task on the disk-IO executor, and await blocks the test
        // thread until that task has run.
        CountDownLatch done = new CountDownLatch(1);
        JWArchTaskExecutor.getInstance().executeOnDiskIO(done::countDown);
        done.await();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    @Test
    public void anAssessmentOnTheWatchShowsItsRiskAfterAPullAndIsShared() throws Exception {
        JWBloodFatInfo info = new JWBloodFatInfo();
        info.userID = "";
        info.deviceMac = watch.mac;
        // The cycle runs from 3 days ago to 4 days ahead and the value is one hour old, so the
        // assessment is still in progress at now.
        info.cycleStartTime = now - 3 * DAY;
        info.cycleEndTime = now + 4 * DAY;
        info.valueTime = now - 3600000L;
        // Result 3 is expected to show below as medium risk with the medium-risk range text.
        info.evaluationResult = 3;
        watch.bloodFats.add(info);
        FragmentBloodFatBinding page = page(BloodFatFragment.class, 4);
        // Before any pull the page has no assessment, so the risk label stays hidden.
        assertEquals(View.GONE, page.tvRisk.getVisibility());

        page.srlRate.autoRefresh();
        waitForSync();
        assertEquals(app.getString(R.string.app_medium_risk), page.tvRisk.getText().toString());
        assertEquals(app.getString(R.string.app_blood_fat_medium_risk_range), page.tvRangeTips.getText().toString());
        assertEquals(app.getString(R.string.app_end_assessment), page.btnStartAssess.getText().toString());

        // Earlier started activities are cleared so that the next getNextStartedActivity returns
        // the one from the share click.
        shadowOf(app).clearNextStartedActivities();
        health.get().findViewById(R.id.tv_share).performClick();
        // Advancing 20 ms of looper time runs work posted before the chooser is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void anAssessmentStartedOnTheWatchEndsAndIsCleared() throws Exception {
        FragmentUricAcidBinding page = page(UricAcidFragment.class, 3);
        page.btnStartAssess.performClick();
        waitForSync();
        // Starting from the page creates one uric-acid cycle on the watch. With no value yet, the
        // risk reads as empty data and the button offers to end the assessment.
        assertEquals(1, watch.uricAcids.size());
        assertEquals(app.getString(R.string.app_empty_data), page.tvRisk.getText().toString());
        assertEquals(app.getString(R.string.app_end_assessment), page.btnStartAssess.getText().toString());

        // The second click ends the cycle, and the refresh then reads the cycle back from the
        // watch.
        page.btnStartAssess.performClick();
        page.srlRate.autoRefresh();
        waitForSync();
        // An end time at or before the current clock shows the cycle was closed, after which the
        // risk label hides and the button offers to start again.
        assertTrue(watch.uricAcids.get(0).cycleEndTime <= System.currentTimeMillis());
        assertEquals(View.GONE, page.tvRisk.getVisibility());
        assertEquals(app.getString(R.string.app_start_assessment), page.btnStartAssess.getText().toString());
    }
}
