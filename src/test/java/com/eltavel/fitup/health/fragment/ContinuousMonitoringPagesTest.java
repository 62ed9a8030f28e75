/*
 * Drives the blood-fat and uric-acid continuous-monitoring screens end to end under Robolectric.
 * Each test loads readings into a simulated watch and stores them through the main screen's sync
 * or a pull-to-refresh. It then opens a health pager page or an hourly list and checks the figures
 * shown. Setup connects the watch and opens the main screen, and settle() is the shared way to let
 * background queries and their main-thread posts finish before asserting. pageFragment carries the
 * fragment found by the last openPage call into the reflective view-model lookups.
 */
package com.eltavel.fitup.health.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.databinding.ActivityBloodFatContinuousMonitoringInfoListBinding;
import com.eltavel.fitup.databinding.ActivityUricAcidContinuousMonitoringInfoListBinding;
import com.eltavel.fitup.databinding.FragmentBloodFatContinuousMonitoringBinding;
import com.eltavel.fitup.databinding.FragmentUricAcidContinuousMonitoringBinding;
import com.eltavel.fitup.device.BlueToothConnectService;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.RecordingConnectListener;
import com.eltavel.fitup.health.activity.BloodFatContinuousMonitoringInfoListActivity;
import com.eltavel.fitup.health.activity.HealthDataInfoActivity;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.activity.UricAcidContinuousMonitoringInfoListActivity;
import com.eltavel.fitup.health.model.UricAcidContinuousMonitoringStatisticsBean;
import com.eltavel.fitup.health.viewmodel.BloodFatContinuousMonitoringInfoListViewModel;
import com.eltavel.fitup.health.viewmodel.BloodFatContinuousMonitoringViewModel;
import com.eltavel.fitup.health.viewmodel.UricAcidContinuousMonitoringInfoListViewModel;
import com.eltavel.fitup.health.viewmodel.UricAcidContinuousMonitoringViewModel;
import com.eltavel.fitup.health.viewmodel.item.CommonHourlyDataItemVM;
import com.eltavel.fitup.mvvm.BaseVMActivity;
import com.eltavel.fitup.mvvm.BaseVMFragment;
import com.eltavel.fitup.utils.DateUtil;
import com.renrilin.ukprotocollibary.SimulatedWatch;
import com.renrilin.ukprotocollibary.v2.common.executor.JWArchTaskExecutor;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatContinuousMonitoringInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidContinuousMonitoringInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ContinuousMonitoringPagesTest {
    /**
     * One hour in milliseconds, used to place readings at exact hours of a day.
     */
    private static final long HOUR = 3600000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * today is DateUtil's date string and todayStart is its start-of-day time, so readings are
     * placed on the same day the pages open on.
     */
    private final String today = DateUtil.getTodayDate();
    private final long todayStart = DateUtil.getDate(today);
    private SimulatedWatch watch;
    private ActivityController<MainActivityNew> main;
    private ActivityController<HealthDataInfoActivity> health;
    /** The fragment openPage showed. */
    private Fragment pageFragment;

    @Before
    public void mainScreenWithConnectedWatch() {
        // The name and mac set here are reused below by setMyDevices and connectDevice.
        watch = SimulatedWatch.load("Watch S1", "AA:BB:CC:00:00:99", 30033, "1234");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Devices devices = new Devices();
        devices.setName(watch.name);
        devices.setMac(watch.mac);
        MyApplication.getInstance().setMyDevices(devices);
        // The connect service is started and DeviceOptManager connects before the main screen is
        // built, so the home fragment starts with the watch connected.
        Robolectric.buildService(BlueToothConnectService.class, new Intent().putExtra("cmd", "connect")).create().startCommand(0, 1);
        DeviceOptManager.getInstance(app).connectDevice(new DeviceInfoBean(watch.name, -60, watch.mac, 30033), "1234", true, new RecordingConnectListener());
        main = Robolectric.buildActivity(MainActivityNew.class).setup();
        // Drains main-thread work posted while the main screen started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void closeScreens() {
        // health is only set once a test calls openPage, so it may be null here.
        if (health != null) {
            health.destroy();
        }
        main.destroy();
    }

    /** Lets the queries on the background thread finish and what they post run (1.5 s covers a pull's wait). */
    private static void settle() throws InterruptedException {
        // There are three rounds, each queueing a marker task on the disk-IO executor and blocking
        // until it runs, then advancing the main looper. Work started by one round's posts gets a
        // later round to finish. The first round moves the clock 1.5 s and later rounds move it
        // 100 ms.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            JWArchTaskExecutor.getInstance().executeOnDiskIO(done::countDown);
            done.await();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == 0 ? 1500 : 100));
        }
    }

    /** The main screen's sync button stores the watch's readings. */
    private void syncOnMainScreen() throws InterruptedException {
        HomeFragmentNew.instance.requireView().findViewById(R.id.btn_sync).performClick();
        settle();
    }

    private <B extends ViewDataBinding> B openPage(Class<? extends Fragment> type, int index) throws InterruptedException {
        // Each call builds a fresh HealthDataInfoActivity and keeps it in health so closeScreens
        // destroys it.
        health = Robolectric.buildActivity(HealthDataInfoActivity.class).setup();
        ((ViewPager) health.get().findViewById(R.id.view_pager)).setCurrentItem(index);
        settle();
        for (Fragment fragment : health.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                pageFragment = fragment;
                return DataBindingUtil.getBinding(fragment.requireView());
            }
        }
        // If no fragment of the requested type is attached to the activity, the test fails with
        // the class name.
        throw new AssertionError(type.getSimpleName());
    }

    /** The view model a screen or fragment made (mViewModel of BaseVMActivity or BaseVMFragment). */
    @SuppressWarnings("unchecked")
    private static <VM> VM viewModel(Object screen) throws ReflectiveOperationException {
        // Any object that is not a Fragment is read as a BaseVMActivity. getDeclaredField only
        // sees fields declared on the class it is asked on, so it must be asked on these base
        // classes, not on the screen's own class.
        Field field = (screen instanceof Fragment ? BaseVMFragment.class : BaseVMActivity.class).getDeclaredField("mViewModel");
        field.setAccessible(true);
        return (VM) field.get(screen);
    }

    private static <B extends ViewDataBinding> B binding(ActivityController<?> screen) {
        // The binding is found from the tv_year view, so this only works for screens whose layout
        // has that view.
        return DataBindingUtil.findBinding(screen.get().findViewById(R.id.tv_year));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Readings carry no user id; only time, mac and value are set.
     */
    private JWBloodFatContinuousMonitoringInfo bloodFat(long time, float value) {
        JWBloodFatContinuousMonitoringInfo info = new JWBloodFatContinuousMonitoringInfo();
        info.time = time;
        info.deviceMac = watch.mac;
        info.value = value;
        return info;
    }

    private JWUricAcidContinuousMonitoringInfo uricAcid(long time, int value) {
        JWUricAcidContinuousMonitoringInfo info = new JWUricAcidContinuousMonitoringInfo();
        info.time = time;
        info.deviceMac = watch.mac;
        info.value = value;
        return info;
    }

    @Test
    public void aDaysReadingsGiveItsHighestLowestAndAverageAndATouchedHoursOwn() throws Exception {
        // 8 * HOUR + 600000 is 8:10 and 8 * HOUR + 2400000 is 8:40, so two readings fall in hour 8
        // and one at 10:00.
        watch.bloodFatContinuousMonitoring.add(bloodFat(todayStart + 8 * HOUR + 600000, 1.5f));
        watch.bloodFatContinuousMonitoring.add(bloodFat(todayStart + 8 * HOUR + 2400000, 2.5f));
        watch.bloodFatContinuousMonitoring.add(bloodFat(todayStart + 10 * HOUR, 3.25f));
        syncOnMainScreen();
        FragmentBloodFatContinuousMonitoringBinding page = openPage(BloodFatContinuousMonitoringFragment.class, 7);
        assertEquals(DateUtil.toDate3(app, todayStart), text(page.tvDate));
        // The day's max is 3.25 and min 1.5. The average (1.5 + 2.5 + 3.25) / 3 = 2.4166... shows
        // as 2.42, so the day average is displayed to two decimals.
        assertEquals("3.25", text(page.tvMaxValue));
        assertEquals("1.5", text(page.tvMinValue));
        assertEquals("2.42", text(page.tvAvgValue));

        BloodFatContinuousMonitoringViewModel viewModel = viewModel(pageFragment);
        // The chart in the inner pager is tagged with its item from observableList, so the current
        // item finds the chart on screen.
        Object shown = viewModel.observableList.get(page.viewPager.getCurrentItem());
        View chart = page.viewPager.findViewWithTag(shown);
        long now = SystemClock.uptimeMillis();
        // x = 8.5/24 of the chart width falls in the middle of hour 8 when the width is split into
        // 24 hours; y = 10 is near the top.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, chart.getWidth() * 8.5f / 24, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.layoutTips.getVisibility());
        // The tip covers hour 8 only. Its 8:10 and 8:40 readings give max 2.5, min 1.5 and average
        // (1.5 + 2.5) / 2 = 2.0, and the 10:00 reading is left out.
        assertEquals("08:00", text(page.tvStartTimeTips));
        assertEquals("09:00", text(page.tvEndTimeTips));
        assertEquals("2.5", text(page.tvMaxTips));
        assertEquals("1.5", text(page.tvMinTips));
        assertEquals("2.0", text(page.tvAvgTips));
    }

    @Test
    public void weekAndMonthChartsFollowTheDaysAPullStores() throws Exception {
        // The page opens before any reading exists, so weekStatistics.max starts at 0 and the
        // later values can only come from the pull.
        FragmentUricAcidContinuousMonitoringBinding page = openPage(UricAcidContinuousMonitoringFragment.class, 6);
        UricAcidContinuousMonitoringViewModel viewModel = viewModel(pageFragment);
        assertEquals(0, viewModel.weekStatistics.max);
        List<Long> week = DateUtil.getWeekDate(today);
        // This takes the week's first day, or its second when today is the first, so otherDay is
        // another day of the same week.
        long otherDay = week.get(0) == todayStart ? week.get(1) : week.get(0);
        watch.uricAcidContinuousMonitoring.add(uricAcid(todayStart + HOUR, 300));
        watch.uricAcidContinuousMonitoring.add(uricAcid(todayStart + 2 * HOUR, 400));
        watch.uricAcidContinuousMonitoring.add(uricAcid(otherDay + HOUR, 450));

        // autoRefresh starts the pull that reads the watch and stores its readings.
        page.srlRate.autoRefresh();
        settle();
        List<UricAcidContinuousMonitoringStatisticsBean> weekDays = viewModel.weekChartEvent.getValue();
        for (int i = 0; i < 7; i++) {
            // Today averages (300 + 400) / 2 = 350, otherDay has only 450, and every other day of
            // the week is 0.
            float expected = week.get(i) == todayStart ? 350 : week.get(i) == otherDay ? 450 : 0;
            assertEquals(expected, weekDays.get(i).avg, 0);
        }
        assertEquals(450, viewModel.weekStatistics.max);
        // The week figures come from all three readings, not from the day averages: max is 450 and
        // (300 + 400 + 450) / 3 = 383.33, asserted as 383.3.
        assertEquals(383.3f, viewModel.weekStatistics.avg, 0);
        List<UricAcidContinuousMonitoringStatisticsBean> monthDays = viewModel.monthChartEvent.getValue();
        assertEquals(DateUtil.getMonthDate(today).size(), monthDays.size());
        // Month entries are indexed by day of month minus one, and today's maximum there is 400.
        assertEquals(400, monthDays.get(DateUtil.getDay(todayStart) - 1).max);
    }

    @Test
    public void aPullKeepsTheHeaderAndAllDataOnTheDayThePagerShows() throws Exception {
        String yesterday = DateUtil.getDateByDate(today, -1);
        FragmentUricAcidContinuousMonitoringBinding uricAcid = openPage(UricAcidContinuousMonitoringFragment.class, 6);
        // The uric-acid page is kept before pageFragment could change. The blood-fat page is
        // looked up among the same activity's fragments, which relies on the pager having already
        // created it.
        Fragment uricAcidPage = pageFragment;
        Fragment bloodFatPage = null;
        for (Fragment fragment : health.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BloodFatContinuousMonitoringFragment) {
                bloodFatPage = fragment;
            }
        }
        FragmentBloodFatContinuousMonitoringBinding bloodFat = DataBindingUtil.getBinding(bloodFatPage.requireView());
        // Both pages step back to yesterday before their pulls, so the checks below show a pull
        // leaves the shown day in place.
        uricAcid.btnTurnLeft.performClick();
        bloodFat.btnTurnLeft.performClick();
        settle();
        uricAcid.srlRate.autoRefresh();
        settle();
        bloodFat.srlRate.autoRefresh();
        settle();
        assertEquals(DateUtil.toDate3(app, DateUtil.getDate(yesterday)), text(uricAcid.tvDate));
        assertEquals(DateUtil.toDate3(app, DateUtil.getDate(yesterday)), text(bloodFat.tvDate));
        // This clears earlier intents so the two reads below return exactly the intents the two
        // onClickAllData commands start, uric acid first.
        shadowOf(app).clearNextStartedActivities();
        ((UricAcidContinuousMonitoringViewModel) viewModel(uricAcidPage)).onClickAllData.execute();
        ((BloodFatContinuousMonitoringViewModel) viewModel(bloodFatPage)).onClickAllData.execute();
        shadowOf(Looper.getMainLooper()).idle();
        // Both intents carry yesterday's date string as the date extra.
        assertEquals(yesterday, shadowOf(app).getNextStartedActivity().getStringExtra("date"));
        assertEquals(yesterday, shadowOf(app).getNextStartedActivity().getStringExtra("date"));
    }

    @Test
    public void theHourlyListOpensOnTheDayPickedAndShowsAnHoursReadings() throws Exception {
        // Setting the day to 1 before subtracting a month means the result is always a real date,
        // the first of last month.
        Calendar firstOfLastMonth = Calendar.getInstance();
        firstOfLastMonth.setTimeInMillis(todayStart);
        firstOfLastMonth.set(Calendar.DAY_OF_MONTH, 1);
        firstOfLastMonth.add(Calendar.MONTH, -1);
        long day = firstOfLastMonth.getTimeInMillis();
        watch.bloodFatContinuousMonitoring.add(bloodFat(day + 8 * HOUR + 600000, 1.5f));
        watch.bloodFatContinuousMonitoring.add(bloodFat(day + 8 * HOUR + 2400000, 2.5f));
        syncOnMainScreen();
        FragmentBloodFatContinuousMonitoringBinding page = openPage(BloodFatContinuousMonitoringFragment.class, 7);

        // Tapping the date opens the calendar dialog, and tv_last_month moves it back one month
        // before a day is picked.
        page.tvDate.performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        calendar.findViewById(R.id.tv_last_month).performClick();
        ViewGroup days = calendar.findViewById(R.id.grid_days);
        // The loop stops at the first cell reading "1", so any later cell with the same text is
        // not clicked.
        for (int i = 0; i < days.getChildCount(); i++) {
            if (text(days.getChildAt(i)).equals("1")) {
                days.getChildAt(i).performClick();
                break;
            }
        }
        settle();
        assertEquals(DateUtil.toDate3(app, day), text(page.tvDate));

        // The intent the page starts is taken from the application shadow and passed to
        // buildActivity, so the hourly list opens with exactly what the page sent.
        shadowOf(app).clearNextStartedActivities();
        ((BloodFatContinuousMonitoringViewModel) viewModel(pageFragment)).onClickAllData.execute();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<BloodFatContinuousMonitoringInfoListActivity> list = Robolectric.buildActivity(
                BloodFatContinuousMonitoringInfoListActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        settle();
        ActivityBloodFatContinuousMonitoringInfoListBinding binding = binding(list);
        // The list header shows the day picked in the calendar, so the date handed over from the
        // page reached it.
        assertEquals(DateUtil.toDate3(app, day), text(binding.tvYear));
        // The hourly list runs from hour 23 down, so index 23 - 8 = 15 is hour 8. Its value is the
        // hour average (1.5 + 2.5) / 2 = 2.0.
        CommonHourlyDataItemVM eight = ((BloodFatContinuousMonitoringInfoListViewModel) viewModel(list.get())).observableList.get(23 - 8);
        assertEquals("08:00", eight.time);
        assertEquals("2.0", eight.value);

        // Tapping the hour opens a dialog with that hour's max, min and average.
        eight.onClickItem.execute();
        settle();
        Dialog hour = ShadowDialog.getLatestDialog();
        assertEquals("2.5", text(hour.findViewById(R.id.tv_max_value)));
        assertEquals("1.5", text(hour.findViewById(R.id.tv_min_value)));
        assertEquals("2.0", text(hour.findViewById(R.id.tv_avg_value)));
        // The list was built outside health and main, so closeScreens would not destroy it; it is
        // destroyed here.
        list.destroy();
    }

    @Test
    public void theUricAcidHourlyListStepsBackADayAndShowsAnHoursReadings() throws Exception {
        // The readings are placed yesterday while the list opens on today, so hour 8 first shows
        // --.
        long yesterday = DateUtil.getDate(DateUtil.getDateByDate(today, -1));
        watch.uricAcidContinuousMonitoring.add(uricAcid(yesterday + 8 * HOUR + 600000, 300));
        watch.uricAcidContinuousMonitoring.add(uricAcid(yesterday + 8 * HOUR + 2400000, 420));
        syncOnMainScreen();
        ActivityController<UricAcidContinuousMonitoringInfoListActivity> list = Robolectric.buildActivity(
                UricAcidContinuousMonitoringInfoListActivity.class, new Intent().putExtra("date", today)).setup();
        settle();
        ActivityUricAcidContinuousMonitoringInfoListBinding binding = binding(list);
        UricAcidContinuousMonitoringInfoListViewModel viewModel = viewModel(list.get());
        assertEquals("--", viewModel.observableList.get(23 - 8).value);

        // tv_turn_left steps the list back a day, to the readings placed yesterday.
        binding.tvTurnLeft.performClick();
        settle();
        assertEquals(DateUtil.toDate3(app, yesterday), text(binding.tvYear));
        CommonHourlyDataItemVM eight = viewModel.observableList.get(23 - 8);
        // The list shows hour 8's average (300 + 420) / 2 = 360 with no decimals, while the dialog
        // below shows it as 360.0.
        assertEquals("360", eight.value);
        eight.onClickItem.execute();
        settle();
        Dialog hour = ShadowDialog.getLatestDialog();
        assertEquals("420", text(hour.findViewById(R.id.tv_max_value)));
        assertEquals("300", text(hour.findViewById(R.id.tv_min_value)));
        assertEquals("360.0", text(hour.findViewById(R.id.tv_avg_value)));
        list.destroy();
    }
}
