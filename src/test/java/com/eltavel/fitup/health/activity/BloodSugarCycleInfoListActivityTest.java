/*
 * Checks that the blood-sugar cycle list shows one calendar year of assessments at a time for the
 * current device and that the left arrow steps back a year. Four records are saved under the MAC
 * that is then set as the user's device. The list is checked for this year, last year and the year
 * before.
 */
package com.eltavel.fitup.health.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.health.dao.BloodSugarCycleDao;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodSugarCycleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BloodSugarCycleInfoListActivityTest {
    private static final String MAC = "AA:BB:CC:00:00:89";

    /**
     * Builds an assessment for MAC stamped at hour:30 on the given date, with a cycle that ends at
     * that moment and starts seven days earlier. month is a zero-based Calendar constant such as
     * Calendar.JUNE.
     */
    private static JWBloodSugarCycleInfo assessment(int year, int month, int day, int hour, int result) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, including seconds and milliseconds, so valueTime lands
        // exactly on the minute set next.
        calendar.clear();
        calendar.set(year, month, day, hour, 30);
        JWBloodSugarCycleInfo info = new JWBloodSugarCycleInfo();
        // The empty user ID and the shared MAC tie every record to the device that the test
        // registers below.
        info.userID = "";
        info.deviceMac = MAC;
        info.valueTime = calendar.getTimeInMillis();
        info.cycleStartTime = info.valueTime - 7 * 86400000L;
        info.cycleEndTime = info.valueTime;
        info.evaluationResult = result;
        return info;
    }

    @Test
    public void eachYearListsItsValidAssessmentsUpToTheEndOf31December() {
        // The years come from the current clock, so the records always straddle the boundary
        // between last year and this year, whenever the test runs.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        int lastYear = thisYear - 1;
        new BloodSugarCycleDao(RuntimeEnvironment.getApplication()).saveDataList(List.of(
                assessment(lastYear, Calendar.JUNE, 30, 9, 3),
                assessment(lastYear, Calendar.DECEMBER, 30, 9, 1),
                assessment(lastYear, Calendar.DECEMBER, 31, 23, 2),
                assessment(thisYear, Calendar.JANUARY, 1, 0, 3)));
        Devices devices = new Devices();
        devices.setMac(MAC);
        // The screen lists records for the registered device's MAC, so this must match MAC.
        MyApplication.getInstance().setMyDevices(devices);

        ActivityController<BloodSugarCycleInfoListActivity> controller = Robolectric.buildActivity(BloodSugarCycleInfoListActivity.class).setup();
        BloodSugarCycleInfoListActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // This year holds only the 1 January 00:30 record, so one item is expected.
        assertEquals(1, list.getAdapter().getItemCount());

        activity.findViewById(R.id.tv_turn_left).performClick();
        // One click back shows last year, where two items are expected from the three records
        // stored for that year.
        assertEquals(2, list.getAdapter().getItemCount());
        activity.findViewById(R.id.tv_turn_left).performClick();
        // Nothing was stored two years back, so the empty-state view is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_empty).getVisibility());
        controller.destroy();
    }
}
