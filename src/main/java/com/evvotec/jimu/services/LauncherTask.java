/*
 * Runs launch-time housekeeping on a background thread: it reports app usage, uploads the device
 * location when it has moved, and empties the cache directory once it grows past a limit. run
 * starts these in that order, but the two network steps reply through OkGo callbacks and the
 * location step waits on a LocationUtil callback, so their results arrive after run returns. The
 * usage reply can trigger a further request that resets the account's intent and posts an event; a
 * successful location upload caches the coordinates the next comparison uses.
 */
package com.evvotec.jimu.services;

import okhttp3.Call;
import okhttp3.Response;

import com.amap.api.location.AMapLocation;
import com.norveto.dev.utils.FileUtils;
import com.norveto.dev.utils.OsUtils;
import com.norveto.dev.utils.SpUtils;
import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.base.HttpResult;
import com.orhanobut.logger.Logger;
import com.evvotec.jimu.App;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.TrackBean;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.LocationUtil;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LauncherTask implements Runnable {


    /**
     * Copies fifteen AMapLocation fields into a map and serializes it; uploadLocation embeds the
     * result as a string value, so the server receives it as escaped JSON text inside the outer
     * body.
     */
    private String buildLocationJson(AMapLocation aMapLocation) {
        Map<String, Object> locationMap = new HashMap<>();
        locationMap.put("LocationType", aMapLocation.getLocationType());
        locationMap.put("Longitude", aMapLocation.getLongitude());
        locationMap.put("Latitude", aMapLocation.getLatitude());
        locationMap.put("Accuracy", aMapLocation.getAccuracy());
        locationMap.put("Provider", aMapLocation.getProvider());
        locationMap.put("Speed", aMapLocation.getSpeed());
        locationMap.put("Bearing", aMapLocation.getBearing());
        locationMap.put("Satellites", aMapLocation.getSatellites());
        locationMap.put("Country", aMapLocation.getCountry());
        locationMap.put("Province", aMapLocation.getProvince());
        locationMap.put("City", aMapLocation.getCity());
        locationMap.put("CityCode", aMapLocation.getCityCode());
        locationMap.put("AdCode", aMapLocation.getAdCode());
        locationMap.put("PoiName", aMapLocation.getPoiName());
        locationMap.put("Time", aMapLocation.getTime());
        JSONObject jsonObject = new JSONObject(locationMap);
        return jsonObject.toString();
    }


    /**
     * The coordinates are cached as floats once the server has taken them, so requestLocation
     * skips an unchanged fix but sends a failed one again. For example, 116.397128 is stored as
     * roughly 116.39713.
     */
    public void uploadLocation(final AMapLocation aMapLocation) {
        HashMap<String, Object> paramMap = new HashMap<>();
        // The user id is read at send time, while requestLocation only checked that an account
        // existed when locating started.
        paramMap.put("id", JimuUtils.getCurrentUserId());
        paramMap.put("lng", aMapLocation.getLongitude());
        paramMap.put("lat", aMapLocation.getLatitude());
        paramMap.put("district", aMapLocation.getDistrict());
        // district is sent as its own top-level value and is not part of the embedded location
        // JSON.
        paramMap.put("aMapLocation", buildLocationJson(aMapLocation));

        JSONObject json = new JSONObject(paramMap);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/account/setposition")
                .tag(LauncherTask.this)
                .headers(JimuUtils.buildRequestParams("Account", "setPosition", false))
                .upJson(json.toString())
                .execute(new ConnectErrorCallback<HttpResult<JsonObject>>() {
                    @Override
                    public void onSuccess(HttpResult<JsonObject> result, Call call, Response response) {
                        if (result == null || result.getCode() != 0) {
                            return;
                        }
                        // These casts must match the casts in requestLocation's comparison, or an
                        // unchanged fix would never compare equal.
                        SpUtils.put("Longitude", (float) aMapLocation.getLongitude());
                        SpUtils.put("Latitude", (float) aMapLocation.getLatitude());
                        Logger.t("LauncherTaskRunnable").d("经纬度上传成功");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }


    private void requestLocation() {
        // Without a logged-in account, locating never starts, so neither comparison nor upload
        // happens.
        if (JimuUtils.getCurrentAccount() == null) {
            return;
        }
        LocationUtil.startLocation(new LocationUtil.LocationCallback() {
            @Override
            public void onLocation(AMapLocation aMapLocation) {
                // Before any successful upload both cached values default to 0f, so any fix other
                // than exactly 0,0 is uploaded; a first fix at 39.9, 116.4, for example, differs
                // from 0f and goes to uploadLocation.
                Logger.t("LauncherTaskRunnable").d("经纬度获取成功");
                // 保存时已转为 float, 比较时保持同样的精度
                if (SpUtils.get("Longitude", 0f) == (float) aMapLocation.getLongitude() &&
                        SpUtils.get("Latitude", 0f) == (float) aMapLocation.getLatitude()) {
                    Logger.t("LauncherTaskRunnable").d("经纬度没有改变");
                } else {
                    // 上传经纬度
                    Logger.t("LauncherTaskRunnable").d("经纬度改变 , 上传经纬度");
                    uploadLocation(aMapLocation);
                }
            }
        });
    }


    private void reportAppTrack() {
        HashMap<String, String> map = new HashMap<>();
        // appId and both version strings are fixed literals.
        map.put("appId", String.valueOf(23));
        AccountBean accountBean = JimuUtils.getCurrentAccount();
        // With no account the report still goes out, carrying accountId "0" and pushToken "NULL".
        map.put("accountId", accountBean != null ? accountBean.getId() : String.valueOf(0));
        map.put("userVersion", "1.0.6");
        map.put("devVersion", "1.7.6");
        map.put("osString", OsUtils.getOsString());
        map.put("pushToken", accountBean != null ? accountBean.getUuid() : "NULL");
        JSONObject json = new JSONObject(map);

        OkGo.post(ServerConfig.defaultBaseUrl + "api/system/apptrack")
                .headers(JimuUtils.buildRequestParams("System", "appTrack", true))
                .upJson(json)
                .execute(new ConnectErrorCallback<HttpResult<TrackBean>>() {
                    @Override
                    public void onSuccess(HttpResult<TrackBean> trackBeanHttpResult, Call call, Response response) {
                        handleTrack(trackBeanHttpResult);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    private void handleTrack(HttpResult<TrackBean> trackBeanHttpResult) {
        // Proceeds only with a non-null result, a non-null TrackBean and a logged-in account; the
        // result code itself is not examined here.
        if (trackBeanHttpResult != null) {
            TrackBean track = trackBeanHttpResult.getData();
            if(track != null && JimuUtils.getCurrentAccount() != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("preference", "2");
                map.put("intent", "55");
                JSONObject json = new JSONObject(map);

                // Any intentStatus other than 1 triggers a setintent call with preference "2" and
                // intent "55"; when it is 1 nothing more happens.
                if (track.getIntentStatus() != 1) {
                    OkGo.post(ServerConfig.defaultBaseUrl + "api/social/setintent")
                            .upJson(json)
                            .headers(JimuUtils.buildRequestParams("Social", "setIntent", false))
                            .execute(new ConnectErrorCallback<HttpResult>() {
                                @Override
                                public void onSuccess(HttpResult httpResult, Call call, Response response) {
                                    Logger.t("LauncherTaskRunnable").i("目的源下架,自动设置为放空");
                                    // The account is read again inside the callback, so a logout
                                    // between request and reply leaves nothing to update; an
                                    // unhandled response also stops before any local change.
                                    AccountBean bean = JimuUtils.getCurrentAccount();
                                    if (bean == null || !JimuUtils.handleResponse(httpResult)) {
                                        return;
                                    }
                                    // Updates the intent and the Ins id and name on the in-memory
                                    // account, then persists it with updateLoginAccount before
                                    // posting BaseEvent(1), so subscribers that read the stored
                                    // account see the new values.
                                    bean.setIntent("55");
                                    bean.getIns().setId("55");
                                    bean.getIns().setName("放空");
                                    bean.setIntent("55");
                                    JimuUtils.updateLoginAccount(bean);
                                    EventBus.getDefault().post(new BaseEvent(1));
                                }
                            });
                }
            }
        }
    }

    @Override
    public void run() {
        // Naming the thread makes its log lines and stack traces identifiable.
        Thread.currentThread().setName("LauncherTaskRunnable");
        // 1.上报 app 使用
        reportAppTrack();
        // 2.上报最新的经纬度
        requestLocation();
        // 3. 清缓存
        clearCacheIfOversized();
    }

    private void clearCacheIfOversized() {
        try {
            // The size is divided by 1024 twice in long arithmetic, so it is truncated to a whole
            // number before widening to double; for example 105,906,176 gives 101 and triggers
            // deletion, while 105,000,000 gives 100 and does not.
            long cacheSize = FileUtils.getFolderSize(App.getInstance().getCacheDir());
            double cacheSizeM = cacheSize / 1024 / 1024;
            if (cacheSizeM > 100) {
                FileUtils.deleteDir(App.getInstance().getCacheDir());
                Logger.i("超过 100M , 清除缓存");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
