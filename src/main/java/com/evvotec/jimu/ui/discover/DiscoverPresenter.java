/*
 * Sends the discover screen's requests to the social and activity APIs and passes the results to a
 * DiscoverView. Each request builds a map of fields, turns it into a JSON body and POSTs it with
 * headers from JimuUtils.buildRequestParams. Every request is tagged with this presenter so that
 * release can cancel any that are still pending. Responses that JimuUtils.handleResponse accepts
 * go to view callbacks. A swipe that produces a match also sends an instant message through the
 * Hyphenate chat client before the view is told.
 */
package com.evvotec.jimu.ui.discover;

import android.content.Context;

import com.norveto.dev.base.BasePresenter;
import com.norveto.dev.base.HttpResult;
import com.norveto.dev.base.ToastMessage;
import com.orhanobut.logger.Logger;
import com.evvotec.chat.singlechat.ChatManagerHelper;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.ActBean;
import com.evvotec.jimu.bean.Danmu;
import com.evvotec.jimu.bean.DiscoverBean;
import com.evvotec.jimu.bean.SlideUserModel;
import com.evvotec.jimu.http.BaseJsonCallback;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DiscoverPresenter extends BasePresenter<DiscoverView> {
    public DiscoverPresenter(Context context, DiscoverView view) {
        super(context, view);
    }

    /**
     * Cancels every OkGo request tagged with this presenter. That covers each request sent here,
     * including getMyBullets, whose callback comes from the caller.
     */
    @Override
    public void release() {
        Logger.d("===================release====================");
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 获取自己的弹幕
     */
    public void getMyBullets(String id, boolean isCard, BaseJsonCallback callback) {
        HashMap<String, Object> reqObject = new HashMap<>();
        reqObject.put("accountId", id);
        reqObject.put("iscard", isCard);
        JSONObject jsonObject = new JSONObject(reqObject);

        // The response goes straight to the caller's callback; nothing here checks it first.
        OkGo.post(ServerConfig.defaultBaseUrl + "api/social/mybullet")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Social", "myBullet", false))
                .upJson(jsonObject.toString())
                .execute(callback);
    }

    /**
     * Asks for nearby users within the given distance and age range. Gender is sent only when it
     * is above 0, so a value of 0 or less leaves it out of the body, and pageNum is sent as the
     * limit field. An accepted result goes to showDiscoverList; any other result goes whole to
     * showDiscoverResult.
     */
    public void discoverUsers(float lng, float lat, float distance, float minAge, float maxAge, int gender, int pageNum) {
        HashMap<String, Object> reqObject = new HashMap<>();
        reqObject.put("lng", lng);
        reqObject.put("lat", lat);
        reqObject.put("distance", distance);
        reqObject.put("minAge", minAge);
        reqObject.put("maxAge", maxAge);
        if (gender > 0) {
            reqObject.put("gender", gender);
        }
        reqObject.put("limit", pageNum);
        JSONObject jsonObject = new JSONObject(reqObject);

        OkGo.post(ServerConfig.defaultBaseUrl + "api/social/discoverone")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Social", "discoverOne", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<ArrayList<DiscoverBean>>>() {
                    @Override
                    public void onSuccess(HttpResult<ArrayList<DiscoverBean>> result, Call call, Response response) {
                        if (JimuUtils.handleResponse(result)) {
                            view.showDiscoverList(result.getData());
                        } else {
                            view.showDiscoverResult(result);
                        }
                    }
                });
    }

    /**
     * Reports a swipe on an activity card with aid, bid and a fixed type of 2. On success it hands
     * the same ActBean back to the view.
     */
    private void slideActivity(final ActBean act) {
        HashMap<String, Object> reqObject = new HashMap<>();
        reqObject.put("aid", act.getId());
        reqObject.put("bid", act.getBid());
        reqObject.put("type", 2);
        JSONObject jsonObject = new JSONObject(reqObject);

        OkGo.post(ServerConfig.defaultBaseUrl + "api/activity/slideactivity")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Activity", "slideActivity", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<JsonElement>>() {
                    @Override
                    public void onSuccess(HttpResult<JsonElement> result, Call call, Response response) {
                        if (JimuUtils.handleResponse(result)) {
                            view.slideActivity(act);
                        }
                    }
                });
    }

    /**
     * Activity cards, which are those with data, go to slideActivity unless action is 1, in which
     * case nothing is sent and isActivity is not used. User cards are posted to the slide endpoint
     * with id, action, isActivity and type 'find'.
     */
    public void slideCard(final DiscoverBean card, int action, boolean isActivity) {

        HashMap<String, Object> reqObject = new HashMap<>();
        if (card.getData() != null) {// 如果是活动需要特殊处理
            if (action != 1) {
                slideActivity(card.getData());
            }
        } else {
            reqObject.put("id", card.getId());
            reqObject.put("action", action);
            reqObject.put("isActivity", isActivity);
            reqObject.put("type", "find");
            JSONObject jsonObject = new JSONObject(reqObject);
            OkGo.post(ServerConfig.defaultBaseUrl + "api/social/slide")
                    .tag(this)
                    .headers(JimuUtils.buildRequestParams("Social", "slide", false))
                    .upJson(jsonObject.toString())
                    .execute(new ConnectErrorCallback<HttpResult<JsonElement>>() {
                        @Override
                        public void onSuccess(HttpResult<JsonElement> result, Call call, Response response) {

                            // An accepted response has three cases. Null data shows an image
                            // dialog with the server message. Data that is not a JSON object is
                            // only logged. An object is parsed as SlideUserModel, and its friend
                            // info is sent as a match message and passed to the view.
                            if (JimuUtils.handleResponse(result)) {
                                if (result.getData() == null) {
                                    JimuUtils.showImageDialogWithCallback(context, result.getMessage() ,
                                            R.drawable.enroll_popupno, null);
                                } else if (!result.getData().isJsonObject()) {
                                    Logger.d("后台数据类型问题");
                                } else {
                                    SlideUserModel slideUserModel = new Gson().fromJson(result.getData().toString(), SlideUserModel.class);
                                    sendMatchMessage(slideUserModel.getFriendInfo());
                                    view.sendMatchMessage(slideUserModel.getFriendInfo());
                                }
                            }
                        }
                    });
        }

    }

    /**
     * Does nothing when friend info is null. Otherwise it builds a text message with a fixed body,
     * addressed to the friend's id with ChatManagerHelper's prefix, and adds the match details as
     * extension attributes. It sends the message asynchronously, and the status callback only
     * logs.
     */
    private void sendMatchMessage(AccountBean friendInfo) {
        if (friendInfo != null) {
            final EMMessage emMessage = EMMessage.createTxtSendMessage("RefreshListMatching", ChatManagerHelper.addNewPrefix
                    (friendInfo.getId()));

            //支持自定义扩展
            emMessage.setAttribute("CmdMessagesType", "CmdMessagesTypeMatch");
            emMessage.setAttribute("HXFromUserAvatar", JimuUtils.getCoverUrlWithParams(friendInfo, false));
            emMessage.setAttribute("HXFromUserID", friendInfo.getId());
            emMessage.setAttribute("match_nickname", friendInfo.getNickname());
            emMessage.setAttribute("match_intent", friendInfo.getIntent());
            // The friend time is the current time in whole seconds as a string, e.g. 1234567 ms
            // becomes '1234'.
            emMessage.setAttribute("match_friendTime", "" + System.currentTimeMillis() / 1000);
            emMessage.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    Logger.i("消息发送成功 : " + emMessage.getBody().toString() + "\t FromUserID " + emMessage
                            .ext().get("HXFromUserID"));
                }

                @Override
                public void onError(int i, String s) {
                    Logger.d("消息发送失败 : " + i + "\t s " + s);
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
            EMClient.getInstance().chatManager().sendMessage(emMessage);


        }
    }

    /**
     * @param masterId  目标id
     * @param bullet    内容
     * @param color     颜色
     * @param anonymous 是否匿名
     */
    public void sendBullet(String masterId, String bullet, String color, int anonymous) {
        // Posts a bullet comment to the target. For an accepted result the view shows the returned
        // Danmu; otherwise the server message is shown as a ToastMessage built with type 3.
        HashMap<String, Object> reqObject = new HashMap<>();
        reqObject.put("masterId", masterId);
        reqObject.put("bullet", bullet);
        reqObject.put("color", color);
        reqObject.put("anonymous", anonymous);
        JSONObject jsonObject = new JSONObject(reqObject);

        OkGo.post(ServerConfig.defaultBaseUrl + "api/social/sendbullet")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Social", "sendBullet", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<Danmu>>() {
                    @Override
                    public void onSuccess(HttpResult<Danmu> result, Call call, Response response) {
                        if (JimuUtils.handleResponse(result)) {
                            view.showBullet(result.getData());
                        } else {
                            view.showMessage(new ToastMessage(3, result.getMessage()));
                        }
                    }
                });
    }
}
