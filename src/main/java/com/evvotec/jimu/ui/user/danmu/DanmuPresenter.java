/*
 * Sends the two network requests of the danmu screen and reports the results to the DanmuView.
 * Each request is tagged with the presenter, so release cancels any that are still running through
 * OkGo's cancelTag. A reply reaches the view only when JimuUtils.handleResponse accepts it.
 * Failures go to ConnectErrorCallback's own onError, and the view is not called.
 */
package com.evvotec.jimu.ui.user.danmu;

import okhttp3.Response;
import okhttp3.Call;

import android.content.Context;

import com.norveto.dev.base.BasePresenter;
import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.Danmu;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 弹幕管理
 */
public class DanmuPresenter extends BasePresenter<DanmuView> {

    public DanmuPresenter(Context context, DanmuView view) {
        super(context, view);
    }

    @Override
    public void release() {
        OkGo.getInstance().cancelTag(this);
    }


    /**
     * Posts page and limit as JSON, where limit is (pageIndex - 1) * 50: page 1 sends limit 0,
     * page 3 sends limit 100.
     */
    public void loadDanmus(int pageIndex) {
        final Map<String, Integer> params = new HashMap<>();
        params.put("page", pageIndex);
        params.put("limit", (pageIndex - 1) * 50);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/social/mybullet").tag(this)
                .headers(JimuUtils.buildRequestParams("Social", "myBullet", false)).upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<ArrayList<Danmu>>>() {
            @Override
            public void onSuccess(HttpResult<ArrayList<Danmu>> result, Call call, Response response) {
                if (JimuUtils.handleResponse(result)) {
                    view.showDanmus(result.getData());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception exception) {
                super.onError(call, response, exception);
            }
        });
    }


    /**
     * A null list sends nothing and never calls back. The ids go out as a JSON array under
     * bulletId, for example {"bulletId":["a","b"]}. An accepted reply calls onDanmusDeleted, and
     * the activity then reloads.
     */
    public void deleteDanmus(ArrayList<String> delDanmuIds) {
        if (delDanmuIds != null) {
            final Map<String, ArrayList<String>> params = new HashMap<>();
            params.put("bulletId", delDanmuIds);
            JSONObject jsonObject = new JSONObject(params);
            OkGo.post(ServerConfig.defaultBaseUrl + "api/social/delbullet").tag(this)
                    .headers(JimuUtils.buildRequestParams("Social", "delBullet", false)).upJson(jsonObject.toString())
                    .execute(new ConnectErrorCallback<HttpResult>() {
                @Override
                public void onSuccess(HttpResult result, Call call, Response response) {
                    if (JimuUtils.handleResponse(result)) {
                        view.onDanmusDeleted();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception exception) {
                    super.onError(call, response, exception);
                }
            });
        }
    }

}
