/*
 * Posts a request for one page of the user's slave list and hands the decoded map to the bound
 * SlaveView. The request carries this presenter as its tag, so release() can cancel it if it is
 * still pending. A response reaches the view only when JimuUtils.handleResponse accepts it, and a
 * failed request dismisses the loading dialog after the base callback's own handling.
 */
package com.evvotec.jimu.ui.user.slave;

import okhttp3.Response;
import okhttp3.Call;

import android.content.Context;

import com.norveto.dev.base.BasePresenter;
import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.SlaveModel;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.lzy.okgo.OkGo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MySlavePresenter extends BasePresenter<SlaveView> {
    public MySlavePresenter(Context context, SlaveView view) {
        super(context, view);
    }

    @Override
    public void release() {
        // Cancels every OkGo request tagged with this presenter, which covers any loadMySlaves
        // call still in flight.
        OkGo.getInstance().cancelTag(this);
    }

    //我的徒子
    public void loadMySlaves(int page, int maxLimit) {
        // Page and limit are sent as a JSON body, for example page 2 with maxLimit 20 gives the
        // keys page=2 and max_limit=20, in HashMap order.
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
                        // The view is updated only on an accepted result, so a rejected one leaves
                        // the current list unchanged.
                        if (JimuUtils.handleResponse(result)) {
                            view.showSlaveList(result.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        // The base error handling runs first, then the loading dialog is dismissed
                        // with the presenter's context.
                        JimuUtils.getInstance().toggleLoadingDialogDefault(context, false);
                    }
                });
    }
}
