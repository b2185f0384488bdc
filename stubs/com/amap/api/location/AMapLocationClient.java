// Stand-in for AMap location SDK com.amap.api.location.AMapLocationClient. There is no location service here:
// startLocation reports an error through the listener, unless a test set the device's location with setTestLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final String NO_SERVICE = "no location service here";

    private static boolean privacyContains;
    private static boolean privacyShow;
    private static boolean privacyAgree;
    private static AMapLocation testLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) throws Exception {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContains = isContains;
        privacyShow = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgree = isAgree;
    }

    public static boolean isPrivacyShown() { return privacyContains && privacyShow; }

    public static boolean isPrivacyAgreed() { return privacyAgree; }

    /** Tests only: the device's position that every client reports from now on; null goes back to no location. */
    public static void setTestLocation(double latitude, double longitude, String address) {
        AMapLocation location = new AMapLocation("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAddress(address);
        location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        testLocation = location;
    }

    public static void clearTestLocation() {
        testLocation = null;
    }

    /** A copy of the location set by a test, stamped now, or null when none is set. */
    public static AMapLocation testLocation() {
        if (testLocation == null) return null;
        AMapLocation location = new AMapLocation(testLocation.getProvider());
        location.setLatitude(testLocation.getLatitude());
        location.setLongitude(testLocation.getLongitude());
        location.setAddress(testLocation.getAddress());
        location.setLocationType(testLocation.getLocationType());
        location.setTime(System.currentTimeMillis());
        return location;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Answers once on the main thread, as the SDK does, for each start. */
    public void startLocation() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report() {
        if (!started || listener == null) return;
        if (option.isOnceLocation()) started = false;
        AMapLocation location = testLocation();
        if (location == null) {
            location = new AMapLocation("none");
            location.setErrorCode(AMapLocation.ERROR_CODE_SERVICE_FAIL);
            location.setErrorInfo(NO_SERVICE);
        }
        listener.onLocationChanged(location);
    }
}
