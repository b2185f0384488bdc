/*
 * Builds the row for a location message received in chat. The row holds an avatar, a small pointer
 * triangle, a one-line address label 200 dp wide, and a 200 by 100 dp static map image below the
 * label with a marker icon on top. setLocation builds a static-map request URL, logs it without
 * the key part, loads it into the map through Glide and shows the address. One click listener,
 * stored by setClickListener, serves both the label and the map. It must be set before
 * setLocation, because a listener set afterwards is not attached until the next setLocation call.
 */
package com.branetra.chat.call.im.ui.item.accept

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import utils.DimenUtils
import com.bumptech.glide.Glide
import com.branetra.chat.R
import com.branetra.chat.call.im.ui.item.BaseItemChat
import chatinfo.ChatLocationInfo
import logger.AppLogger

class ItemChatAcceptLocation(context: Context) : BaseItemChat(context) {

    private lateinit var imageChatHead: ImageView
    private lateinit var tvLocation: TextView
    private lateinit var mapImage: ImageView
    /**
     * Applied to views only inside setLocation. While it is null, taps on the label and the map do
     * nothing.
     */
    private var clickListener: View.OnClickListener? = null

    override fun createContentView(): RelativeLayout {
        val layout = RelativeLayout(context)
        layout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        imageChatHead = ImageView(context).apply {
            id = R.id.IMG_HEAD
            val param = RelativeLayout.LayoutParams(DimenUtils.dp(27), DimenUtils.dp(27))
            param.addRule(RelativeLayout.ALIGN_PARENT_START)
            param.setMargins(DimenUtils.dp(12), 0, 0, 0)
            layoutParams = param
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        layout.addView(imageChatHead)

        val triImage = ImageView(context).apply {
            // The triangle, label and map get ids because later views place themselves relative to
            // them with END_OF, BELOW and ALIGN rules.
            id = R.id.IMG_TRI
            val param = RelativeLayout.LayoutParams(
                DimenUtils.dp(6), DimenUtils.dp(8)
            )
            param.addRule(RelativeLayout.END_OF, imageChatHead.id)
            param.setMargins(DimenUtils.dp(8), DimenUtils.dp(10), 0, 0)
            layoutParams = param
            setImageResource(R.drawable.item_content_tri)
        }
        layout.addView(triImage)

        tvLocation = TextView(context).apply {
            id = R.id.TV_LOCATION_TIP
            val param = RelativeLayout.LayoutParams(DimenUtils.dp(200), RelativeLayout.LayoutParams.WRAP_CONTENT)
            param.addRule(RelativeLayout.END_OF, triImage.id)
            layoutParams = param
            setBackgroundResource(2131231468)
            // With one line and END ellipsizing, a long address is cut off with an ellipsis
            // instead of growing the label.
            ellipsize = TextUtils.TruncateAt.END
            setLines(1)
            maxLines = 1
            textSize = 12f
            setTextColor(Color.BLACK)
            setPadding(
                DimenUtils.dp(10),
                DimenUtils.dp(10),
                DimenUtils.dp(10),
                DimenUtils.dp(10)
            )
        }
        layout.addView(tvLocation)

        mapImage = ImageView(context).apply {
            id = R.id.IMG_MAP
            val param = RelativeLayout.LayoutParams(DimenUtils.dp(200), DimenUtils.dp(100))
            param.addRule(RelativeLayout.END_OF, triImage.id)
            param.addRule(RelativeLayout.ALIGN_START, tvLocation.id)
            // BELOW and ALIGN_START stack the map directly under the label, starting at the same
            // edge.
            param.addRule(RelativeLayout.BELOW, tvLocation.id)
            layoutParams = param
            scaleType = ImageView.ScaleType.FIT_XY
            setBackgroundResource(R.drawable.bg_chat_content_location)
        }
        layout.addView(mapImage)

        // The marker sits in the map's top-end corner, moved 27 dp down and 95 dp in from the end.
        // Its 10 dp width then spans 95 to 105 dp from the end, centred on the 200 dp map. Its 23
        // dp height ends at 50 dp, the map's vertical middle.
        val locationImage = ImageView(context).apply {
            val param = RelativeLayout.LayoutParams(DimenUtils.dp(10), DimenUtils.dp(23))
            param.addRule(RelativeLayout.ALIGN_TOP, mapImage.id)
            param.addRule(RelativeLayout.ALIGN_END, mapImage.id)
            param.setMargins(0, DimenUtils.dp(27), DimenUtils.dp(95), 0)
            layoutParams = param
            scaleType = ImageView.ScaleType.FIT_XY
            setBackgroundResource(R.drawable.location_red_logo)
        }
        layout.addView(locationImage)
        return layout
    }

    fun setImageHead(url: String?) {
        val glide = Glide.with(context)
            .load(url)
            .apply(requestOption)
        glide.into(imageChatHead)
    }

    fun setLocation(locationInfo: ChatLocationInfo) {
        // Longitude comes before latitude in the location parameter. The 400*200 size keeps the
        // same 2:1 ratio as the 200 by 100 dp view that FIT_XY stretches it into.
        val url = "https://restapi.amap.com/v3/staticmap?location=" + locationInfo.longitude + "," + locationInfo.latitude +
                "&zoom=17" +
                "&size=400*200&key=YOUR_AMAP_KEY&scale=1"
        // The service key is left out of the log.
        AppLogger.log("MAP_URL==>" + url.substringBefore("&key="))
        val glide = Glide.with(context)
            .load(url)
            .apply(requestOption)
        glide.into(mapImage)
        tvLocation.setText(locationInfo.address)
        // Passing the stored listener, even when it is null, replaces any handler left on these
        // views from an earlier bind.
        tvLocation.setOnClickListener(clickListener)
        mapImage.setOnClickListener(clickListener)
    }

    fun setUserInfoListener(listener: View.OnClickListener) {
        imageChatHead.setOnClickListener(listener)
    }

    fun setClickListener(listener: View.OnClickListener) {
        clickListener = listener
    }
}
