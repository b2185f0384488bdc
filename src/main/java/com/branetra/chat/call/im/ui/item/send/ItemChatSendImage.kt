/*
 * Builds the row for an outgoing image message: the session user's avatar pinned to the end edge,
 * and a 100 by 120 thumbnail placed just before it, inside a RelativeLayout whose height is fixed
 * at dp(120). createContentView must run before setChatImage, because setChatImage writes into the
 * lateinit imageContent that createContentView creates. setChatImage finds the cached file for the
 * message id. It then either shows the image with a tap that opens the preview screen, or clears
 * the view and its listener.
 */
package com.branetra.chat.call.im.ui.item.send

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import utils.DimenUtils.dp
import utils.UserSession
import com.bumptech.glide.Glide
import com.branetra.R
import com.dalvanix.tower.activity.PreviewImageActivity
import com.branetra.chat.call.im.ui.item.BaseItemChat
import chatinfo.ChatImageInfo
import chatcache.ChatFileCache
import java.io.File

class ItemChatSendImage(context: Context) : BaseItemChat(context) {
    private lateinit var imageContent: ImageView
    private lateinit var imageChatHead: ImageView
    override fun createContentView(): RelativeLayout {
        val relativeLayout = RelativeLayout(context)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            dp(120)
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
        // The avatar is loaded once here from the session user, not from the message info later
        // passed to setChatImage.
        Glide.with(context).load(UserSession.userInfo?.headUrl).apply(requestOption)
            .into(imageChatHead)
        relativeLayout.addView(imageChatHead)


        imageContent = ImageView(context)
        var contentParams =
            RelativeLayout.LayoutParams(dp(100), dp(120))
        // Aligning its top with the avatar and placing it START_OF the avatar puts the thumbnail
        // just before the avatar on the same line, and the 10 end margin leaves the gap between
        // them.
        contentParams.addRule(RelativeLayout.ALIGN_TOP, imageChatHead.id)
        contentParams.addRule(RelativeLayout.START_OF, imageChatHead.id)
        contentParams.setMargins(0, 0, dp(10), 0)
        imageContent.layoutParams = contentParams
        imageContent.setBackgroundResource(R.drawable.shape_chat_no_bg)
        imageContent.scaleType = ImageView.ScaleType.CENTER_CROP
        relativeLayout.addView(imageContent)

        return relativeLayout
    }


    fun setChatImage(chatImageInfo: ChatImageInfo) {
        chatImageInfo.run {
            val path = ChatFileCache.getImagePath(id)
            val imgFile = File(path)
            // What is shown depends only on whether the cached file exists right now. When it does
            // not, clearing the Glide request and the listener keeps a reused row from showing or
            // opening an earlier message's image.
            if (imgFile.exists()) {
                Glide.with(context).load(imgFile).apply(requestOption).into(imageContent)
                imageContent.transitionName = "preview_image"
                imageContent.setOnClickListener { v -> openPreview(path, v) }
            } else {
                Glide.with(context).clear(imageContent)
                imageContent.setOnClickListener(null)
            }

        }
    }

    private fun openPreview(imageUrl: String, view: View) {
        // The preview starts only from an Activity context; with any other context the tap does
        // nothing.
        if (context is Activity) {
            context.startActivity(android.content.Intent(context, PreviewImageActivity::class.java).putExtra("image", imageUrl))
        }
    }

}
