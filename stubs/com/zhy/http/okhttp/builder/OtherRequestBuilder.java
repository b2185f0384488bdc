// Stand-in for okhttputils' OtherRequestBuilder (com.zhy.http.okhttp), no registry serves it: PUT/DELETE with a given body or the params as a form.
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private final String method;
    private RequestBody requestBody;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    protected Request buildRequest() {
        RequestBody body = requestBody;
        // A PUT with no body here sends its params, or an empty form, where the library rejects
        // the request.
        if (body == null && (!params.isEmpty() || "PUT".equals(method))) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        }
        return requestBuilder().method(method, body).build();
    }
}
