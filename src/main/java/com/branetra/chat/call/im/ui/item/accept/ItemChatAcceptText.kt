/*
 * Builds the row for a text message received in chat. The row holds an avatar, a pointer triangle
 * and a text bubble whose width follows its content. setChatText fills the bubble.
 * setPhoneListener attaches a tap handler to the bubble, and setUserInfoListener attaches one to
 * the avatar. All of these need createContentView to have run first, since they use its lateinit
 * views.
 */
package com.branetra.chat.call.im.ui.item.accept

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import utils.DimenUtils
import com.bumptech.glide.Glide
import com.branetra.chat.R
import com.branetra.chat.call.im.ui.item.BaseItemChat
import chatinfo.ChatTextInfo

class ItemChatAcceptText(context: Context) : BaseItemChat(context) {

    private lateinit var imageChatHead: ImageView
    private lateinit var tvText: TextView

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
            param.setMargins(12, 0, 0, 0)
            layoutParams = param
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        layout.addView(imageChatHead)

        // The triangle sits 8 dp after the avatar and 10 dp down, so it points at the bubble's
        // upper part.
        val triImage = ImageView(context).apply {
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

        tvText = TextView(context).apply {
            val param = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            param.addRule(RelativeLayout.END_OF, triImage.id)
            // Aligning the bubble's top with the avatar keeps the two level however many lines the
            // text wraps to.
            param.addRule(RelativeLayout.ALIGN_TOP, imageChatHead.id)
            layoutParams = param
            // Selectable text lets the reader mark and copy the message.
            setTextIsSelectable(true)
            setBackgroundResource(R.drawable.bg_chat_content_image)
            // The bubble wraps its text within these bounds. A line longer than 159 dp wraps, and
            // a single character still gets a 40 dp wide bubble.
            maxWidth = DimenUtils.dp(159)
            minWidth = DimenUtils.dp(40)
            textSize = 12f
            setTextColor(Color.BLACK)
            setPadding(
                DimenUtils.dp(6),
                DimenUtils.dp(6),
                DimenUtils.dp(6),
                DimenUtils.dp(6)
            )
        }
        layout.addView(tvText)

        return layout
    }

    fun setImageHead(url: String?) {
        val glide = Glide.with(context)
            .load(url)
            .apply(requestOption)
        glide.into(imageChatHead)
    }

    fun setChatText(chatTextInfo: ChatTextInfo) {
        tvText.text = chatTextInfo.text
    }

    /**
     * Accepts null, which removes any handler set on the bubble during an earlier bind.
     */
    fun setPhoneListener(listener: View.OnClickListener?) {
        tvText.setOnClickListener(listener)
    }

    fun setUserInfoListener(listener: View.OnClickListener) {
        imageChatHead.setOnClickListener(listener)
    }
}
