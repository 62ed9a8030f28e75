/*
 * Runs the app's greenDAO data-access classes against the database held by the GlobalGreenDAO
 * singleton, building each from a DaoConfig directly. Readings are inserted and then read back or
 * deleted through queryDataList and deleteByTime, which take a user ID, a watch MAC, a start time
 * in milliseconds and a window length. The assertions pin down how those filters treat null and
 * empty strings and that stored values come back unchanged. The uric-acid test checks how
 * saveDataList merges a cycle saved twice and what clearInvalidData does to the newer cycle.
 */
package com.renrilin.ukprotocollibary.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renrilin.ukprotocollibary.v2.db.entity.UricAcidInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatContinuousMonitoringInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWHeartRateVariabilityInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWTemperatureInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidContinuousMonitoringInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GreenDaosTest {
    /**
     * Base time in milliseconds; every record is placed at it or relative to it, so the query
     * windows start here.
     */
    private static final long T = 1_700_000_000_000L;

    private static DaoConfig config(Class<? extends AbstractDao<?, ?>> dao) {
        // The config binds the DAO class, which greenDAO reads its table and columns from, to the
        // shared database.
        return new DaoConfig(GlobalGreenDAO.getInstance().getSQLDatabase(), dao);
    }

    @Test
    public void readingsAreKeptByWindowWatchAndUser() {
        BloodFatContinuousMonitoringDataDao bloodFat = new BloodFatContinuousMonitoringDataDao(config(BloodFatContinuousMonitoringDataDao.class));
        // Three readings a minute apart for user u1, the first two on AA:01 and the third on
        // AA:02, valued 5.25, 6.25 and 7.25.
        for (int i = 0; i < 3; i++) {
            JWBloodFatContinuousMonitoringInfo info = new JWBloodFatContinuousMonitoringInfo();
            info.setTime(T + i * 60_000);
            info.setUserID("u1");
            info.setDeviceMac(i == 2 ? "AA:02" : "AA:01");
            info.value = 5.25f + i;
            bloodFat.insert(info);
        }
        // A one-hour window (3_600_000 ms) from T, filtered to u1 and AA:01, gives the first two
        // readings, the earliest first.
        List<JWBloodFatContinuousMonitoringInfo> fats = bloodFat.queryDataList("u1", "AA:01", T, 3_600_000, 0);
        assertEquals(2, fats.size());
        assertEquals(5.25f, fats.get(0).value, 0);
        // A null user and a null MAC apply no filter, so all three readings match.
        assertEquals(3, bloodFat.queryDataList(null, null, T, 3_600_000, 0).size());
        bloodFat.deleteByTime("u1", "AA:01", T, 3_600_000);
        // After the AA:01 rows are deleted, empty strings also act as no filter, and only the
        // AA:02 reading is left.
        assertEquals("AA:02", bloodFat.queryDataList("", "", T, 3_600_000, 0).get(0).deviceMac);
        JWBloodFatContinuousMonitoringInfo hundredths = new JWBloodFatContinuousMonitoringInfo();
        hundredths.setTime(T);
        hundredths.setUserID("u2");
        // 4.2 is not exactly representable as a float; the zero-tolerance assertion needs the same
        // float back after storage.
        hundredths.value = 4.2f;
        bloodFat.insert(hundredths);
        assertEquals(4.2f, bloodFat.queryDataList("u2", null, T, 1000, 0).get(0).value, 0);

        UricAcidContinuousMonitoringDataDao uricAcid = new UricAcidContinuousMonitoringDataDao(config(UricAcidContinuousMonitoringDataDao.class));
        JWUricAcidContinuousMonitoringInfo acid = new JWUricAcidContinuousMonitoringInfo();
        acid.setTime(T);
        acid.value = 420;
        uricAcid.insertOrReplaceInTx(List.of(acid));
        // The row at exactly T is found with a window length of zero and 1 as the last argument.
        assertEquals(420, uricAcid.queryDataList(null, null, T, 0, 1).get(0).value);

        HeartRateVariabilityDataDao hrv = new HeartRateVariabilityDataDao(config(HeartRateVariabilityDataDao.class));
        JWHeartRateVariabilityInfo variability = new JWHeartRateVariabilityInfo();
        variability.time = T;
        variability.deviceMac = "AA:01";
        variability.value = 48;
        hrv.insert(variability);
        assertEquals(48, hrv.queryDataList("", "AA:01", T, 1000, 0).get(0).value);
        // With no user filter the MAC alone decides, and AA:02 has no reading.
        assertTrue(hrv.queryDataList("", "AA:02", T, 1000, 0).isEmpty());

        TemperatureDataDao temperature = new TemperatureDataDao(config(TemperatureDataDao.class));
        JWTemperatureInfo temp = new JWTemperatureInfo();
        temp.time = T;
        temp.temperatureValue = 36.5f;
        temp.temperatureOriginValue = 35.5f;
        temp.wearStatus = true;
        temperature.insert(temp);
        // Both temperatures and the wear flag must survive the round trip unchanged.
        JWTemperatureInfo read = temperature.queryDataList(null, null, T, 1000, 0).get(0);
        assertEquals(36.5f, read.temperatureValue, 0);
        assertEquals(35.5f, read.temperatureOriginValue, 0);
        assertTrue(read.wearStatus);
        // Deleting with a null user and a null MAC clears the whole one-second window.
        temperature.deleteByTime(null, null, T, 1000);
        assertTrue(temperature.queryDataList(null, null, T, 1000, 0).isEmpty());
    }

    private static UricAcidInfo cycle(long start, int days, long valueTime) {
        // A seven-day cycle (7 * 86_400_000 ms) from start, for u1 on AA:01, with days as its
        // day-status value.
        UricAcidInfo info = new UricAcidInfo();
        info.cycleStartTime = start;
        info.userID = "u1";
        info.deviceMac = "AA:01";
        info.cycleEndTime = start + 7 * 86_400_000L;
        info.dayStatusList = days;
        info.valueTime = valueTime;
        return info;
    }

    @Test
    public void uricAcidCyclesKeepTheFullerRecordAndEndUnfinishedOnes() {
        UricAcidDataDao dao = new UricAcidDataDao(config(UricAcidDataDao.class));
        // Saves a cycle at T with day status 5, and one starting ten days earlier that ended three
        // days before T and has a value time four days before T.
        dao.saveDataList(List.of(cycle(T, 5, 0), cycle(T - 86_400_000L * 10, 7, T - 86_400_000L * 4)));
        // Saving the cycle at T again with day status 3 must keep the stored 5.
        dao.saveDataList(List.of(cycle(T, 3, 0)));
        assertEquals(5, dao.queryRecentData("u1", "AA:01", T).dayStatusList);
        assertNull(dao.queryRecentData("u1", "AA:02", T));
        // A start of 0 and a length of 0 return both cycles.
        assertEquals(2, dao.queryDataList("u1", "AA:01", 0, 0, 0).size());

        dao.clearInvalidData("AA:01");
        List<UricAcidInfo> cycles = dao.queryDataList("u1", "AA:01", T - 86_400_000L * 10, 86_400_000L * 10, 0);
        // Over the ten days from the older cycle's start, oldest first: that cycle keeps its value
        // time, while the cycle at T gets value time -1 and evaluation result 1.
        assertEquals(T - 86_400_000L * 4, cycles.get(0).valueTime);
        assertEquals(-1, cycles.get(1).valueTime);
        assertEquals(1, cycles.get(1).evaluationResult);
        // Deleting at T with length 0 removes only the cycle at T.
        dao.deleteByTime("u1", "AA:01", T, 0);
        assertEquals(1, dao.queryDataList("u1", "AA:01", 0, 0, 0).size());
    }
}
