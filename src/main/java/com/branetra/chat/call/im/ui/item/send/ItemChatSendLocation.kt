/*
 * Builds the row for an outgoing location message: the session user's avatar at the end edge, a
 * small triangle pointing toward it, and a one-line address bubble 200 wide. Below the bubble sits
 * a 200 by 100 static map image with a marker laid over its middle. createContentView creates the
 * views that setLocation later fills, so it must run first. setLocation builds the map request
 * from the coordinates, logs it, loads it and sets the address text. It then hands the same stored
 * listener to both the address and the map. That listener is read when setLocation runs, so
 * setClickListener has to be called before it.
 */
package com.branetra.chat.call.im.ui.item.send

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import utils.DimenUtils.dp
import utils.UserSession
import com.bumptech.glide.Glide
import com.branetra.R
import com.branetra.chat.call.im.ui.item.BaseItemChat
import chatinfo.ChatLocationInfo
import logger.AppLogger

class ItemChatSendLocation(context: Context) : BaseItemChat(context) {
    private lateinit var imageChatHead: ImageView
    private lateinit var tvLocation: TextView
    private lateinit var mapImage: ImageView


    override fun createContentView(): RelativeLayout {

        val rootView = RelativeLayout(context)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        rootView.layoutParams = params


        imageChatHead = ImageView(context).apply {
            id = R.id.image_chat_head
            layoutParams = RelativeLayout.LayoutParams(dp(27), dp(27)).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                setMargins(0, 0, dp(12), 0)
            }
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        Glide.with(context).load(UserSession.userInfo?.headUrl).apply(requestOption)
            .into(imageChatHead)
        rootView.addView(imageChatHead)
        val ivBubbleEdge = ImageView(context).apply {
            id = R.id.image_bubble_edge
            layoutParams = RelativeLayout.LayoutParams(dp(6), dp(8)).apply {
                addRule(RelativeLayout.START_OF, imageChatHead.id)
                setMargins(0, dp(10), dp(8), 0)
            }
            setImageResource(R.drawable.pic_dialog_triangle_right)
        }
        rootView.addView(ivBubbleEdge)

        tvLocation = TextView(context).apply {
            id = R.id.tv_location
            // The fixed 200 width equals the map's width, so the map's ALIGN_END rule lines both
            // up as one block.
            layoutParams = RelativeLayout.LayoutParams(dp(200), RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.START_OF, ivBubbleEdge.id)
            }
            setBackgroundResource(R.drawable.shape_chat_location_right_bg)
            ellipsize = TextUtils.TruncateAt.END
            setLines(1)
            maxLines = 1
            textSize = 12f
            setTextColor(Color.WHITE)
            setPadding(dp(10), dp(10), dp(10), dp(10))
        }
        rootView.addView(tvLocation)


        mapImage = ImageView(context).apply {
            id = R.id.map_image
            layoutParams = RelativeLayout.LayoutParams(dp(200), dp(100)).apply {
                addRule(RelativeLayout.ALIGN_END, tvLocation.id)
                addRule(RelativeLayout.BELOW, tvLocation.id)
            }
            scaleType = ImageView.ScaleType.FIT_XY
            setBackgroundResource(R.drawable.shape_chat_map_bg)
        }
        rootView.addView(mapImage)

        val ivMapBubbleEdge = ImageView(context).apply {
            // Worked numbers: the map is 200 by 100 and the marker 10 by 23. An end margin of 95
            // spans the marker from 95 to 105 measured from the map's end, centred on 100. A top
            // margin of 27 puts its bottom edge at 27 + 23 = 50, the map's vertical middle.
            layoutParams = RelativeLayout.LayoutParams(dp(10), dp(23)).apply {

                addRule(RelativeLayout.ALIGN_TOP, mapImage.id)
                addRule(RelativeLayout.ALIGN_END, mapImage.id)
                setMargins(0, dp(27), dp(95), 0)
            }
            scaleType = ImageView.ScaleType.FIT_XY
            setBackgroundResource(R.drawable.pic_map_marker)
        }
        rootView.addView(ivMapBubbleEdge)

        return rootView
    }

    fun setLocation(locationInfo: ChatLocationInfo) {
        val url =
            "https://restapi.amap.com/v3/staticmap?location=${locationInfo.longitude},${locationInfo.latitude}&zoom=17&size=400*200&key=YOUR_AMAP_KEY&scale=1"
        // the service key is masked before logging
        AppLogger.log("MAP_URL==>${url.replace(Regex("key=[^&]*"), "key=***")}")
        Glide.with(context).load(url).apply(requestOption)
            .into(mapImage)
        tvLocation.text = locationInfo.address
        // If setClickListener has not been called yet, null is set here, and taps on the address
        // and map do nothing until setLocation runs again.
        tvLocation.setOnClickListener(clickListener)
        mapImage.setOnClickListener(clickListener)
    }

    /**
     * Held until the next setLocation call; changing it afterwards does not replace listeners
     * already set on the views.
     */
    private var clickListener: View.OnClickListener? = null
    fun setClickListener(listener: View.OnClickListener) {
        this.clickListener = listener
    }
}
