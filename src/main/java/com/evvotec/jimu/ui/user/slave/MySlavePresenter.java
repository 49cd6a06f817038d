package com.evvotec.jimu.ui.user.slave;

import a.ab;
import a.e;

import android.content.Context;

import com.norveto.dev.base.BasePresenter;
import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.SlaveModel;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.lzy.a.a_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the same myslaveone request as SlaveGroupPresenter.loadMySlaves but delivers the result to
 * SlaveView. Keep the two requests in step when editing either.
 */
public class MySlavePresenter extends BasePresenter<SlaveView> {
    public MySlavePresenter(Context context, SlaveView view) {
        super(context, view);
    }

    @Override
    public void release() {
        a_2.a().a(this);
    }

    //我的徒子
    public void loadMySlaves(int page, int maxLimit) {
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
                        // Data reaches the view only when handleResponse accepts the result.
                        if (JimuUtils.handleResponse(result)) {
                            view.showSlaveList(result.getData());
                        }
                    }

                    @Override
                    public void a(e call, ab response, Exception exception) {
                        super.a(call, response, exception);
                        // On error, the dialog is hidden after the base error handling runs.
                        JimuUtils.getInstance().toggleLoadingDialogDefault(context, false);
                    }
                });
    }
}
