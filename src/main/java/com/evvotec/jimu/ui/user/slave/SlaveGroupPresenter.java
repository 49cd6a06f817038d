package com.evvotec.jimu.ui.user.slave;

import a.ab;
import a.e;

import android.content.Context;

import com.norveto.dev.base.BasePresenter;
import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.AccountModel;
import com.evvotec.jimu.bean.SlaveModel;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.lzy.a.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Loads slave lists for SlaveListView. Both requests post a JSON body, and results reach the view
 * only when handleResponse accepts them.
 */
public class SlaveGroupPresenter extends BasePresenter<SlaveListView> {
    public SlaveGroupPresenter(Context context, SlaveListView view) {
        super(context, view);
    }

    @Override
    public void release() {
        a_2.a().a(this);
    }

    //我的徒子
    public void loadMySlaves(int page, int maxLimit) {
        // For example, page 1 and maxLimit 20 give the body {"page":1,"max_limit":20}; the key
        // order is not guaranteed.
        HashMap<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("max_limit", maxLimit);
        JSONObject jsonObject = new JSONObject(param);
        a_2
                .b(ServerConfig.defaultBaseUrl + "api/social/myslaveone")
                .a(this)
                .a(JimuUtils.buildRequestParams("Social", "mySlaveOne", false))
                .a(jsonObject.toString())
                .a(new ConnectErrorCallback<HttpResult<Map<String, SlaveModel>>>() {
                    @Override
                    public void a(HttpResult<Map<String, SlaveModel>> result, e call, ab response) {
                        // A rejected result leaves the view unchanged.
                        if (JimuUtils.handleResponse(result)) {
                            view.showSlaveList(result.getData());
                        }
                    }

                    @Override
                    public void a(e call, ab response, Exception exception) {
                        super.a(call, response, exception);
                        // The loading dialog is hidden here only on error, not after a success.
                        JimuUtils.getInstance().toggleLoadingDialogDefault(context, false);
                    }
                });
    }

    //某天的徒子
    public void loadDaySlaves(int page, String day,int limit,int skip) {
        // The body carries all four values as passed, e.g. page 2, limit 10, skip 10 plus day.
        HashMap<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("limit", limit);
        param.put("skip", skip);
        param.put("day", day);
        JSONObject jsonObject = new JSONObject(param);
        a_2
                .b(ServerConfig.defaultBaseUrl + "api/social/getdayslave")
                .a(this)
                .a(JimuUtils.buildRequestParams("Social", "getDaySlave", false))
                .a(jsonObject.toString())
                .a(new ConnectErrorCallback<HttpResult<Map<String, ArrayList<AccountModel>>>>() {
                    @Override
                    public void a(HttpResult<Map<String, ArrayList<AccountModel>>> result, e call, ab response) {
                        // Uses the same acceptance rule as loadMySlaves.
                        if (JimuUtils.handleResponse(result)) {
                            view.showDaySlaveList(result.getData());
                        }
                    }

                    @Override
                    public void a(e call, ab response, Exception exception) {
                        super.a(call, response, exception);
                        // The dialog is hidden after the base error handling has run.
                        JimuUtils.getInstance().toggleLoadingDialogDefault(context, false);
                    }
                });
    }
}
