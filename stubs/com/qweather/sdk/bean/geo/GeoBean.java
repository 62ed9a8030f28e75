/*
 * Stand-in for the weather SDK's geo lookup answer (the SDK is not served here): its code and the
 * places found, each with its second-level area (adm2).
 */
package com.qweather.sdk.bean.geo;

import com.qweather.sdk.bean.base.Code;

import java.util.List;

public class GeoBean {
    private final Code code;
    private final List<LocationBean> locationBean;

    public GeoBean(Code code, List<LocationBean> locationBean) {
        this.code = code;
        this.locationBean = locationBean;
    }

    public Code getCode() {
        return code;
    }

    public List<LocationBean> getLocationBean() {
        return locationBean;
    }

    public static class LocationBean {
        private final String adm2;

        public LocationBean(String adm2) {
            this.adm2 = adm2;
        }

        public String getAdm2() {
            return adm2;
        }
    }
}
