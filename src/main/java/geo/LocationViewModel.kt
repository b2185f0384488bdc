/*
 * Holds one Place in LiveData; each call to fetch asks requestLocation for a fix and stores it,
 * with an empty city when the address is null.
 */
package geo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import utils.requestLocation

/** 定位到的地方：city 为定位给出的地址 */
class Place(val city: String, val latitude: Double, val longitude: Double)

/** 当前位置（定位一次）；定位失败时 location 没有值 */
class LocationViewModel : ViewModel() {
    val location = MutableLiveData<Place>()

    /**
     * Setting value notifies observers such as ChannelPage, which reloads for each new Place.
     */
    fun fetch() = requestLocation { location.value = Place(it.address.orEmpty(), it.latitude, it.longitude) }
}
