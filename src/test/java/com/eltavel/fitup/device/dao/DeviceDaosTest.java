/*
 * Robolectric tests for the device DAOs, each storing rows in the app's database and reading them
 * back. DeviceListDao rows are scoped by the current user id kept in SpUtil. FatigueDao returns
 * readings sorted by date and then time. FemaleSettingDao's query returns null when no row is
 * stored. OtherNotifyDao and CustomUIDao are keyed by package name and by type string.
 */
package com.eltavel.fitup.device.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.FatigueBean;
import com.eltavel.fitup.device.model.FemaleSetting;
import com.eltavel.fitup.device.model.TimerBean;
import com.eltavel.fitup.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceDaosTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a reading from bare numbers; date and time are plain longs here, not real timestamps.
     */
    private static FatigueBean fatigue(long date, long time, int value) {
        FatigueBean bean = new FatigueBean();
        bean.setDate(date);
        bean.setTime(time);
        bean.setValue(value);
        return bean;
    }

    @Test
    public void deviceListKeepsEachUsersWatches() {
        DeviceListDao dao = new DeviceListDao(app);
        // Rows are filed under the user id current at insert time, so switching to u2 below hides
        // u1's watches.
        SpUtil.setCurUserID(app, "u1");
        dao.insert(new DeviceInfoBean("W08", -60, "AA:01", 0));
        dao.insert(new DeviceInfoBean("W09", -70, "AA:02", 0));
        // The update finds the row by mac AA:02 and replaces its name and rssi, from "W09" and -70
        // to "W09 new" and -50.
        dao.update(new DeviceInfoBean("W09 new", -50, "AA:02", 0));
        SpUtil.setCurUserID(app, "u2");
        assertTrue(dao.query().isEmpty());
        SpUtil.setCurUserID(app, "u1");
        List<DeviceInfoBean> watches = dao.query();
        // The test expects the updated AA:02 row first of the two.
        assertEquals("W09 new", watches.get(0).getName());
        assertEquals(-50, watches.get(0).getRssi());
        // Deletion is by mac, which leaves only AA:01.
        dao.delete("AA:02");
        assertEquals("AA:01", dao.query().get(0).getMac());
        dao.deleteAll();
        assertTrue(dao.query().isEmpty());
    }

    @Test
    public void customUiFindsFilesByType() {
        CustomUIDao dao = new CustomUIDao(app);
        dao.insert("face", "/data/face1.png");
        dao.insert("face", "/data/face2.png");
        dao.insert("background", "/data/bg.png");
        // Two files were stored under "face" and one under "background", and each query returns
        // only its own type.
        assertEquals(2, dao.query("face").size());
        assertEquals(1, dao.query("background").size());
    }

    @Test
    public void fatigueReadingsComeByDateThenTime() {
        FatigueDao dao = new FatigueDao(app);
        // The readings are inserted out of order so the query's sorting shows.
        dao.insert(fatigue(2, 20, 40));
        dao.insert(fatigue(1, 30, 50));
        dao.insert(fatigue(1, 10, 60));
        List<FatigueBean> all = dao.queryAll();
        // Sorted by date and then time, the rows come back as (1,10), (1,30), (2,20), so their
        // times read 10, 30, 20.
        assertEquals(List.of(10L, 30L, 20L), List.of(all.get(0).getTime(), all.get(1).getTime(), all.get(2).getTime()));
        // The update targets the existing reading at time 30, and queryByTime then returns its new
        // value 55.
        dao.update(fatigue(1, 30, 55));
        assertEquals(55, dao.queryByTime(30).getValue());
        assertEquals(2, dao.queryByDate(1).size());
        // Both date-1 readings go, so time 10 is no longer found and only the date-2 reading is
        // left.
        dao.deleteByDate(1);
        assertNull(dao.queryByTime(10));
        assertEquals(1, dao.queryAll().size());
    }

    @Test
    public void femaleSettingIsStoredAndChanged() {
        FemaleSettingDao dao = new FemaleSettingDao(app);
        FemaleSetting setting = new FemaleSetting();
        setting.setLengh(5);
        setting.setInterval(28);
        setting.setLastDay("2024-03-01");
        setting.setSmartPrediction(true);
        dao.insert(setting);
        FemaleSetting stored = dao.query();
        assertEquals(28, stored.getInterval());
        assertEquals("2024-03-01", stored.getLastDay());
        assertTrue(stored.isSmartPrediction());
        stored.setInterval(30);
        dao.update(stored);
        assertEquals(30, dao.query().getInterval());
        // After delete, query returns null rather than an empty setting.
        dao.delete();
        assertNull(dao.query());
    }

    @Test
    public void otherNotifyListsTheUsersApps() {
        OtherNotifyDao dao = new OtherNotifyDao(app);
        dao.insert("org.example.chat");
        dao.insert("org.example.mail");
        dao.delete("org.example.chat");
        // Deleting by package name leaves only the mail app in the list.
        assertEquals(List.of("org.example.mail"), dao.queryAll());
    }

    @Test
    public void timersAreStoredFoundAndChanged() {
        TimerDao dao = new TimerDao(app);
        TimerBean timer = new TimerBean();
        timer.setTag("tea");
        timer.setMin(3);
        dao.insert(timer);
        TimerBean stored = dao.queryAll().get(0);
        assertEquals("tea", stored.getTag());
        // The stored copy carries the id given on insert, and update and queryById use that id.
        stored.setSec(30);
        dao.update(stored);
        assertEquals(30, dao.queryById(stored.getId()).getSec());
        dao.delete(stored.getId());
        assertTrue(dao.queryAll().isEmpty());
    }
}
