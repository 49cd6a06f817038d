/*
 * Extends BaseJsonCallback, so each error runs the parent's onError first and then this one. This
 * override additionally posts BaseEvent(4370) with no second argument, and only when the host
 * cannot be resolved or the connection is refused. convertSuccess repeats the parent's streaming
 * parse.
 */
package com.evvotec.jimu.http;

import com.norveto.dev.base.BaseEvent;
import com.orhanobut.logger.Logger;
import com.evvotec.jimu.App;
import com.evvotec.jimu.utils.JimuUtils;
import com.google.gson.stream.JsonReader;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络连接错误回调
 */
public abstract class ConnectErrorCallback<T> extends BaseJsonCallback<T> {


    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        JimuUtils.getInstance().toggleLoadingDialogDefault(App.getTopActivity(), false);
        // The null check lets an error arrive without an exception, e.g. one raised from the
        // response alone.
        if (e != null) {
            e.printStackTrace();
        }
        // Other failures, such as a SocketTimeoutException, post no event and go through the
        // parent's handling only.
        if (e instanceof UnknownHostException || e instanceof ConnectException) {

            Logger.e("网络连接失败,请检查网络");

            EventBus.getDefault().post(new BaseEvent(4370));
        }
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        //以下代码是通过泛型解析实际参数,泛型必须传
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        JsonReader jsonReader = new JsonReader(response.body().charStream());
        try {
            return GsonHelper.fromJson(jsonReader, type);
        } finally {
            response.close();
        }
    }
}
