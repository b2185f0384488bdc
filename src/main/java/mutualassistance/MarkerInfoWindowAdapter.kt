/*
 * Gives AMap a plain white TextView, built fresh each time, as a marker's entire info window.
 */
package mutualassistance

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker

/** 标记的信息窗：地点名与内容描述 */
class MarkerInfoWindowAdapter(private val context: Context) : AMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker): View = TextView(context).apply {
        setBackgroundColor(Color.WHITE)
        setPadding(24, 16, 24, 16)
        // Shows the title, then the snippet, one per line. A null part is skipped, so a marker
        // with neither shows an empty box.
        text = listOfNotNull(marker.title, marker.snippet).joinToString("\n")
    }

    override fun getInfoContents(marker: Marker): View? = null
}
