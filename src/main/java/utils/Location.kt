/*
 * Holds permission and one-shot location helpers for Compose screens. requestLocation starts a
 * fresh client for a single fix, and a successful fix both updates the shared lastLocation and
 * goes to the caller, while a failure only shows a toast.
 */
package utils

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption

/** 请求一项权限，callback 得到是否已授权 */
@Composable
fun rememberPermissionLauncher(callback: (Boolean) -> Unit) =
    rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission(), callback)

/** 最近一次 requestLocation 定位到的位置 */
var lastLocation: AMapLocation? = null
    /**
     * Only requestLocation writes it, and only on success, so a failed attempt keeps the previous
     * fix.
     */
    private set

/** 定位一次：成功时记下位置（lastLocation）并调用 onLocated，失败时提示 */
fun requestLocation(onLocated: (AMapLocation) -> Unit) {
    val client = AMapLocationClient(appContext())
    // setOnceLocation makes the client report a single fix.
    client.setLocationOption(AMapLocationClientOption().setOnceLocation(true))
    client.setLocationListener { location ->
        client.onDestroy()
        if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
            lastLocation = location
            onLocated(location)
        } else {
            showToast("定位失败：" + location.errorInfo)
        }
    }
    client.startLocation()
}
