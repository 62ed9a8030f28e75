/*
 * Builds a one-entry map keyed "eventInfo" that describes a user-activity event, from the user,
 * the current time and an event-specific value. The caller passes an integer code and a loosely
 * typed object. The code picks how the object is cast and formatted, so the code and the object
 * must match. The string constants are event names. Connection-failure events are limited to one
 * per hour through a timestamp kept by SpUtil.
 */
package com.eltavel.fitup.utils;

import android.content.Context;

import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.login.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Event-name constants mix camelCase, snake_case and capitalised styles, so the exact string
 * value, not the field name, is what identifies an event.
 */
public class DataCollectionUtils {
    //登录
    public static final String login = "login";
    //注册
    public static final String register = "register";
    //退出登录
    public static final String exitLogin = "exitLogin";
    //使用第三方登录
    public static final String thirdPartyLogin = "thirdPartyLogin";
    //谷歌健身权限申请
    public static final String checkGoogleFitPermission = "checkGoogleFitPermission";
    //上传到谷歌健身
    public static final String uploadGoogleFit = "uploadGoogleFit";
    //非本公司产品
    public static final String notCompanyProducts = "notCompanyProducts";
    //基础需求分析
    public static final String appStartMotion = "appStartMotion";
    //设定手环指令
    public static final String deviceStartMotion = "deviceStartMotion";
    //日期页面点击数
    public static final String homeShowType = "homeShowType";
    public static final String exitHealth = "Exit_Health";
    //分享区别数/泡泡点击
    public static final String homeShare = "homeShare";
    public static final String sportShare = "sportShare";
    public static final String sleepShare = "sleepShare";
    public static final String stepShare = "stepShare";
    public static final String rateShare = "rateShare";
    public static final String weightShare = "weightShare";
    public static final String spo2Share = "spo2Share";
    public static final String tempShare = "tempShare";
    public static final String hrvShare = "hrvShare";
    public static final String bpShare = "bpShare";
    public static final String ecgShare = "ecgShare";
    public static final String badgeShare = "badgeShare";
    public static final String homeShowKcal = "homeShowKcal";
    public static final String sportShowAll = "sport_showAll";
    public static final String sleepShowAll = "sleep_showAll";
    public static final String stepShowAll = "step_showAll";
    public static final String hrShowAll="hr_showAll";
    public static final String showSportListDetails = "show_sportListDetails";
    public static final String exitSportListDetails = "exit_sportListDetails";
    public static final String enterSportDetails = "enter_sportDetails";
    public static final String exitSportDetails = "exit_sportDetails";
   //显示分区
    public static final String  showRank ="show_rank";
    public static final String  exitRank ="exit_rank";
    public static final String  showCare ="show_care";
    public static final String exitCare ="exit_care";
    public static final String showCareDetails = "show_careDetails";
    public static final String exitCareDetails = "exit_careDetails";
    public static final String showBadge = "show_badge";
    public static final String exitBadge = "exit_badge";

    public static final String openApp = "open_App";
    public static final String familyAccount = "family_account";
    public static final String themeSkin = "theme_skin";
    public static final String deviceVersion = "device_version";
    public static final String helpBack = "help_back";
    public static final String updateDeviceDataNum = "update_deviceDataNum";
    public static final String connectDeviceFail = "connectDeviceFail";
    public static final String connectDeviceNum = "connect_deviceNum";
    public static final String downDeviceData = "DownDeviceData";

    /**
     * upIndent selects how the extra value in o is formatted; codes 0 to 19 are handled, and any
     * other code leaves the map empty. Every code except 16 calls userInfo.getName(), so userInfo
     * must be non-null for those codes.
     */
    public static void setDataCollection(Context context, UserInfo userInfo, int upIndent, String name, Object o) {
        Map<String ,String> map = new HashMap<>();
        String userInformation = "";
        // Code 16 omits the user name and reads nothing from userInfo, so it is the only path that
        // works without a user. Example: code 16 with o = "google" gives "time=<formatted
        // now>,platform=google".
        if (upIndent != 16){
            userInformation = "name="+userInfo.getName()+ ","+
                    "time="+DateUtil.toTime(System.currentTimeMillis());
        }else
            userInformation = "time="+DateUtil.toTime(System.currentTimeMillis());
        // Each entry starts with "name=…,time=…" and adds ",key=value" pairs. Example: code 9 with
        // o = 3 gives "name=<user>,time=<now>,helpNum=3".
        switch (upIndent){
            case 0:
                map.put("eventInfo",userInformation);
                break;
            case 1:
                // The (int) cast unboxes o, so o must be an Integer: a null throws
                // NullPointerException and another type throws ClassCastException. The same holds
                // for every case that casts to int.
                int dateClickNum = (int)o;
                map.put("eventInfo",userInformation+
                        ","+"dateClickNum="+dateClickNum);
                break;
            case 2:
                // o is appended by string concatenation, so any object works here and a null
                // prints as "null".
                map.put("eventInfo",userInformation+
                        ","+"friendName="+o);
                break;
            case 3:
                int openApp = (int)o;
                map.put("eventInfo",userInformation+
                        ","+"openApp="+openApp);
                break;
            case 4:
                int updateDeviceDataNum = (int)o;
                map.put("eventInfo",userInformation+
                        ","+"updateDeviceDataNum="+updateDeviceDataNum);
                break;
            case 5:
                int connectDeviceNum = (int)o;
                map.put("eventInfo",userInformation + "," +
                        "connectDeviceNum="+connectDeviceNum);
                break;
            case 6:
                int accountNum = (int)o;
                map.put("eventInfo",userInformation + "," +
                        "accountNum="+accountNum);
                break;
            case 7:
                int themeSelect = (int)o;
                // Only 0, 1 and 2 map to a theme name; any other number adds no entry.
                if (themeSelect == 0){
                    map.put("eventInfo",userInformation + ","+ "themeSelect="+"white");
                }else if (themeSelect == 1){
                    map.put("eventInfo",userInformation + ","+"themeSelect="+"dark");
                }else if (themeSelect == 2){
                    map.put("eventInfo",userInformation + ","+"themeSelect="+"blue");
                }
                break;
            case 8:
                // Joins the device name and device number with an underscore; for example, name
                // "Band" and number 12 give "deviceType=Band_12", followed by the firmware value
                // as systemVersion.
                Devices devices = (Devices) o;
                map.put("eventInfo",userInformation + ","+"deviceType="
                        +devices.getName()+"_"+devices.getDevNum()+","+
                        "systemVersion="+devices.getDevFm());
                break;
            case 9:
                int helpNum = (int)o;
                map.put("eventInfo",userInformation + ","+ "helpNum="+helpNum);
                break;
            case 10:
                int backNum = (int)o;
                map.put("eventInfo",userInformation + ","+ "backNum="+backNum);
                break;
            case 11:
                // Reads gender, birthday, weight and height straight from userInfo; o is not used
                // for this code.
                map.put("eventInfo",userInformation + ",gender="+userInfo.getGender()+
                        ",birthday="+userInfo.getBirthday() +
                        ",weight="+userInfo.getWeight()+
                        ",height="+userInfo.getHeight());
                break;
            case 12:
                int shareNum = (int)o;
                map.put("eventInfo",userInformation + ","+ "shareNum="+shareNum);
                break;
            case 13:
                //连接设备失败数，每小时最多记录一次
                long currentTimeMillis = System.currentTimeMillis();
                // 3600000 ms is one hour. Example: stored time 1,000,000 and now 2,000,000 give a
                // difference of 1,000,000, under the limit, so nothing is built; from 4,600,000
                // on, the entry is built.
                if (currentTimeMillis - SpUtil.getConnectFailTime(context) >= 3600000){
                    Devices devices1 = (Devices) o;
                    map.put("eventInfo",userInformation + ","+ "phoneBrand="+AppInfoUtil.getBand()+"_"+
                            AppInfoUtil.getMode() +","+
                            "phoneVersion="+AppInfoUtil.getAndroidVersion()+","+
                            "deviceName="+devices1.getName()+","+
                            "deviceMac="+devices1.getMac()+","+
                            "AppVersion="+"7.0.0"+","+
                            "failIndent="+devices1.getFailIndent());
                    // The time is saved only after an entry is built, so the next one-hour window
                    // starts from this recorded failure; skipped calls leave the window unchanged.
                    SpUtil.setConnectFailTime(context,currentTimeMillis);
                }
                break;
            case 14:
                Devices devices2 = (Devices) o;
                map.put("eventInfo",userInformation + ","+ "deviceName="+devices2.getName()+
                        ","+"deviceMac="+devices2.getMac());
                break;
            case 15:
                int type = (int)o;
                map.put("eventInfo",userInformation + ","+ "homeShowType="+type);
                break;
            case 16:
                // o is concatenated as is, so its toString() value appears as the platform.
                map.put("eventInfo",userInformation + ","+ "platform="+o);
                break;
            case 17:
                int checkType = (int)o;
                map.put("eventInfo",userInformation + ","+ "type="+checkType);
                break;
            case 18:
                map.put("eventInfo",userInformation);
                break;
            // Codes 18 and 19, like code 0, carry no field beyond the user and the time.
            case 19:
                map.put("eventInfo",userInformation);
                break;
        }
    }

    public static void setPageStart(String name){
    }

    public static void setPageEnd(String name){
    }

}
