package geo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ch.appContext
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import wn.AppLogger

/** 定位到的地方：city 为定位给出的地址 */
class Place(val city: String, val latitude: Double, val longitude: Double)

/** 当前位置（高德定位，一次）；定位失败时 location 没有值 */
class LocationViewModel : ViewModel() {
    val location = MutableLiveData<Place>()

    private var client: AMapLocationClient? = null

    fun fetch() {
        client = AMapLocationClient(appContext()).apply {
            setLocationListener { result: AMapLocation ->
                if (result.errorCode == AMapLocation.LOCATION_SUCCESS) location.value = Place(result.address.orEmpty(), result.latitude, result.longitude)
                else AppLogger.log("location failed: ${result.errorInfo}")
                stopLocation()
            }
            startLocation()
        }
    }

    override fun onCleared() {
        client?.onDestroy()
    }
}
