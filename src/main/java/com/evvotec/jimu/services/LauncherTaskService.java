/*
 * Runs background startup work each time an intent is handled: it posts an app-track report, then,
 * if an account is logged in, asks LocationUtil for a fix and uploads it when it differs from the
 * last stored one. The track reply goes to handleTrackResponse, which may post a second request
 * that resets the account's intent and saves the account. uploadLocation and updateLocation share
 * the "Longitude" and "Latitude" float preferences: the first writes them only after the server
 * accepts a fix, and the second reads them to skip unchanged fixes. The network calls go through
 * OkGo's asynchronous execute, so their callbacks may run after onHandleIntent has returned.
 */
package com.evvotec.jimu.services;

import okhttp3.Response;
import okhttp3.Call;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.base.HttpResult;
import com.norveto.dev.utils.OsUtils;
import com.norveto.dev.utils.SpUtils;
import com.orhanobut.logger.Logger;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.TrackBean;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.LocationUtil;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LauncherTaskService extends IntentService {

    private static final String TAG = "LauncherTaskService";

    /**
     * TAG is passed on as the name of the IntentService worker thread and is also the Logger tag
     * for every log line here.
     */
    public LauncherTaskService() {
        super(TAG);
        Logger.t(TAG).i("LauncherTaskService onCreate");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        reportAppTrack();
        updateLocation();
    }

    /**
     * Copies fifteen fields of the fix into a map and serializes it with org.json, giving one JSON
     * object as a string.
     */
    private String locationToJson(AMapLocation location) {
        Map<String, Object> params = new HashMap<>();
        params.put("LocationType", location.getLocationType());
        params.put("Longitude", location.getLongitude());
        params.put("Latitude", location.getLatitude());
        params.put("Accuracy", location.getAccuracy());
        params.put("Provider", location.getProvider());
        params.put("Speed", location.getSpeed());
        params.put("Bearing", location.getBearing());
        params.put("Satellites", location.getSatellites());
        params.put("Country", location.getCountry());
        params.put("Province", location.getProvince());
        params.put("City", location.getCity());
        params.put("CityCode", location.getCityCode());
        params.put("AdCode", location.getAdCode());
        params.put("PoiName", location.getPoiName());
        params.put("Time", location.getTime());
        JSONObject jsonObject = new JSONObject(params);
        return jsonObject.toString();
    }


    /**
     * The coordinates are cached once the server has taken them. A failed upload therefore does
     * not count as the last-known position, and the same fix is sent again.
     */
    public void uploadLocation(final AMapLocation location) {
        Map<String, Object> params = new HashMap<>();
        // The caller checked for an account before asking for the fix; a logout since leaves the id
        // empty, and the server refuses the upload.
        params.put("id", JimuUtils.getCurrentUserId());
        params.put("lng", location.getLongitude());
        params.put("lat", location.getLatitude());
        params.put("district", location.getDistrict());
        // The whole fix goes in as text, so the server receives a JSON string value inside the
        // body, next to the plain lng, lat and district fields, not a nested object.
        params.put("aMapLocation",locationToJson(location));
        JSONObject jsonObject = new JSONObject(params);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/account/setposition")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Account", "setPosition", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<JsonElement>>() {
                    @Override
                    public void onSuccess(HttpResult<JsonElement> result, Call call, Response response) {
                        // A null body or any code other than 0 is treated as a refusal.
                        if (result == null || result.getCode() != 0) {
                            return;
                        }
                        // Stored as floats, and updateLocation casts the new fix the same way, so
                        // fixes that round to the same float count as unchanged; near longitude
                        // 116 one float step is about 0.0000076 degrees.
                        SpUtils.putFloat("Longitude", (float) location.getLongitude());
                        SpUtils.putFloat("Latitude", (float) location.getLatitude());
                        Logger.t(TAG).d("经纬度上传成功");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    private void updateLocation() {
        // With no account nothing is requested, so no fix is fetched or uploaded.
        if (JimuUtils.getCurrentAccount() != null) {
            LocationUtil.startLocation(new LocationUtil.LocationCallback() {
                @Override
                public void onLocation(AMapLocation location) {
                    Logger.t(TAG).d("经纬度获取成功");
                    // Both default to 0 when nothing has been stored yet, so the first fix is
                    // uploaded unless it is exactly 0, 0.
                    float sharePreferenceLongitude = SpUtils.getFloat("Longitude", 0f);
                    float sharePreferenceLatitude = SpUtils.getFloat("Latitude", 0f);
                    // A fix is skipped only when both axes match; a change in either one uploads
                    // it.
                    if (sharePreferenceLongitude == (float) location.getLongitude() && sharePreferenceLatitude == (float) location.getLatitude()) {
                        Logger.t(TAG).d("经纬度没有改变");
                    } else {
                        Logger.t(TAG).d("经纬度改变 , 上传经纬度");
                        uploadLocation(location);
                    }
                }
            });
        }
    }

    /**
     * Posts the app-track report, whose reply decides in handleTrackResponse whether the account's
     * intent is reset. With no account, accountId falls back to the string "0" and pushToken to
     * the string "NULL".
     */
    private void reportAppTrack() {
        Map<String, Object> map = new HashMap<>();
        map.put("appId", String.valueOf(15));
        AccountBean accountBean = JimuUtils.getCurrentAccount();
        map.put("accountId", accountBean != null ? accountBean.getId() : String.valueOf(0));
        map.put("userVersion", "1.0.1");
        map.put("devVersion", "1.7.5");
        map.put("osString", OsUtils.getOsString());
        map.put("pushToken", accountBean != null ? accountBean.getUuid() : "NULL");
        JSONObject jsonObject = new JSONObject(map);
        // The flag passed to buildRequestParams is true here, while the other requests in this
        // file pass false.
        OkGo.post(ServerConfig.defaultBaseUrl + "api/system/apptrack")
                .headers(JimuUtils.buildRequestParams("System", "appTrack", true))
                .upJson(jsonObject)
                .execute(new ConnectErrorCallback<HttpResult<TrackBean>>() {
                    @Override
                    public void onSuccess(HttpResult<TrackBean> result, Call call, Response response) {

                        handleTrackResponse(result);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    @Override
    public boolean stopService(Intent name) {
        Logger.t(TAG).i("LauncherTaskService stopService");
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.t(TAG).i("LauncherTaskService onDestroy");
    }

    /**
     * Acts only when the reply has data and an account is logged in, and then only when the
     * reported intent status is not 1: it posts intent "55" with preference "2" to setintent. With
     * no onError override here, failures go to ConnectErrorCallback's own handling.
     */
    private void handleTrackResponse(HttpResult<TrackBean> result) {
        if (result != null) {
            TrackBean data = result.getData();
            if (data != null) {
                if (JimuUtils.getCurrentAccount() != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("preference", "2");
                    map.put("intent", "55");
                    JSONObject object = new JSONObject(map);
                    if (data.getIntentStatus() != 1) {
                        OkGo.post(ServerConfig.defaultBaseUrl + "api/social/setintent")
                                .upJson(object)
                                .headers(JimuUtils.buildRequestParams("Social", "setIntent", false))
                                .execute(new ConnectErrorCallback<HttpResult>() {
                                    @Override
                                    public void onSuccess(HttpResult result, Call call, Response response) {
                                        Logger.t(TAG).i("目的源下架,自动设置为放空");
                                        // The account is read again because it may have changed,
                                        // or been logged out, while the request was in flight.
                                        AccountBean account = JimuUtils.getCurrentAccount();
                                        if (account == null || !JimuUtils.handleResponse(result)) {
                                            return;
                                        }
                                        // The new intent is written into the in-memory account and
                                        // saved through updateLoginAccount, and only then is
                                        // BaseEvent(1) posted on the default EventBus, so
                                        // subscribers see the saved state.
                                        account.setIntent("55");
                                        account.getIns().setId("55");
                                        account.getIns().setName("放空");
                                        account.setIntent("55");
                                        JimuUtils.updateLoginAccount(account);
                                        org.greenrobot.eventbus.EventBus.getDefault().post(new BaseEvent(1));
                                    }
                                });
                    }
                }
            }
        }

    }

}
