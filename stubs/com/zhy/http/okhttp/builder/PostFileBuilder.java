// Stand-in for okhttputils' PostFileBuilder (com.zhy.http.okhttp), no registry serves it: nothing sets a file, so the body is empty.
package com.zhy.http.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder> {
    @Override
    protected Request buildRequest() {
        return requestBuilder().post(RequestBody.create(new byte[0], MediaType.parse("application/octet-stream"))).build();
    }
}
