/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which is not served: the callback every request
 * reports to. parseNetworkResponse runs on OkHttp's thread, onError and onResponse on the main
 * thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
