package com.evvotec.jimu.ui.home;

import okhttp3.Response;
import okhttp3.Call;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.norveto.dev.base.BasePresenter;
import com.norveto.dev.base.HttpResult;
import com.norveto.dev.base.ToastMessage;
import com.norveto.dev.utils.SpUtils;
import com.evvotec.chat.singlechat.ChatManagerHelper;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.ChatListBean;
import com.evvotec.jimu.bean.ChatListModel;
import com.evvotec.jimu.bean.Danmu;
import com.evvotec.jimu.bean.KefuMessage;
import com.evvotec.jimu.bean.KefuModel;
import com.evvotec.jimu.bean.RealTimeData;
import com.evvotec.jimu.helper.KefuMessageStore;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.JimuUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Home-screen presenter. Results go to HomeView, and SpUtils flags tell the view when to play
 * animations.
 */
public class HomePresenter extends BasePresenter<HomeView> {
    public HomePresenter(Context context, HomeView view) {
        super(context, view);
    }

    @Override
    public void release() {
        com.lzy.okgo.OkGo.getInstance().cancelTag(this);
    }

    /**
     * 加载弹幕
     */
    public void loadDanmu(int num) {
        // Written before the request is sent, so it is set even if the request fails.
        SpUtils.put("danmu_bg_res", R.drawable.bg_barrage);

        // No parameters: the request body is "{}".
        HashMap params = new HashMap<>();
        final JSONObject jsonObject = new JSONObject(params);

        com.lzy.okgo.OkGo.post(ServerConfig.defaultBaseUrl + "api/social/mybullet").tag(this)
                .headers(JimuUtils.buildRequestParams("Social", "myBullet", false)).upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<ArrayList<Danmu>>>() {
                    @Override
                    public void onSuccess(HttpResult<ArrayList<Danmu>> danmuHttpResult, Call call, Response response) {
                        if (JimuUtils.handleResponse(danmuHttpResult)) {
                            if (danmuHttpResult.getData() != null && danmuHttpResult.getData().size() > 0) {
                                // -1 means no count has been stored yet. The animation is flagged
                                // only when a stored count exists and the new size is larger: with
                                // last 3 and now 5 it plays, but a first load or an equal size
                                // does not. This path only ever sets the flag to true.
                                int lastNum = SpUtils.getInt("play_danmu_num", -1);
                                int nowSize = danmuHttpResult.getData().size();
                                boolean playAnim = nowSize > lastNum && lastNum != -1;
                                if (playAnim) {
                                    SpUtils.put("play_danmu_anim", true);
                                }
                                // Saved only for a non-empty list, so an empty response keeps the
                                // previous count.
                                SpUtils.put("play_danmu_num", nowSize );
                            }

                            // Reached with the data even when it is null or empty.
                            view.showDanmuList(danmuHttpResult.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    public void loadRealTimeData() {
        HashMap params = new HashMap<>();
        params.put("accountId", JimuUtils.getCurrentUserId());
        final JSONObject jsonObject = new JSONObject(params);

        com.lzy.okgo.OkGo.post(ServerConfig.defaultBaseUrl + "api/social/realtimedata").tag(this)
                .headers(JimuUtils.buildRequestParams("Social", "realTimeData", false)).upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<RealTimeData>>() {
                    @Override
                    public void onSuccess(HttpResult<RealTimeData> realTimeDataHttpResult, Call call, Response response) {
                        if (JimuUtils.handleResponse(realTimeDataHttpResult)) {
                            // Same -1 rule as loadDanmu, except the flag is written on every
                            // success, as false as well as true.
                            int lastNum = SpUtils.getInt("remember_slave_number", -1);
                            int nowSize = realTimeDataHttpResult.getData().getSlaveNumber();
                            boolean playAnim = nowSize > lastNum && lastNum != -1;
                            SpUtils.put("play_like_anim", playAnim);
                            com.orhanobut.logger.Logger.t("slave_number").i("lastNum :" + lastNum + "\t nowSize" + nowSize + "\t" + playAnim);

                            view.showRealTimeData(realTimeDataHttpResult.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * anonymous is sent as the given integer. On failure, the server's message is shown as a toast
     * of type 3.
     */
    public void sendDanmu(String masterId, String bullet, String color, int anonymous) {

        HashMap params = new HashMap<>();
        params.put("masterId", masterId);
        params.put("bullet", bullet);
        params.put("color", color);
        params.put("anonymous", anonymous);
        final JSONObject jsonObject = new JSONObject(params);

        com.lzy.okgo.OkGo.post(ServerConfig.defaultBaseUrl + "api/social/sendbullet").tag(this)
                .headers(JimuUtils.buildRequestParams("Social", "sendBullet", false)).upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<Danmu>>() {
                    @Override
                    public void onSuccess(HttpResult<Danmu> danmuHttpResult, Call call, Response response) {
                        if (JimuUtils.handleResponse(danmuHttpResult)) {
                            view.showSentDanmu(danmuHttpResult.getData());
                            // Set after the view is updated, and only on success.
                            SpUtils.put("play_danmu_anim", true);
                        } else {
                            ToastMessage toast = new ToastMessage(3, danmuHttpResult.getMessage());
                            view.showMessage(toast);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    public void uploadLocation(AMapLocation aMapLocation) {
        // Cached locally as floats, which is less precise than the doubles sent in the request.
        SpUtils.put("Longitude", (float) aMapLocation.getLongitude());
        SpUtils.put("Latitude", (float) aMapLocation.getLatitude());

        HashMap params = new HashMap<>();
        params.put("id", JimuUtils.getCurrentUserId());
        params.put("lng", aMapLocation.getLongitude());
        params.put("lat", aMapLocation.getLatitude());
        params.put("district", aMapLocation.getDistrict());
        // The full location is added as a JSON string rather than a nested object, so it arrives
        // escaped inside the outer JSON.
        params.put("aMapLocation", buildLocationJson(aMapLocation));
        final JSONObject jsonObject = new JSONObject(params);

        com.lzy.okgo.OkGo.post(ServerConfig.defaultBaseUrl + "api/account/setposition").tag(this)
                .headers(JimuUtils.buildRequestParams("Account", "setPosition", false)).upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<com.google.gson.JsonElement>>() {
                    @Override
                    public void onSuccess(HttpResult<com.google.gson.JsonElement> result, Call call, Response response) {
                        // The result content is not checked before this message is logged.
                        com.orhanobut.logger.Logger.d("经纬度上传成功");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * Collects the AMapLocation fields into a flat JSON string. The keys are capitalised, unlike
     * the outer request keys.
     */
    private String buildLocationJson(AMapLocation aMapLocation) {
        HashMap params = new HashMap<>();
        params.put("LocationType", aMapLocation.getLocationType());
        params.put("Longitude", aMapLocation.getLongitude());
        params.put("Latitude", aMapLocation.getLatitude());
        params.put("Accuracy", aMapLocation.getAccuracy());
        params.put("Provider", aMapLocation.getProvider());
        params.put("Speed", aMapLocation.getSpeed());
        params.put("Bearing", aMapLocation.getBearing());
        params.put("Satellites", aMapLocation.getSatellites());
        params.put("Country", aMapLocation.getCountry());
        params.put("Province", aMapLocation.getProvince());
        params.put("City", aMapLocation.getCity());
        params.put("CityCode", aMapLocation.getCityCode());
        params.put("AdCode", aMapLocation.getAdCode());
        params.put("PoiName", aMapLocation.getPoiName());
        params.put("Time", aMapLocation.getTime());
        return new JSONObject(params).toString();
    }

    /**
     * The unread total of the last chat list loaded; each load counts it again from zero.
     */
    int totalUnreadMsgCount;

    /**
     * 加载聊天列表
     */
    public void loadChatList() {

        HashMap params = new HashMap<>();
        final JSONObject jsonObject = new JSONObject(params);

        com.lzy.okgo.OkGo.post(ServerConfig.defaultBaseUrl + "api/social/chatlist").tag(this)
                .headers(JimuUtils.buildRequestParams("Social", "chatList", false)).upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<ChatListBean>>() {
                    @Override
                    public void onSuccess(HttpResult<ChatListBean> chatListBeanHttpResult, Call call, Response response) {
                        if (JimuUtils.handleResponse(chatListBeanHttpResult)) {
                            List<ChatListModel> chatLists = chatListBeanHttpResult.getData().getChatLists();
                            totalUnreadMsgCount = 0;
                            if (chatLists != null && chatLists.size() != 0) {
                                for (int i = 0; i < chatLists.size(); i++) {
                                    ChatListModel chatListModel = chatLists.get(i);
                                    com.orhanobut.logger.Logger.d(chatListModel.toString());
                                    // Each conversation's unread count is looked up under the
                                    // slave id with the chat prefix added.
                                    int unreadMsgCount = ChatManagerHelper.getInstance().getUnreadCount(ChatManagerHelper.addNewPrefix(chatListModel.getSlave().getId()));
                                    totalUnreadMsgCount = totalUnreadMsgCount + unreadMsgCount;
                                }
                                // Everything is marked read only when the summed count is zero.
                                if (totalUnreadMsgCount == 0) {
                                    com.orhanobut.logger.Logger.d("totalUnreadMsgCount" + "  " + totalUnreadMsgCount);
                                    ChatManagerHelper.getInstance().markAllRead();
                                    //将未读数清零
                                }
                            } else {
                                com.orhanobut.logger.Logger.d(" 没有对话列表" + "  " + totalUnreadMsgCount);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    public void loadKefuMessages() {
        final HashMap params = new HashMap<>();
        KefuMessage lastMessage = SpUtils.get("remember_kefu_message", KefuMessage.class);
        // An empty lastId is sent when no message has been stored yet.
        params.put("lastId", lastMessage != null ? lastMessage.getLastId() : "");
        final JSONObject jsonObject = new JSONObject(params);

        com.lzy.okgo.OkGo.post(ServerConfig.defaultBaseUrl + "api/system/getMsgLists").tag(this)
                .headers(JimuUtils.buildRequestParams("System", "getMsgLists", false)).upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<KefuModel>>() {
                    @Override
                    public void onSuccess(HttpResult<KefuModel> kefuModelHttpResult, Call call, Response response) {
                        if (JimuUtils.handleResponse(kefuModelHttpResult)) {
                            List<KefuMessage> customerFeedbackLists = kefuModelHttpResult.getData().getCustomerFeedbackLists();
                            if (customerFeedbackLists != null && customerFeedbackLists.size() > 0) {
                                for (int i = 0; i < customerFeedbackLists.size(); i++) {
                                    KefuMessage kefuMessage = customerFeedbackLists.get(i);
                                    // Only status 2 messages are kept. Each one overwrites
                                    // remember_kefu_message, so after the loop it holds the last
                                    // such message in list order, and its lastId is sent on the
                                    // next call. Before saving, userId is replaced with a fixed
                                    // value and createdAt with the local time.
                                    if (kefuMessage.getStatus() == 2) {
                                        SpUtils.put("kefu_msg_count", 1);
                                        kefuMessage.setUserId("39934");
                                        kefuMessage.setCreatedAt(System.currentTimeMillis());
                                        KefuMessageStore.getInstance().saveKefuMessage(kefuMessage);
                                        SpUtils.put("remember_kefu_message", kefuMessage);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }
}
