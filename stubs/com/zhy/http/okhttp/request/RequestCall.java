// Stand-in for okhttputils' RequestCall (com.zhy.http.okhttp), no registry serves it: runs the built request now or in the background.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private final int id;
    private Call call;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public Call getCall() {
        if (call == null) {
            call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        }
        return call;
    }

    /** Synchronous: the caller is off the main thread. */
    public Response execute() throws IOException {
        return getCall().execute();
    }

    /**
     * Asynchronous: the reply is parsed on OkHttp's thread and delivered to the callback on the
     * main thread; a non-2xx status counts as an error.
     */
    public <T> void execute(final Callback<T> callback) {
        // Unlike the library, no onBefore call comes before the request, and success is judged
        // only by isSuccessful, with no validateReponse hook for a callback to override.
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliverError(utils, callback, call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        deliverError(utils, callback, call, new IOException("Canceled!"));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        deliverError(utils, callback, call, new IOException("request failed , reponse's code is : " + response.code()));
                        return;
                    }
                    if (callback == null) return;
                    final T o = callback.parseNetworkResponse(response, id);
                    utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(o, id);
                            callback.onAfter(id);
                        }
                    });
                } catch (Exception e) {
                    deliverError(utils, callback, call, e);
                } finally {
                    if (response.body() != null) response.body().close();
                }
            }
        });
    }

    private <T> void deliverError(OkHttpUtils utils, final Callback<T> callback, final Call call, final Exception e) {
        if (callback == null) return;
        utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }
}
