/*
 * Runs three background jobs for the main screen: pushing a weather forecast to a connected
 * wristband, loading the OTA upgrade table, and loading the device language table. Weather runs as
 * a chain: updateWeather checks permission and location, then reuses or refreshes a saved city
 * lookup. queryWeather then fetches the daily forecast from the app server, and
 * syncWeatherToUKDevice packs it into a wristband weather record. The two config queries parse
 * server JSON and hand the result to the shared DeviceDataManager singleton. The network steps run
 * through callbacks, and a failure ends its chain with a log entry or silently, with nothing
 * returned to the caller.
 */
package com.eltavel.fitup.health.viewmodel;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Range;
import com.qweather.sdk.bean.geo.GeoBean;
import com.qweather.sdk.view.QWeather;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.CheckUpgradeResultBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.device.model.LanguageConfigInfo;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.health.model.RequestWeatherInfo;
import com.eltavel.fitup.mvvm.BaseViewModel;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.network.QueryWeatherRequest;
import com.eltavel.fitup.network.QueryWeatherResult;
import com.eltavel.fitup.network.WeatherInfo;
import com.eltavel.fitup.network.WeatherResultBean;
import com.eltavel.fitup.utils.CommonConfigSPUtils;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.FileUtil;
import com.eltavel.fitup.utils.LanguageUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.utils.Utils;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.renrilin.ukprotocollibary.WristbandManager;
import com.renrilin.ukprotocollibary.v2.JWCallback;
import com.renrilin.ukprotocollibary.v2.common.executor.JWArchTaskExecutor;
import com.renrilin.ukprotocollibary.v2.entity.JWWeatherInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainViewModel extends BaseViewModel {
    private static final String TAG = "MainViewModel";

    public MainViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Starts the weather chain. It gets the current location and decides whether the saved city
     * lookup can be reused. If not, it asks QWeather for the city at these coordinates and then
     * calls queryWeather with the first match's getAdm2 value.
     */
    public void updateWeather() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasCoarseLocationPermission = ContextCompat.checkSelfPermission(
                    getApplication(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED;
            boolean hasFineLocationPermission = ContextCompat.checkSelfPermission(
                    getApplication(),
                    Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED;
            // Both permissions must be granted, so holding only coarse location counts the same as
            // holding none. Below API 23 the runtime check is skipped entirely.
            if (!(hasCoarseLocationPermission && hasFineLocationPermission)) {
                Logger.d(getApplication(), TAG, "无定位权限");
                return;
            }
        }
        Location location = Utils.getLocation(getApplication());
        if (location == null) {
            Logger.d(getApplication(), TAG, "无法获取定位");
            return;
        }
        // The saved request holds the coordinates, time and city lookup of the last successful geo
        // lookup. It is written only in onSuccess below, so a failed lookup leaves the earlier
        // entry in place.
        RequestWeatherInfo requestWeatherInfo = CommonConfigSPUtils.getRequestWeatherInfo();
        if (requestWeatherInfo != null && requestWeatherInfo.locationCity != null) {
            try {
                double distance = Utils.calculateDistance(
                        location.getLatitude(),
                        location.getLongitude(),
                        requestWeatherInfo.lat,
                        requestWeatherInfo.lon);
                // needRequest becomes false only when both tests pass: less than 12 hours since
                // the saved request and the same calendar date by DateUtil.formatYMD. Example:
                // saved at 23:00 and checked at 01:00 is only 2 hours apart but falls on a
                // different date, so a fresh lookup is made. Saved at 08:00 and checked at 19:00
                // the same day, the cache is reused.
                boolean needRequest = true;
                long curTime = System.currentTimeMillis();
                long oldTime = requestWeatherInfo.requestTime;
                boolean isSameDay =
                        TextUtils.equals(DateUtil.formatYMD(curTime),
                                DateUtil.formatYMD(oldTime));
                // 12 * 60 * 60 * 1000 = 43,200,000 ms, the twelve-hour window.
                if ((curTime - oldTime) < 12 * 60 * 60 * 1000L) {
                    if (isSameDay) {
                        needRequest = false;
                    }
                }
                // The cached city is reused only when the new fix is under 50 units of
                // Utils.calculateDistance from the saved coordinates and the time test also
                // passed. Only the weather query reruns, and the saved entry is not rewritten, so
                // its requestTime keeps aging toward the 12-hour limit.
                if (distance < 50 && (!needRequest)) {
                    Logger.i(MyApplication.getInstance(), TAG, "get weather 使用本地数据 distance = " + distance + ", oldTime = " + oldTime + ", curTime = " + curTime);
                    List<GeoBean.LocationBean> locationBeanList = requestWeatherInfo.locationCity.getLocationBean();
                    // If the saved lookup has no locations, the method still returns below without
                    // querying weather and without a new lookup.
                    if (locationBeanList != null && locationBeanList.size() > 0) {
                        GeoBean.LocationBean bean = locationBeanList.get(0);
                        String cityName = bean.getAdm2();
                        queryWeather(cityName);
                    }
                    return;
                }
            } catch (Exception e) {
            }
        }
        // Reached when there is no saved city, when the saved one is too old or too far, or when
        // an exception was thrown while checking it. requestTime is taken now, before the lookup,
        // so the saved age counts from the request, not the response.
        RequestWeatherInfo curWeatherInfo = new RequestWeatherInfo();
        curWeatherInfo.requestTime = System.currentTimeMillis();
        curWeatherInfo.lon = location.getLongitude();
        curWeatherInfo.lat = location.getLatitude();
        // QWeather expects longitude first, e.g. "116.41,39.92".
        String lonLat = location.getLongitude() + "," + location.getLatitude();
        // Asks for up to 2 matches worldwide in the app's language, but only the first match is
        // used. The lookup is saved to preferences only when the code is OK and at least one
        // location came back.
        QWeather.getGeoCityLookup(
                getApplication(),
                lonLat,
                Range.WORLD,
                2,
                LanguageUtil.getLang(getContext()),
                new QWeather.OnResultGeoListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        Logger.d(getApplication(), TAG, "getGeoCityLookUp onError::" + throwable.getMessage());
                    }

                    @Override
                    public void onSuccess(GeoBean geoBean) {
                        Logger.d(getApplication(), TAG, "getGeoCityLookUp onSuccess::" + (new Gson().toJson(geoBean)));
                        // A non-OK code or an empty location list ends the chain here, leaving
                        // only the raw response in the log above.
                        if (Code.OK == geoBean.getCode()) {
                            List<GeoBean.LocationBean> locationBeanList = geoBean.getLocationBean();
                            if (locationBeanList != null && locationBeanList.size() > 0) {
                                curWeatherInfo.locationCity = geoBean;
                                CommonConfigSPUtils.setRequestWeatherInfo(curWeatherInfo);
                                GeoBean.LocationBean bean = locationBeanList.get(0);
                                String cityName = bean.getAdm2();
                                queryWeather(cityName);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Asks the app server through FitupHttpUtil for the daily forecast of the given city name,
     * with unit "m", range "world" and the app language. On success it passes the daily entries
     * and the same name to syncWeatherToUKDevice. If LanguageUtil gives no language, no request is
     * sent.
     */
    private void queryWeather(final String location) {
        QueryWeatherRequest request = new QueryWeatherRequest();
        request.setUnit("m");
        request.setLocation(location);
        request.setRange("world");
        Lang lang = LanguageUtil.getLang(getContext());
        if (lang == null) {
            return;
        }
        request.setLang(lang.getCode());
        // The value sent is in seconds: the millisecond value from DateUtil.getDate is divided by
        // 1000.
        request.setValidSince(DateUtil.getDate(DateUtil.getCurTime()) / 1000);
        FitupHttpUtil.getInstance(MyApplication.getInstance()).queryWeather(
                request,
                new HttpCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String msg) {
                        // The reply has two layers. The outer result must have result_code 0, and
                        // its weatherJson string is parsed again; that inner object's code must be
                        // "200" before its daily array is used.
                        QueryWeatherResult result = new Gson().fromJson(msg, QueryWeatherResult.class);
                        if (result == null) {
                            return;
                        }
                        if (result.getResult_code() == 0) {// 服务端返回成功
                            String weatherJson = result.getWeatherJson();
                            if (weatherJson != null) {
                                //code == 200：查询成功
                                WeatherResultBean weatherBean = new Gson().fromJson(weatherJson, WeatherResultBean.class);
                                if (weatherBean != null) {
                                    String code = weatherBean.getCode();
                                    Logger.i(getApplication(), TAG, "code = " + code);
                                    if (code != null && code.equals("200")) {
                                        WeatherInfo[] weatherInfoList = weatherBean.getDaily();
                                        syncWeatherToUKDevice(location, weatherInfoList);
                                    } else {
                                        Logger.i(getApplication(), TAG, "query weather fail");
                                    }
                                }
                            }
                        } else {
                            Logger.i(getApplication(), TAG, "query weather fail");
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        Logger.i(getApplication(), TAG, "query weather fail ");
                    }

                    // A network error ends the weather chain without a log entry.
                    @Override
                    public void onNetWorkError() {

                    }
                });
    }

    /**
     * Sends the forecast only when a device is connected, its saved connect service is "service is
     * UK", and DeviceDataManager reports the weather function as SUPPORT; otherwise it returns
     * silently. The queried city name becomes the record's city, and the current date from
     * DateUtil.getCurTime is stamped on it.
     */
    private void syncWeatherToUKDevice(String location, WeatherInfo[] weatherInfoList) {
        Devices device = MyApplication.getInstance().getMyDevices();
        if (device != null && device.isConnect()) {
            String service = SpUtil.getConnectService(getApplication(),
                    device.getName(), device.getMac());
            if (!TextUtils.equals(service, "service is UK")) {
                return;
            }
            DeviceFunction deviceFunction = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
            if (deviceFunction != null && deviceFunction.getWeatherFunction() == EFunctionStatus.SUPPORT) {
                if (weatherInfoList == null || weatherInfoList.length == 0) {
                    return;
                }
                JWWeatherInfo weatherInfo = new JWWeatherInfo();
                weatherInfo.isOpen = true; // 默认开启
                weatherInfo.city = location;
                Long curTime = DateUtil.getCurTime();
                weatherInfo.year = DateUtil.getYear(curTime);
                weatherInfo.month = DateUtil.getMonth(curTime);
                weatherInfo.day = DateUtil.getDay(curTime);
                try {
                    // Array index maps to slot: index 0 fills current weather, indexes 1 to 6 fill
                    // the next one to six days, and entries past index 6 are ignored. Example: a
                    // 3-entry forecast fills current weather plus the next two days and leaves the
                    // later slots unset here.
                    for (int i = 0; i < weatherInfoList.length; i++) {
                        WeatherInfo info = weatherInfoList[i];
                        String iconDay = info.getIconDay(); // 天气对应图片
                        int weatherCode = Utils.parseWeather2UK(iconDay);
                        // If any value fails to parse, the exception stops the loop. The catch
                        // below then lets the record be sent with only the slots filled so far.
                        int tempMax = Integer.parseInt(info.getTempMax().trim());
                        int tempMin = Integer.parseInt(info.getTempMin().trim());
                        if (i == 0) {
                            // The day-0 temperature is derived from that day's max and min by
                            // Utils.calculateCurTemperature. The last argument of
                            // setCurrentWeather is passed as 0.
                            int temperature = Utils.calculateCurTemperature(tempMax, tempMin);
                            int humidity = Integer.parseInt(info.getHumidity());
                            int uvIndex = Integer.parseInt(info.getUvIndex());
                            weatherInfo.setCurrentWeather(weatherCode, temperature, tempMax, tempMin, humidity, uvIndex, 0);
                        } else if (i == 1) {
                            weatherInfo.setNextOneDayWeather(weatherCode, tempMax, tempMin);
                        } else if (i == 2) {
                            weatherInfo.setNextTwoDayWeather(weatherCode, tempMax, tempMin);
                        } else if (i == 3) {
                            weatherInfo.setNextThreeDayWeather(weatherCode, tempMax, tempMin);
                        } else if (i == 4) {
                            weatherInfo.setNextFourDayWeather(weatherCode, tempMax, tempMin);
                        } else if (i == 5) {
                            weatherInfo.setNextFiveDayWeather(weatherCode, tempMax, tempMin);
                        } else if (i == 6) {
                            weatherInfo.setNextSixDayWeather(weatherCode, tempMax, tempMin);
                        }
                    }
                } catch (Exception e) {
                }
                // The wristband write runs on the library's disk IO executor, off the calling
                // thread. Its result is only logged.
                JWArchTaskExecutor.getInstance().executeOnDiskIO(
                        () -> WristbandManager.getInstance().setWeather(weatherInfo, new JWCallback() {
                            @Override
                            public void onSuccess() {
                                Logger.i(getApplication(), TAG, "set uk device weather success");
                            }

                            @Override
                            public void onError(int code, String desc) {
                                Logger.i(getApplication(), TAG, "set uk device weather error, desc = " + desc);
                            }
                        }));
            }
        }
    }

    // 查询设备ota配置
    public void queryDeviceOTAConfigInfo() {
        // Builds a new OTA list from the reply. setOtaConfigList is called only after every key
        // has parsed, so a JSONException from any entry means no list is handed over.
        FitupHttpUtil.getInstance(((MyApplication) getApplication())).queryDeviceOTAConfigInfo(
                new HttpCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String msg) {
                        if (msg != null && (!msg.isEmpty())) {
                            try {
                                List<CheckUpgradeResultBean> otaList = new ArrayList<>();
                                JSONObject jsonObject = new JSONObject(msg);
                                Iterator<String> iterator = jsonObject.keys();
                                while (iterator.hasNext()) {
                                    CheckUpgradeResultBean bean = new CheckUpgradeResultBean();
                                    String key = iterator.next();
                                    // Keys are read as at least three "&"-separated parts: part 0
                                    // is parsed as the device number, part 2 becomes the device
                                    // name with underscores turned into spaces, and part 1 is not
                                    // read. Example: "12&x&Watch_Two" gives number 12 and name
                                    // "Watch Two". A key with fewer parts sets no number or name
                                    // but still produces an entry.
                                    String[] keyList = key.split("&");
                                    if (keyList.length >= 3) {
                                        bean.setDeviceNumber(Integer.parseInt(keyList[0]));
                                        bean.setDeviceName(keyList[2].replace("_", " "));
                                    }
                                    // Each value must carry versionCode, versionName, upgradeDes,
                                    // fileUrl, assignDevice and deviceMacs. A missing field throws
                                    // JSONException and aborts the whole table.
                                    JSONObject object = jsonObject.getJSONObject(key);
                                    int versionCode = object.getInt("versionCode");
                                    String versionName = object.getString("versionName");
                                    String upgradeDes = object.getString("upgradeDes");
                                    String fileUrl = object.getString("fileUrl"); // ota 下载链接
                                    // 是否绑定指定设备
                                    boolean assignDevice = object.getBoolean("assignDevice");
                                    bean.setVersionCode(versionCode);
                                    bean.setVersionName(versionName);
                                    bean.setUpgradeDes(upgradeDes);
                                    bean.setFileUrl(fileUrl);
                                    // Every entry built here is tagged with vendor type "uk".
                                    bean.setVendorType("uk");
                                    bean.setAssignDevice(assignDevice);
                                    JSONArray jsonArray = object.getJSONArray("deviceMacs"); // 设备 mac 列表
                                    // An empty deviceMacs array leaves the bean's MAC list unset
                                    // instead of setting an empty array.
                                    if (jsonArray.length() > 0) {
                                        String[] deviceMacs = new String[jsonArray.length()];
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            deviceMacs[i] = (String) jsonArray.get(i);
                                        }
                                        bean.setDeviceMacs(deviceMacs);
                                    }
                                    otaList.add(bean);
                                }
                                DeviceDataManager.getInstance().setOtaConfigList(otaList);
                                Logger.i(getApplication(),"queryDeviceOTAConfigInfo",otaList.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        Logger.i(getApplication(), TAG, "queryDeviceOTAConfigInfo onFail");
                    }

                    @Override
                    public void onNetWorkError() {
                        Logger.i(getApplication(), TAG, "queryDeviceOTAConfigInfo net error");
                    }
                });
    }

    // 查询设备多语言配置
    public void queryDeviceLanguage() {
        // Loads the device language table. A server reply is written to the language file and
        // parsed into DeviceDataManager; a failure reply falls back to the copy bundled in
        // res/raw; a network error only logs and loads nothing. If a device is bound, the language
        // list for its name and number is then saved as the last device language.
        Logger.i(getApplication(), TAG, "queryDeviceLanguage ");
        FitupHttpUtil.getInstance(((MyApplication) getApplication())).queryDeviceLanguage(
                new HttpCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String msg) {
                        if (TextUtils.isEmpty(msg)) {
                            return;
                        }
                        try {
                            // The old file is deleted and recreated before writing, so it holds
                            // only this reply. If FileUtil gives no file, the reply is still
                            // parsed and applied in memory.
                            File file = FileUtil.getDeviceLanguageFile(getContext());
                            if (file != null) {
                                if (file.exists()) {
                                    file.delete();
                                }
                                file.createNewFile();
                                FileUtil.writeToFile(msg, file);
                            }
                            // An exception anywhere in this block skips the remaining steps and
                            // only prints the trace.
                            LanguageConfigInfo info = new Gson().fromJson(msg, LanguageConfigInfo.class);
                            DeviceDataManager.getInstance().setLanguageConfig(info);
                            Logger.i(getApplication(),"queryDeviceLanguage",info.toString());
                            Devices device = MyApplication.getInstance().getMyDevices();
                            if (device != null) {
                                CommonConfigSPUtils.saveLastDeviceLanguage(
                                        LanguageUtil.getLanguageList(getContext(), device.getName(), device.getDevNum()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        Logger.i(getApplication(), TAG, "queryDeviceLanguage onFail");
                        try {
                            // Falls back to the bundled raw resource and repeats the same file
                            // write, parse and save steps as onSuccess. An empty read ends the
                            // fallback here.
                            String json = getMediumContent(R.raw.device_language);
                            if (TextUtils.isEmpty(json)) {
                                return;
                            }
                            File file = FileUtil.getDeviceLanguageFile(getContext());
                            if (file != null) {
                                if (file.exists()) {
                                    file.delete();
                                }
                                file.createNewFile();
                                FileUtil.writeToFile(json, file);
                            }
                            LanguageConfigInfo info = new Gson().fromJson(json, LanguageConfigInfo.class);
                            DeviceDataManager.getInstance().setLanguageConfig(info);
                            Logger.i(getApplication(),"queryDeviceLanguage",info.toString());
                            Devices device = MyApplication.getInstance().getMyDevices();
                            if (device != null) {
                                CommonConfigSPUtils.saveLastDeviceLanguage(
                                        LanguageUtil.getLanguageList(getContext(), device.getName(), device.getDevNum()));
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNetWorkError() {
                        Logger.i(getApplication(), TAG, "queryDeviceLanguage net error");
                    }
                });
    }

    /**
     * Reads a raw resource into one string by appending each line without its line break, which
     * JSON text tolerates. Any read error is printed and yields the empty string, which the caller
     * treats as no content. Both readers are closed in finally, the buffered one first.
     */
    private String getMediumContent(int id) {
        String json = "";
        InputStreamReader read = null;
        BufferedReader reader = null;
        try {
            read = new InputStreamReader(getContext().getResources().openRawResource(id));
            reader = new BufferedReader(read);
            String line = "";
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            json = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (read != null) {
                    read.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

}
