/*
 * Exercises the health data-access classes against the Robolectric application context. It covers
 * device-function records scoped by the current user id in SpUtil, one stored sync position, and
 * continuous-monitoring and cycle readings saved under two user ids. Each test writes through a
 * DAO and reads back through the same instance, so the assertions pin down keys, ordering and user
 * scoping.
 */
package com.eltavel.fitup.health.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eltavel.fitup.health.model.DevFunBean;
import com.eltavel.fitup.health.model.DifferentialSync;
import com.eltavel.fitup.utils.SpUtil;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatContinuousMonitoringInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodSugarCycleInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HealthDaosTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a function record with a fixed mac and data type, so records in a test differ only by
     * timestamp t, date string and the comma-separated function list.
     */
    private static DevFunBean function(long t, String date, String functions) {
        DevFunBean bean = new DevFunBean();
        bean.setT(t);
        bean.setDatestr(date);
        bean.setMac("AA:01");
        bean.setDataType("function");
        bean.setDevFunc(functions);
        return bean;
    }

    @Test
    public void watchFunctionsAreKeptForEachUser() {
        DevFuncDao dao = new DevFuncDao(app);
        SpUtil.setCurUserID(app, "u1");
        // t 20 is saved before t 10, so the later queryAll check shows results come back ordered
        // by t, not by insertion.
        dao.save2(List.of(function(20, "2024-05-02", "weather"), function(10, "2024-05-01", "sleep")));
        // This has the same t as a stored record, so it replaces that record's function list
        // instead of adding a third row, and query(20) then reads "weather,ecg".
        dao.saveOrUpdate(function(20, "2024-05-02", "weather,ecg"));
        assertEquals("weather,ecg", dao.query(20).getDevFunc());
        assertEquals(10, dao.query("2024-05-01").getT());
        List<DevFunBean> all = dao.queryAll();
        assertEquals(List.of(10L, 20L), List.of(all.get(0).getT(), all.get(1).getT()));
        // Under u2 nothing saved for u1 is visible. Switching back to u1 is needed before the
        // deletes so they act on u1's rows.
        SpUtil.setCurUserID(app, "u2");
        assertTrue(dao.queryAll().isEmpty());
        SpUtil.setCurUserID(app, "u1");
        dao.delete(10);
        assertNull(dao.query(10));
        dao.deleteAll();
        assertTrue(dao.queryAll().isEmpty());
    }

    @Test
    public void syncPositionIsStoredUntilCleared() {
        DifferentialSyncDao dao = new DifferentialSyncDao(app);
        // The store starts empty, so query answers null rather than a default object.
        assertNull(dao.query());
        DifferentialSync sync = new DifferentialSync();
        sync.setDeviceMac("AA:01");
        sync.setLastDate("2024-05-01");
        sync.setPosition(12);
        dao.insert(sync);
        DifferentialSync read = dao.query();
        assertEquals("AA:01", read.getDeviceMac());
        assertEquals("2024-05-01", read.getLastDate());
        assertEquals(12, read.getPosition());
        // delete takes no key, so it clears the one stored position and query returns null again.
        dao.delete();
        assertNull(dao.query());
    }

    private static final long T = 1_700_000_000_000L;

    @Test
    public void readingsWithoutAUserKeepTheirHundredthsBesideAnotherUsers() {
        BloodFatContinuousMonitoringDao dao = new BloodFatContinuousMonitoringDao(app);
        // The empty string stands for a reading with no user. Both readings share time T and mac,
        // so only the user id tells them apart.
        for (String user : List.of("u1", "")) {
            JWBloodFatContinuousMonitoringInfo info = new JWBloodFatContinuousMonitoringInfo();
            info.time = T;
            info.userID = user;
            info.deviceMac = "AA:01";
            // 2.35 needs two decimal places, so reading it back exactly shows the stored value is
            // not cut to one decimal.
            info.value = user.isEmpty() ? 2.35f : 4.2f;
            dao.saveDataList(List.of(info));
        }
        // The results go into a set because the order of the two rows is not asserted. A null user
        // argument must return both users' rows.
        Set<Float> values = dao.queryDataList(null, "AA:01", T, 1000).stream().map(info -> info.value).collect(Collectors.toSet());
        assertEquals(Set.of(4.2f, 2.35f), values);
    }

    @Test
    public void cyclesWithoutAUserAreKeptBesideAnotherUsers() {
        BloodFatDao fat = new BloodFatDao(app);
        BloodSugarCycleDao sugar = new BloodSugarCycleDao(app);
        UricAcidDao acid = new UricAcidDao(app);
        for (String user : List.of("u1", "")) {
            JWBloodFatInfo fatCycle = new JWBloodFatInfo();
            JWBloodSugarCycleInfo sugarCycle = new JWBloodSugarCycleInfo();
            JWUricAcidInfo acidCycle = new JWUricAcidInfo();
            fatCycle.userID = sugarCycle.userID = acidCycle.userID = user;
            fatCycle.deviceMac = sugarCycle.deviceMac = acidCycle.deviceMac = "AA:01";
            fatCycle.cycleStartTime = sugarCycle.cycleStartTime = acidCycle.cycleStartTime = T;
            fatCycle.valueTime = sugarCycle.valueTime = acidCycle.valueTime = T;
            fatCycle.evaluationResult = sugarCycle.evaluationResult = acidCycle.evaluationResult = 2;
            fat.saveDataList(List.of(fatCycle));
            sugar.saveDataList(List.of(sugarCycle));
            acid.saveDataList(List.of(acidCycle));
        }
        // Each DAO must return two rows for the same mac, start time and value time, so rows that
        // differ only in user id are kept as separate cycles.
        assertEquals(2, fat.queryValidDataList(null, "AA:01", 0, Long.MAX_VALUE).size());
        assertEquals(2, sugar.queryValidDataList(null, "AA:01", 0, Long.MAX_VALUE).size());
        assertEquals(2, acid.queryValidDataList(null, "AA:01", 0, Long.MAX_VALUE).size());
    }
}
