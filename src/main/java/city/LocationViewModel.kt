/*
 * load asks for the location, and each result replaces location with a City whose city field is
 * the reported address, or an empty string when there is none.
 */
package city

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import utils.requestLocation

/** 定位到的地方：city 为定位给出的地址 */
class City(val city: String, val latitude: Double, val longitude: Double)

/** 当前位置（定位一次）；定位失败时 location 仍为 null */
class LocationViewModel : ViewModel() {
    val location = MutableStateFlow<City?>(null)

    fun load() = requestLocation { location.value = City(it.address.orEmpty(), it.latitude, it.longitude) }
}
