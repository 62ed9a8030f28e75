/*
 * Stand-in for the weather SDK's entry point (the SDK and its service are not served here): the
 * city lookup works the place out of the coordinates alone, naming the whole-degree cell they lie
 * in ("N39 E116"), and answers on the main thread.
 */
package com.qweather.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Range;
import com.qweather.sdk.bean.geo.GeoBean;

import java.util.Collections;

public class QWeather {

    public interface OnResultGeoListener {
        void onError(Throwable throwable);

        void onSuccess(GeoBean geoBean);
    }

    /** location: "longitude,latitude"; a malformed one is answered with onError. */
    public static void getGeoCityLookup(Context context, String location, Range range, int number, Lang lang,
                                        OnResultGeoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            double lon;
            double lat;
            try {
                String[] parts = location.split(",");
                lon = Double.parseDouble(parts[0].trim());
                lat = Double.parseDouble(parts[1].trim());
            } catch (RuntimeException e) {
                listener.onError(e);
                return;
            }
            String area = (lat < 0 ? "S" : "N") + (int) Math.floor(Math.abs(lat))
                    + " " + (lon < 0 ? "W" : "E") + (int) Math.floor(Math.abs(lon));
            listener.onSuccess(new GeoBean(Code.OK, Collections.singletonList(new GeoBean.LocationBean(area))));
        });
    }
}
