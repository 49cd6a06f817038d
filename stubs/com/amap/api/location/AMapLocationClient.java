// Stand-in for the AMap location SDK (com.amap.api.location), not served: a plain stand-in for a
// device, the AMap service cannot be had. The device's fix is the one the settings give: the Java
// system properties amap.latitude and amap.longitude (default 35.0, 115.0, where the backend
// stand-in's seed users live) and, for the address, amap.country, amap.province, amap.city,
// amap.cityCode, amap.adCode, amap.district and amap.poiName (default: empty). After startLocation()
// the listener gets the fix on the main thread, once or every interval until stopLocation().
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final String DEFAULT_LATITUDE = "35.0";
    private static final String DEFAULT_LONGITUDE = "115.0";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(currentFix());
            }
        }
    };
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    /**
     * The context is ignored here, unlike the AMap client, which uses it to reach the platform's
     * location service.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation currentFix() {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(Double.parseDouble(System.getProperty("amap.latitude", DEFAULT_LATITUDE)));
        location.setLongitude(Double.parseDouble(System.getProperty("amap.longitude", DEFAULT_LONGITUDE)));
        // Accuracy of 10 m and 8 satellites are fixed here for every fix, where the AMap client
        // reports what the device measured.
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        location.setSatellites(8);
        location.setCountry(setting("amap.country", ""));
        location.setProvince(setting("amap.province", ""));
        location.setCity(setting("amap.city", ""));
        location.setCityCode(setting("amap.cityCode", ""));
        location.setAdCode(setting("amap.adCode", ""));
        location.setDistrict(setting("amap.district", ""));
        location.setPoiName(setting("amap.poiName", ""));
        return location;
    }

    private static String setting(String name, String defaultValue) {
        return System.getProperty(name, defaultValue);
    }
}
