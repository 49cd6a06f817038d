/*
 * Sends the user details screen's requests and hands the results to its UserDetailsView. Each
 * public method turns its arguments into a map and serializes it as a JSON body. It POSTs that
 * body to a path under ServerConfig.defaultBaseUrl, with headers built from a module and action
 * name. The reply is checked with JimuUtils.handleResponse before the view is called. slideUser
 * also parses a match from the reply and sends a chat message to the matched user before showing
 * it.
 */
package com.evvotec.jimu.ui.user.details;

import okhttp3.Call;
import okhttp3.Response;

import android.content.Context;

import com.norveto.dev.base.BasePresenter;
import com.norveto.dev.base.HttpResult;
import com.norveto.dev.base.ToastMessage;
import com.evvotec.chat.singlechat.ChatManagerHelper;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.Danmu;
import com.evvotec.jimu.bean.SlideUserModel;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends this screen's network requests. Each request is tagged with this presenter through
 * .tag(this), and release() passes the same presenter.
 */
public class UserDetailsPresenter extends BasePresenter<UserDetailsView> {
    public UserDetailsPresenter(Context context, UserDetailsView view) {
        super(context, view);
    }

    @Override
    public void release() {
        // OkGo cancels every request still carrying this tag, which covers all four request
        // methods below.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Loads a user by id. If that user is the logged-in account, the stored
     * login account is also updated before the view is given the result.
     */
    public void loadUser(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", userId);

        JSONObject jsonObject = new JSONObject(params);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/account/getuser")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Account", "getUser", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<AccountBean>>() {
                    @Override
                    public void onSuccess(HttpResult<AccountBean> result, Call call, Response response) {
                        // handleResponse decides whether the server accepted the call; getData is
                        // read only after that.
                        if (JimuUtils.handleResponse(result)) {
                            // The id check runs before showUser, so the stored account is already
                            // refreshed when the view gets the same data.
                            if (result.getData().getId().equals(JimuUtils.getCurrentUserId())) {
                                JimuUtils.updateLoginAccount(result.getData());
                            }
                            view.showUser(result.getData());
                        } else {
                            view.showUserFailure(result);
                        }
                    }

                    // Adds nothing to ConnectErrorCallback's own handling. showUserFailure is
                    // called only for rejected replies, never for network errors.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * Fetches the Danmu list for the account friendAccountId, with iscard sent as false. A
     * rejected reply leaves the view untouched, since there is no else branch.
     */
    public void loadDanmus(String friendAccountId) {
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", friendAccountId);
        params.put("iscard", false);

        JSONObject jsonObject = new JSONObject(params);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/social/mybullet")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Social", "myBullet", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<ArrayList<Danmu>>>() {
                    @Override
                    public void onSuccess(HttpResult<ArrayList<Danmu>> result, Call call, Response response) {
                        if (JimuUtils.handleResponse(result)) {
                            view.showDanmus(result.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * Posts one Danmu to friendAccountId with the given text and color string. anonymous is sent
     * as the plain number passed in, for example 1 or 0. On success the Danmu from the reply is
     * shown.
     */
    public void sendDanmu(String friendAccountId, String bullet, String color, int anonymous) {
        Map<String, Object> params = new HashMap<>();
        params.put("masterId", friendAccountId);
        params.put("bullet", bullet);
        params.put("color", color);
        params.put("anonymous", anonymous);

        JSONObject jsonObject = new JSONObject(params);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/social/sendbullet")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Social", "sendBullet", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<Danmu>>() {
                    @Override
                    public void onSuccess(HttpResult<Danmu> result, Call call, Response response) {
                        if (JimuUtils.handleResponse(result)) {
                            view.showSentDanmu(result.getData());
                        } else {
                            // The cast to raw HttpResult lets a Danmu-typed result reach
                            // showUserFailure, whose parameter is declared for AccountBean.
                            view.showUserFailure((HttpResult) result);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * Sends a slide on accountBean. The type argument goes into the body as action, and isUndo
     * adds type "rev". So an undo with type 1 posts {"id": id, "action": 1, "type": "rev"}. A null
     * accountBean sends nothing, and the view gets no callback.
     */
    public void slideUser(final AccountBean accountBean, boolean isUndo, int type) {
        if (accountBean != null) {
            Map<String, Object> params = new HashMap<>();
            //set params for sliding request
            params.put("id", accountBean.getId());
            params.put("action", type);
            if (isUndo) {
                params.put("type", "rev");
            }

            JSONObject jsonObject = new JSONObject(params);
            OkGo.post(ServerConfig.defaultBaseUrl + "api/social/slide")
                    .tag(this)
                    .headers(JimuUtils.buildRequestParams("Social", "slide", false))
                    .upJson(jsonObject.toString())
                    .execute(new ConnectErrorCallback<HttpResult<JsonElement>>() {
                        @Override
                        public void onSuccess(HttpResult<JsonElement> result, Call call, Response response) {
                            com.orhanobut.logger.Logger.i("doMatch onSuccess");
                            if (JimuUtils.handleResponse(result)) {
                                // A reply with no data is shown as a dialog with the server
                                // message, and the view is not told.
                                if (result.getData() == null) {
                                    JimuUtils.showImageDialogWithCallback(context, result.getMessage(), R.drawable.enroll_popupno, null);
                                } else {
                                    // Data that is not a JSON object, such as an array or a plain
                                    // value, is treated as no match, and the view gets null.
                                    if (!result.getData().isJsonObject()) {
                                        view.showSlideResult(null);
                                    } else {
                                        // The JsonElement is turned back into text and parsed
                                        // again by Gson into SlideUserModel.
                                        SlideUserModel slideUserModel = new Gson().fromJson(result.getData().toString(), SlideUserModel.class);
                                        // The chat notice is queued before the view hears of
                                        // the match.
                                        sendMatchMessage(slideUserModel.getFriendInfo());
                                        // friendInfo can be null here. sendMatchMessage then sends
                                        // nothing, but the view is still called with null.
                                        view.showSlideResult(slideUserModel.getFriendInfo());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // Logged on top of the shared handling; the view gets no slide result
                            // on a network error.
                            com.orhanobut.logger.Logger.e("doMatch onError");
                            e.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Sends a text message whose body is the fixed string RefreshListMatching to the chat id that
     * ChatManagerHelper.addNewPrefix builds from the friend's account id. The match details travel
     * as attributes. A null friend sends nothing.
     */
    private void sendMatchMessage(AccountBean friend) {
        if (friend != null) {
            final EMMessage message = EMMessage.createTxtSendMessage("RefreshListMatching", ChatManagerHelper.addNewPrefix(friend.getId()));
            message.setAttribute("CmdMessagesType", "CmdMessagesTypeMatch");
            message.setAttribute("HXFromUserAvatar", JimuUtils.getCoverUrlWithParams(friend, false));
            message.setAttribute("HXFromUserID", friend.getId());
            message.setAttribute("match_nickname", friend.getNickname());
            message.setAttribute("match_intent", friend.getIntent());
            // The match time is in whole seconds, so 12345678 ms becomes "12345".
            message.setAttribute("match_friendTime", "" + System.currentTimeMillis() / 1000L);
            // The callback is set before sendMessage so that status changes from this send are
            // reported. It only logs, and progress is ignored.
            message.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    com.orhanobut.logger.Logger.i("消息发送成功 : " + message.getBody().toString() + "\t FromUserID " + message.ext().get("HXFromUserID"));
                }

                @Override
                public void onError(int i, String s) {
                    com.orhanobut.logger.Logger.d("消息发送失败 : " + i + "\t s " + s);
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
            //发送消息
            EMClient.getInstance().chatManager().sendMessage(message);
        }
    }
}
