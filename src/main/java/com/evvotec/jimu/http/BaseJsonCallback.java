/*
 * Base OkGo callback. Before a request, it posts a BaseEvent when there is no network. On error,
 * it hides the default loading dialog on the top activity. It parses a successful body into the
 * subclass's type argument by streaming it through GsonHelper.
 */
package com.evvotec.jimu.http;

import com.norveto.dev.base.BaseEvent;
import com.orhanobut.logger.Logger;
import com.evvotec.jimu.App;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.NetworkUtils;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BaseJsonCallback<T> extends AbsCallback<T> {

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        // The request is not cancelled when offline; only the event and the log are produced.
        if (!NetworkUtils.isNetworkConnected(App.getAppContext())) {
            EventBus.getDefault().post(new BaseEvent(4370, 1));
            Logger.e("网络连接失败,请检查网络");
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        JimuUtils.getInstance().toggleLoadingDialogDefault(App.getTopActivity(), false);
        e.printStackTrace();
    }

    /**
     * T must be bound by the direct subclass, e.g. new BaseJsonCallback<UserBean>(){} yields
     * UserBean; a subclass without a concrete argument makes the ParameterizedType cast fail.
     */
    @Override
    public T convertSuccess(Response response) throws Exception {
        //以下代码是通过泛型解析实际参数,泛型必须传
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        // Reads the body as a stream, so the whole response is never built into one string. The
        // response is closed whether or not parsing succeeds.
        JsonReader jsonReader = new JsonReader(response.body().charStream());
        try {
            return GsonHelper.fromJson(jsonReader, type);
        } finally {
            response.close();
        }
    }
}
