/*
 * Reduces a list of continuous-monitoring readings from the device library to one statistics bean
 * per call, holding the given time plus maximum, minimum, average and the raw values in input
 * order. The two methods apply the same rules, one over int readings and one over float readings.
 */
package com.eltavel.fitup.health.util;

import com.eltavel.fitup.health.model.BloodFatContinuousMonitoringStatisticsBean;
import com.eltavel.fitup.health.model.UricAcidContinuousMonitoringStatisticsBean;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatContinuousMonitoringInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidContinuousMonitoringInfo;

import java.util.ArrayList;
import java.util.List;

public class CommonBridge {


    /**
     * Convert to uric acid continuous monitoring statistics bean
     *
     * @param time time
     * @param list list
     * @return the uric acid continuous monitoring statistics bean
     */
    public static UricAcidContinuousMonitoringStatisticsBean convertToUricAcidContinuousMonitoringStatisticsBean(long time, List<JWUricAcidContinuousMonitoringInfo> list) {
        // A null or empty list yields a bean built from the time alone, so callers get an object
        // instead of null and the division below never sees a zero size.
        if (list == null || list.isEmpty()) {
            return new UricAcidContinuousMonitoringStatisticsBean(time);
        }
        List<Integer> dataList = new ArrayList<>();
        int max = 0;
        int min = 0;
        int sum = 0;
        for (JWUricAcidContinuousMonitoringInfo value : list) {
            // Minimum skips zero readings: while min is 0 the next reading replaces it, and later
            // zeros are ignored, so [0, 5, 3] gives min 3, while max, starting at 0, gives 5.
            if (min == 0) {
                min = value.value;
            } else if (value.value != 0) {
                min = Math.min(min, value.value);
            }
            max = Math.max(max, value.value);
            sum += value.value;
            dataList.add(value.value);
        }
        // The float cast before dividing keeps the fraction: [0, 5, 3] sums to 8 over 3 readings,
        // about 2.67 rather than the integer 2; zeros count in both sum and size.
        float avg = (float) sum / list.size();
        return new UricAcidContinuousMonitoringStatisticsBean(time, max, min, avg, dataList);
    }

    /**
     * Convert to blood fat continuous monitoring statistics bean
     *
     * @param time time
     * @param list list
     * @return the blood fat continuous monitoring statistics bean
     */
    public static BloodFatContinuousMonitoringStatisticsBean convertToBloodFatContinuousMonitoringStatisticsBean(long time, List<JWBloodFatContinuousMonitoringInfo> list) {
        if (list == null || list.isEmpty()) {
            return new BloodFatContinuousMonitoringStatisticsBean(time);
        }
        List<Float> dataList = new ArrayList<>();
        float max = 0;
        float min = 0;
        float sum = 0;
        for (JWBloodFatContinuousMonitoringInfo value : list) {
            // Same zero-skipping minimum as the uric acid method, with the test done by exact
            // float equality to 0.
            if (min == 0) {
                min = value.value;
            } else if (value.value != 0) {
                min = Math.min(min, value.value);
            }
            max = Math.max(max, value.value);
            sum += value.value;
            dataList.add(value.value);
        }
        float avg = sum / list.size();
        return new BloodFatContinuousMonitoringStatisticsBean(time, max, min, avg, dataList);
    }

}
