/*
 * Loads the grouped interest list for a HobbiesView. loadIntents shows a loading dialog and posts
 * to api/system/intent with headers from buildRequestParams and no body. It hides the dialog on
 * success or error, and passes the data to view.showIntents when handleResponse accepts it.
 * Requests are tagged with the presenter, so release can cancel one still in flight.
 */
package com.evvotec.jimu.ui.hobbies;

import okhttp3.Call;
import okhttp3.Response;

import android.content.Context;

import com.norveto.dev.base.BasePresenter;
import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.IntentList;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.lzy.okgo.OkGo;

public class HobbiesPresenter extends BasePresenter<HobbiesView> {


    public HobbiesPresenter(Context context, HobbiesView view) {
        super(context, view);
    }

    @Override
    public void release() {
        // Matches the .tag(this) in loadIntents; the activity's save request uses a different tag,
        // so it is not cancelled here.
        OkGo.getInstance().cancelTag(this);
    }

   

    public void loadIntents() {
        JimuUtils.getInstance().toggleLoadingDialog(context, true,1);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/system/intent")
                .tag(this)
                .headers(
                        JimuUtils.buildRequestParams("System", "intent", false))


                .execute(new ConnectErrorCallback<HttpResult<IntentList>>() {

                    @Override
                    public void onSuccess(HttpResult<IntentList> result, Call call, Response response) {
                        JimuUtils.getInstance().toggleLoadingDialogDefault(context, false);
                        if (JimuUtils.handleResponse(result)) {
                            // The view gets the data only when handleResponse accepts the result.
                            view.showIntents(result.getData());
                        }
                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The base callback handles the failure first; the loading dialog is
                        // hidden afterwards.
                        super.onError(call, response, e);
                        JimuUtils.getInstance().toggleLoadingDialogDefault(context, false);
                    }

                });


    }


   
}
