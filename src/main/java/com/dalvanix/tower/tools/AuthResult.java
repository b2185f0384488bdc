/*
 * Reads a result map into fields. The constructor first picks the resultStatus, result and memo
 * entries. It then splits result on & and takes auth_code, result_code and user_id from the
 * pieces, stripping surrounding double quotes when asked.
 */
package com.dalvanix.tower.tools;

import android.text.TextUtils;

import java.util.Map;

/**
 * The Alipay AuthTask.authV2 result map. Its "result" is a query string carrying result_code
 * ("200" = granted), auth_code and user_id.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String userId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // With a null map every field stays null.
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
        // Without a result entry the three parsed values stay null.
        if (result == null) {
            return;
        }
        // For example "result_code=200&auth_code=ab&user_id=7" yields resultCode 200, authCode ab
        // and userId 7; a key seen twice keeps its last value.
        for (String value : result.split("&")) {
            if (value.startsWith("alipay_open_id")) {
                continue;
            }
            if (value.startsWith("auth_code")) {
                authCode = removeBrackets(getValue("auth_code=", value), removeBrackets);
            } else if (value.startsWith("result_code")) {
                resultCode = removeBrackets(getValue("result_code=", value), removeBrackets);
            } else if (value.startsWith("user_id")) {
                userId = removeBrackets(getValue("user_id=", value), removeBrackets);
            }
        }
    }

    private String removeBrackets(String str, boolean remove) {
        if (remove && !TextUtils.isEmpty(str)) {
            if (str.startsWith("\"")) {
                // At most one leading and one trailing quote are removed, so a quoted ab becomes
                // ab and a lone quote becomes an empty string; null or empty input comes back
                // unchanged.
                str = str.replaceFirst("\"", "");
            }
            if (str.endsWith("\"")) {
                str = str.substring(0, str.length() - 1);
            }
        }
        return str;
    }

    private String getValue(String header, String data) {
        // Drops the key and the = by length only, relying on the caller's startsWith check.
        return data.substring(header.length());
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getUserId() {
        return userId;
    }
}
