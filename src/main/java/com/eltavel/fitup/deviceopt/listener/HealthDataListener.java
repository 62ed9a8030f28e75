/*
 * Defines the callbacks that deliver data synced from a device. They cover heart rate, SpO2, HRV,
 * sleep, activity, temperature, blood sugar, blood fat and uric acid. They arrive as single
 * records or as whole lists, along with success flags as each kind of data finishes. Every
 * abstract method must be implemented. The four default methods at the end are empty, so a
 * listener overrides them only if it uses that data.
 */
package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.OneHourData;
import com.eltavel.fitup.deviceopt.model.Sleep;
import com.eltavel.fitup.health.model.BloodSugarBean;
import com.eltavel.fitup.health.model.HomeHrvBean;
import com.eltavel.fitup.health.model.HomeSpo2Bean;
import com.eltavel.fitup.health.model.TemperatureBean;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.veepoo.protocol.model.datas.HRVOriginData;
import com.veepoo.protocol.model.datas.OriginData;
import com.veepoo.protocol.model.datas.OriginHalfHourData;
import com.veepoo.protocol.model.datas.Spo2hOriginData;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerSpo2Packet;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatContinuousMonitoringInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodSugarCycleInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidContinuousMonitoringInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidInfo;

import java.util.List;

public interface HealthDataListener {
    void onHalfHourData(OriginHalfHourData originHalfHourData);//半小时体动量,心率,RR,spo2,hrv数据
    /**
     * These whole-day lists carry raw records from the veepoo protocol types, while onSpo2List
     * further down carries packets of a different protocol library's type.
     */
    void onRateDataList(List<OriginData> originDataList);//全天心率列表
    void onSpo2DataList(List<Spo2hOriginData> spo2hOriginDataList);//全天spo2列表
    void onHrvDataList(List<HRVOriginData> hrvOriginDataList);//全天HRV列表
    void onFiveMinuteData(OriginData originData);//5分钟数据,体动量和心率
    void onSleepDataChange(Sleep sleep);//睡眠数据改变
    void onSportData(SportInfoBean sportInfo);//实时运动数据
    void onSleepDataComplete();//同步完睡眠数据
    void onHourData(OneHourData oneHourData);//一个小时的步数,卡路里,运动量数据
    void onSpo2hData(HomeSpo2Bean homeSpo2Bean);
    void onHrvData(HomeHrvBean homeHrvBean);
    void onSpo2List(List<ApplicationLayerSpo2Packet> spo2PacketList);//spo2列表数据
    void onHrvIndex(int timestamp, String startTime, int hrvIndex);//hrv指数
    void onBaseDataComplete(int when, boolean result);
    /**
     * Each of these completion callbacks reports its outcome only through the result flag and
     * carries no data.
     */
    void onHealthDataComplete(boolean result);
    void onSpo2Complete(boolean result);
    void onHrComplete(boolean result);
    void onHrvComplete(boolean result);

    void onTemperatureComplete(boolean result);
    void onTemperatureData(TemperatureBean temperatureBean);//温度数据
    void onTemperatureList(List<TemperatureBean> temperatureList);//获取全天温度列表

    void onHealthDataFail();
    void onDataLost();
    /**
     * Continuous-monitoring series arrive as whole lists, not one record at a time, and both
     * methods are abstract, so every implementer has to handle them.
     */
    void onUricAcidContinuousMonitoringDataRes(List<JWUricAcidContinuousMonitoringInfo> list);
    void onBloodFatContinuousMonitoringDataRes(List<JWBloodFatContinuousMonitoringInfo> list);

    /**
     * Empty default, so a listener that ignores blood sugar can leave it out.
     */
    default void onBloodSugarData(BloodSugarBean bloodSugarBean){}

    /** The watch's assessments (blood fat, blood-sugar cycle, uric acid), all of them each sync. */
    default void onBloodFatDataRes(List<JWBloodFatInfo> list){}
    default void onBloodSugarCycleDataRes(List<JWBloodSugarCycleInfo> list){}
    default void onUricAcidDataRes(List<JWUricAcidInfo> list){}
}
