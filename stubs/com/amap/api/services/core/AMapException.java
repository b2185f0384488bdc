// Stand-in for AMap search SDK com.amap.api.services.core.AMapException.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_CLIENT_NETWORK_EXCEPTION = 1806;
    public static final String AMAP_CLIENT_NETWORK_EXCEPTION = "http或socket连接失败 - ConnectionException";

    private final int errorCode;

    public AMapException(String errorMessage, int errorCode) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    /**
     * Every message gets code 1806 here, whatever its text; the SDK looks the code up from the
     * message.
     */
    public AMapException(String errorMessage) {
        this(errorMessage, CODE_AMAP_CLIENT_NETWORK_EXCEPTION);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
