/*
 * Two independent lookups that answer through one callback type. startLocation creates an AMap
 * client for a single fix and frees it before handing the fix on. getAddress runs the platform
 * Geocoder on a new named thread and posts the result back through a handler bound to the main
 * looper. formatAddress then reduces a result to the most specific non-empty area name.
 */
package com.evvotec.jimu.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evvotec.jimu.App;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.List;

/**
 * The device's location through the AMap client, and the area of other coordinates through the
 * platform's Geocoder. Both answer on the main thread.
 */
public class LocationUtil {

    /**
     * Callers override the method they need: onLocation for startLocation, onAddress for getAddress.
     */
    public static abstract class LocationCallback {
        public void onLocation(AMapLocation location) {
        }

        public void onAddress(RegeocodeBean.AddressComponentBean addressComponent) {
        }
    }

    /**
     * A reverse-geocoding result, named after AMap's regeo answer (regeocode.addressComponent).
     */
    public static class RegeocodeBean {

        public static class AddressComponentBean {
            private String province;
            private String city;
            private String district;

            public AddressComponentBean(String province, String city, String district) {
                this.province = province;
                this.city = city;
                this.district = district;
            }

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getDistrict() {
                return district;
            }
        }
    }

    /**
     * Created once on the main looper, so posts from any worker thread run on the main thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * One fix: the client is let go once it has answered.
     */
    public static void startLocation(final LocationCallback callback) {
        // A new client is created per call, so concurrent calls each get their own client and
        // listener.
        final AMapLocationClient client = new AMapLocationClient(App.getAppContext());
        // Once mode makes the client stop after the first result.
        client.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // The client is destroyed before the callback runs, so the callback must not
                // expect it to keep locating.
                client.onDestroy();
                callback.onLocation(location);
            }
        });
        client.startLocation();
    }

    /**
     * Looks up the area of lng, lat off the main thread. The callback gets null when nothing is found.
     */
    public static void getAddress(final double lng, final double lat, final LocationCallback callback) {
        final Context context = App.getAppContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeBean.AddressComponentBean found = null;
                // Without a geocoder backend, the lookup is skipped and the callback receives
                // null.
                if (Geocoder.isPresent()) {
                    try {
                        // Geocoder takes latitude first while this method takes lng first, so the
                        // order is swapped here; at most one address is requested.
                        List<Address> addresses = new Geocoder(context).getFromLocation(lat, lng, 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            Address address = addresses.get(0);
                            // Admin area, locality and sub-locality fill province, city and
                            // district; any of them may be null.
                            found = new RegeocodeBean.AddressComponentBean(address.getAdminArea(),
                                    address.getLocality(), address.getSubLocality());
                        }
                    } catch (IOException | IllegalArgumentException e) {
                        // A failed lookup or out-of-range coordinates are logged and leave found
                        // as null, so the callback still runs.
                        Logger.e(e, "reverse geocoding failed");
                    }
                }
                // Copied to a final local so the posted runnable can capture it.
                final RegeocodeBean.AddressComponentBean addressComponent = found;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAddress(addressComponent);
                    }
                });
            }
        }, "LocationUtil-geocode").start();
    }

    /**
     * The district, else the city, else the province; "" when there is none.
     */
    public static String formatAddress(RegeocodeBean.AddressComponentBean addressComponent) {
        if (addressComponent == null) {
            return "";
        }
        // For example, with an empty district and a present city, the city is returned; a null
        // component gives "".
        if (!TextUtils.isEmpty(addressComponent.getDistrict())) {
            return addressComponent.getDistrict();
        }
        if (!TextUtils.isEmpty(addressComponent.getCity())) {
            return addressComponent.getCity();
        }
        return TextUtils.isEmpty(addressComponent.getProvince()) ? "" : addressComponent.getProvince();
    }
}
