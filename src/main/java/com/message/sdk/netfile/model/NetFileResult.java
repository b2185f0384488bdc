package com.message.sdk.netfile.model;

import com.message.sdk.BaseInfo;
import com.message.sdk.utils.JSONUtils;

import org.json.JSONException;

/**
 * The file server's reply to an upload. data is the "result" value: the file id on success, the
 * error text otherwise.
 */
public class NetFileResult extends BaseInfo {
    private String data;

    public NetFileResult(String json) throws JSONException {
        super(json);
        data = JSONUtils.getString(this.json, "result", "");
    }

    public String getData() {
        return data;
    }
}
