/*
 * Creates okhttputils request builders preset for the app API. Every method adds a DeviceType
 * header of "a" and a token header read from SPUtils, with an empty string when none is stored.
 * Each also sets the URL to MAIN_URL + "app" + path. No separator is added, so the path must start
 * with a slash: "/content/like" becomes MAIN_URL + "app/content/like". The token is read on each
 * call, so a token saved after login, or cleared by TowerStringCallback, takes effect on the next
 * request. Callers add params or a body, then build and execute.
 */
package com.dalvanix.tower.nettools;

import com.dalvanix.tower.constant.Constants;
import com.dalvanix.tower.tools.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostFileBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.MediaType;

public class TowerHttpUtils {
    /**
     * Name of the header that carries the stored login token.
     */
    private static String head2 = "token";

    public static GetBuilder Get(String head) {
        GetBuilder getBuilder = OkHttpUtils.get()
                .addHeader("DeviceType", "a")
                .addHeader(head2, SPUtils.getInstance().getString("token", ""))
                .url(Constants.MAIN_URL + "app" + head);
        return getBuilder;
    }

    public static PostFormBuilder Post(String head) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .addHeader("DeviceType", "a")
                .addHeader(head2, SPUtils.getInstance().getString("token", ""))
                .url(Constants.MAIN_URL + "app" + head);
        return postFormBuilder;
    }

    public static PostStringBuilder PostString(String head) {
        PostStringBuilder postStringBuilder = OkHttpUtils.postString()
                .mediaType(JSON)
                .addHeader("DeviceType", "a")
                .addHeader(head2, SPUtils.getInstance().getString("token", ""))
                .url(Constants.MAIN_URL + "app" + head);
        return postStringBuilder;
    }

    public static PostFileBuilder PostFile(String head) {
        PostFileBuilder postFileBuilder = OkHttpUtils.postFile()
                .addHeader("DeviceType", "a")
                .addHeader(head2, SPUtils.getInstance().getString("token", ""))
                .url(Constants.MAIN_URL + "app" + head);
        return postFileBuilder;
    }

    /**
     * Issues a PUT, not a POST. The caller sets the body on the returned builder.
     */
    public static OtherRequestBuilder PostJson(String head) {
        OtherRequestBuilder postJsonBuilder = OkHttpUtils.put()
                .addHeader("DeviceType", "a")
                .addHeader(head2, SPUtils.getInstance().getString("token", ""))
                .url(Constants.MAIN_URL + "app" + head);
        return postJsonBuilder;
    }

    public static OtherRequestBuilder Delete(String head) {
        OtherRequestBuilder postJsonBuilder = OkHttpUtils.delete()
                .addHeader("DeviceType", "a")
                .addHeader(head2, SPUtils.getInstance().getString("token", ""))
                .url(Constants.MAIN_URL + "app" + head);
        return postJsonBuilder;
    }

    /**
     * Static fields are set when the class loads, before any of its static methods can run, so
     * PostString sees this media type even though it is declared last.
     */
    private static final MediaType JSON = MediaType.parse("application/json");
}
