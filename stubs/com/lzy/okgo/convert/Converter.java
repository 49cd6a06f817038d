// Stand-in for OkGo 2.x (com.lzy.okgo), not served: a small replacement on okhttp3 with only the
// members the app calls. Turns a response into the callback's data; runs off the main thread.
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {

    T convertSuccess(Response response) throws Exception;
}
