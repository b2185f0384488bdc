/*
 * Builds the row for an outgoing text message: the session user's avatar at the end edge, a small
 * triangle just before it, and a selectable text bubble before the triangle, top-aligned with the
 * avatar. The row height wraps its content, unlike the fixed dp(120) height of the image and video
 * rows. createContentView creates tvText, so it must run before setChatText, which only copies the
 * message text into the bubble.
 */
package com.branetra.chat.call.im.ui.item.send

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import utils.DimenUtils.dp
import utils.UserSession
import com.bumptech.glide.Glide
import com.branetra.R
import com.branetra.chat.call.im.ui.item.BaseItemChat
import chatinfo.ChatTextInfo

class ItemChatSendText(context: Context) : BaseItemChat(context) {
    private lateinit var imageChatHead: ImageView
    private lateinit var tvText: TextView

    override fun createContentView(): RelativeLayout {
        val relativeLayout = RelativeLayout(context)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        relativeLayout.layoutParams = params
        imageChatHead = ImageView(context)
        imageChatHead.id = R.id.image_chat_head
        var headParams =
            RelativeLayout.LayoutParams(dp(27), dp(27))
        headParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        headParams.setMargins(0, 0, dp(12), 0)
        imageChatHead.layoutParams = headParams
        imageChatHead.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(context).load(UserSession.userInfo?.headUrl).apply(requestOption)
            .into(imageChatHead)
        relativeLayout.addView(imageChatHead)


        val ivEdge = ImageView(context)
        ivEdge.id = R.id.image_bubble_edge
        var edgeParam = RelativeLayout.LayoutParams(dp(6), dp(8))
        edgeParam.addRule(RelativeLayout.START_OF, imageChatHead.id)
        // The 10 top margin drops the triangle below the shared top edge of the bubble and avatar,
        // and the 8 end margin leaves the gap to the avatar.
        edgeParam.setMargins(0, dp(10), dp(8), 0)
        ivEdge.layoutParams = edgeParam
        ivEdge.setImageResource(R.drawable.pic_dialog_triangle_right)
        relativeLayout.addView(ivEdge)

        tvText = TextView(context)
        var tvTextParam =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        tvTextParam.addRule(RelativeLayout.START_OF, ivEdge.id)
        tvTextParam.addRule(RelativeLayout.ALIGN_TOP, imageChatHead.id)
        tvText.layoutParams = tvTextParam
        tvText.setTextIsSelectable(true)
        tvText.setBackgroundResource(R.drawable.shape_chat_text_right_bg)
        // Width is held between dp(40) and dp(159), so a one-character message still gets a
        // visible bubble and long text wraps instead of widening the bubble further.
        tvText.maxWidth = dp(159)
        tvText.minWidth = dp(40)
        tvText.textSize = 12f
        tvText.setTextColor(Color.WHITE)
        tvText.setPadding(dp(6), dp(6), dp(6), dp(6))
        relativeLayout.addView(tvText)
        return relativeLayout
    }


    fun setChatText(chatTextInfo: ChatTextInfo) {
        chatTextInfo.run {
            tvText.text = text
        }
    }

}
