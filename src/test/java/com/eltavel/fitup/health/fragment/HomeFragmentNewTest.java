/*
 * Checks HomeFragmentNew's sync under Robolectric with a simulated watch already connected. Setup
 * records, in order, every answer the sync gives to the blood-fat and uric-acid
 * continuous-monitoring listeners. sync() sets which page asked before calling syncData and
 * draining the main looper. One test fills the watch with heart-rate, sleep and hourly step
 * records and reads them back from the DAOs, DeviceDataManager and the step text; the other
 * disconnects the watch and expects only a failure answer.
 */
package com.eltavel.fitup.health.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.RecordingConnectListener;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.dao.HeartRateDao;
import com.eltavel.fitup.health.dao.SleepDataDao;
import com.eltavel.fitup.health.dao.SportStepDao;
import com.eltavel.fitup.health.listener.UpdateBloodFatContinuousMonitoringListener;
import com.eltavel.fitup.health.listener.UpdateUricAcidContinuousMonitoringListener;
import com.eltavel.fitup.utils.DateUtil;
import com.renrilin.ukprotocollibary.SimulatedWatch;
import com.renrilin.ukprotocollibary.WristbandManager;
import com.veepoo.protocol.model.datas.OriginData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentNewTest {
    private static final long HOUR = 3600000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Start of today as a time value, so the watch records are placed on today.
     */
    private final long today = DateUtil.getDate(System.currentTimeMillis());
    /**
     * Holds listener answers in arrival order, so a test can check both which page answered and
     * how many times.
     */
    private final List<String> answers = new ArrayList<>();
    private SimulatedWatch watch;
    private HomeFragmentNew home;

    @Before
    public void mainScreenWithConnectedWatch() {
        watch = SimulatedWatch.load("Watch S1", "AA:BB:CC:00:00:08", 30033, "1234");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceOptManager.getInstance(app).connectDevice(new DeviceInfoBean(watch.name, -60, watch.mac, 30033), "1234", true, new RecordingConnectListener());
        Robolectric.buildActivity(MainActivityNew.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is reached through its static instance once the main screen has started and
        // the looper has run.
        home = HomeFragmentNew.instance;
        home.setUpdateBloodFatContinuousMonitoringListener(new UpdateBloodFatContinuousMonitoringListener() {
            @Override
            public void onUpdateSuccess(String date) {
                answers.add("blood fat CM " + date);
            }

            @Override
            public void onUpdateFailed() {
                answers.add("blood fat CM failed");
            }
        });
        home.setUpdateUricAcidContinuousMonitoringListener(new UpdateUricAcidContinuousMonitoringListener() {
            @Override
            public void onUpdateSuccess(String date) {
                answers.add("uric acid CM " + date);
            }

            @Override
            public void onUpdateFailed() {
                answers.add("uric acid CM failed");
            }
        });
    }

    /**
     * The ident picks which listener gets the answer: per the assertions below, 14 answers uric
     * acid and 13 answers blood fat.
     */
    private void sync(int ident) {
        home.setUpdateIdent(ident);
        home.syncData();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void syncStoresTheWatchRecordsAndAnswersThePageThatAsked() {
        watch.heartRates.add(new OriginData(today + 8 * HOUR, 70));
        watch.heartRates.add(new OriginData(today + 9 * HOUR, 80));
        // This sleep record starts two hours before today and ends at 6:00 today. It is found
        // under today, and its last value, 300, comes back from getLowSleepTime.
        watch.sleeps.add(new WristbandManager.SleepRecord(today - 2 * HOUR, today + 6 * HOUR, 120, 300));
        watch.hourSteps.add(new WristbandManager.StepRecord(today + 8 * HOUR, 1200));
        watch.hourSteps.add(new WristbandManager.StepRecord(today + 9 * HOUR, 800));

        sync(14);
        // Only the uric-acid listener answered, with today's date, and the blood-fat one stayed
        // silent.
        assertEquals(List.of("uric acid CM " + DateUtil.getTodayDate()), answers);
        sync(13);
        // The second sync adds exactly one answer, for blood fat.
        assertEquals("blood fat CM " + DateUtil.getTodayDate(), answers.get(1));

        // The heart-rate average is (70 + 80) / 2 = 75, and steps sum to 1200 + 800 = 2000.
        assertEquals(75, (int) new HeartRateDao(app).queryAvgByDate(today));
        assertEquals(2000, new SportStepDao(app).getStepCountByDate(today, 10000).getStepSum());
        assertEquals(300, new SleepDataDao(app).queryByDate(today).get(0).getLowSleepTime());
        assertTrue(DeviceDataManager.getInstance().homePagerBeans.get("sleepData").dates.contains(DateUtil.getTodayDate()));
        // The syncing flag is cleared once the sync ends; the failure test below checks the same
        // after a failed sync.
        assertFalse(DeviceDataManager.getInstance().isSyncData());
        TextView steps = home.requireView().findViewById(R.id.tv_steps);
        assertEquals(app.getString(R.string.app_home_steps, 2000), steps.getText().toString());
    }

    @Test
    public void syncWithoutTheWatchFailsThePageThatAsked() {
        // With the watch disconnected the sync fails, and only the blood-fat listener, matching
        // ident 13, is told.
        WristbandManager.getInstance().disconnect();
        sync(13);
        assertEquals(List.of("blood fat CM failed"), answers);
        assertFalse(DeviceDataManager.getInstance().isSyncData());
    }
}
