/*
 * Fetches slave data for a SlaveListView through two OkGo POST requests: one page of the user's
 * list, and the accounts for a given day. Both requests send a JSON body with headers built by
 * JimuUtils, and both are tagged with this presenter, so one release() call cancels whichever is
 * pending. Results reach the view only after handleResponse accepts them. Failures go to the base
 * callback and then close the loading dialog.
 */
package com.evvotec.jimu.ui.user.slave;

import okhttp3.Response;
import okhttp3.Call;

import android.content.Context;

import com.norveto.dev.base.BasePresenter;
import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.AccountModel;
import com.evvotec.jimu.bean.SlaveModel;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SlaveGroupPresenter extends BasePresenter<SlaveListView> {
    public SlaveGroupPresenter(Context context, SlaveListView view) {
        super(context, view);
    }

    @Override
    public void release() {
        // Both request kinds share this tag, so a single cancel stops them all.
        OkGo.getInstance().cancelTag(this);
    }

    //我的徒子
    public void loadMySlaves(int page, int maxLimit) {
        // For example page 1 with maxLimit 20 gives the keys page=1 and max_limit=20.
        HashMap<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("max_limit", maxLimit);
        JSONObject jsonObject = new JSONObject(param);
        OkGo
                .post(ServerConfig.defaultBaseUrl + "api/social/myslaveone")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Social", "mySlaveOne", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<Map<String, SlaveModel>>>() {
                    @Override
                    public void onSuccess(HttpResult<Map<String, SlaveModel>> result, Call call, Response response) {
                        // showSlaveList receives the decoded SlaveModel map only when the result
                        // is accepted.
                        if (JimuUtils.handleResponse(result)) {
                            view.showSlaveList(result.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        // The loading dialog is closed here only on failure, after the base class
                        // has handled the error.
                        JimuUtils.getInstance().toggleLoadingDialogDefault(context, false);
                    }
                });
    }

    //某天的徒子
    public void loadDaySlaves(int page, String day,int limit,int skip) {
        // All four values go into the body as given, with no range checks; page 1, limit 10, skip
        // 0 gives those keys plus day.
        HashMap<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("limit", limit);
        param.put("skip", skip);
        param.put("day", day);
        JSONObject jsonObject = new JSONObject(param);
        OkGo
                .post(ServerConfig.defaultBaseUrl + "api/social/getdayslave")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Social", "getDaySlave", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<Map<String, ArrayList<AccountModel>>>>() {
                    @Override
                    public void onSuccess(HttpResult<Map<String, ArrayList<AccountModel>>> result, Call call, Response response) {
                        if (JimuUtils.handleResponse(result)) {
                            // The accepted map is passed to showDaySlaveList unchanged.
                            view.showDaySlaveList(result.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        // Handled the same way as a failed list request: the base callback runs
                        // first, then the dialog closes.
                        JimuUtils.getInstance().toggleLoadingDialogDefault(context, false);
                    }
                });
    }
}
