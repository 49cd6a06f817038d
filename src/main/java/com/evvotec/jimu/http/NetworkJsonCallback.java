/*
 * OkGo callback that logs whether the network is up before each request and posts BaseEvent(4370,
 * 1) when it is not. Unlike BaseJsonCallback, it reads the whole body into one string, rewrites it
 * and logs it before parsing.
 */
package com.evvotec.jimu.http;

import com.norveto.dev.base.BaseEvent;
import com.orhanobut.logger.Logger;
import com.evvotec.jimu.App;
import com.evvotec.jimu.utils.NetworkUtils;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 网络回调请求
 */
public abstract class NetworkJsonCallback<T> extends AbsCallback<T> {
    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        if (NetworkUtils.isNetworkConnected(App.getAppContext())) {
            Logger.d("络连接正常,请求网络");
        } else {
            EventBus.getDefault().post(new BaseEvent(4370, 1));
            Logger.d("网络连接失败,请检查网络");
        }
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        //以下代码是通过泛型解析实际参数,泛型必须传
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        // string() buffers the entire body in memory.
        String string = response.body().string();
        // Rewrites only the exact text "log":false with no spaces, so {"log":false} parses as
        // {"log":{}}; a body containing "log": false is left unchanged.
        string = string.replaceAll("\"log\":false", "\"log\":{}");

        Logger.d(string);

        T data = GsonHelper.fromJson(string, type);
        response.close();
        return data;
    }


}
