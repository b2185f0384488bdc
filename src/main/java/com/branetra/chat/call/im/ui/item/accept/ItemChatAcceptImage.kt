/*
 * Builds the row for an image message received in chat. createContentView returns a 120 dp tall
 * RelativeLayout with an avatar at the start and a 100 by 120 dp image box beside it. setChatImage
 * looks up the cached file for the message id. If that file is missing, it blanks the box, removes
 * its tap handler and starts a download to that path; otherwise it loads the file and makes a tap
 * open a preview screen. createContentView must run before any setter, because the setters use the
 * lateinit views it assigns.
 */
package com.branetra.chat.call.im.ui.item.accept

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import utils.DimenUtils
import com.bumptech.glide.Glide
import com.branetra.chat.R
import com.dalvanix.tower.activity.PreviewImageActivity
import com.branetra.chat.call.im.ui.item.BaseItemChat
import chatinfo.ChatImageInfo
import mediadownload.MediaDownloader
import java.io.File
import chatcache.ChatFileCache

class ItemChatAcceptImage(context: Context) : BaseItemChat(context) {

    private lateinit var imageChatHead: ImageView
    private lateinit var imageContent: ImageView

    override fun createContentView(): RelativeLayout {
        val layout = RelativeLayout(context)
        layout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DimenUtils.dp(120)
        )

        imageChatHead = ImageView(context).apply {
            // The avatar needs an id because the image box is placed with END_OF and ALIGN_TOP
            // rules that point at it.
            id = R.id.IMG_HEAD
            val param = RelativeLayout.LayoutParams(DimenUtils.dp(27), DimenUtils.dp(27))
            param.addRule(RelativeLayout.ALIGN_PARENT_START)
            param.setMargins(12, 0, 0, 0)
            layoutParams = param
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        layout.addView(imageChatHead)

        imageContent = ImageView(context).apply {
            val param = RelativeLayout.LayoutParams(
                DimenUtils.dp(100), DimenUtils.dp(120)
            )
            param.addRule(RelativeLayout.END_OF, imageChatHead.id)
            param.addRule(RelativeLayout.ALIGN_TOP, imageChatHead.id)
            param.setMargins(DimenUtils.dp(10), 0, 0, 0)
            layoutParams = param
            setBackgroundResource(R.drawable.bg_chat_content_image)
        }
        layout.addView(imageContent)

        return layout
    }

    /**
     * The file is checked only once per call, so a downloaded image shows only when this method
     * runs again for the same id after the file exists.
     */
    fun setChatImage(chatImageInfo: ChatImageInfo) {
        val chatImageId = chatImageInfo.id
        val imagePath = ChatFileCache.imagePath(chatImageId)
        val file = File(imagePath)
        if (!file.exists()) {
            // Clearing the Glide request and the tap handler stops a reused row from still
            // showing, or opening, the image of a message it was bound to before.
            Glide.with(context).clear(imageContent)
            imageContent.setOnClickListener(null)
            // The download target is the same cache path checked above, so the next bind for this
            // id finds the file and takes the else branch.
            MediaDownloader.download(chatImageInfo.id, chatImageInfo.url, imagePath)
        } else {
            val glide = Glide.with(context)
                .load(file)
                .apply(requestOption)
            glide.into(imageContent)
            imageContent.transitionName = "preview_image"

            // The lambda captures this call's imagePath, so a tap always opens the image from the
            // most recent bind.
            imageContent.setOnClickListener { view -> openImagePreview(this, imagePath, view) }
        }
    }

    fun setImageHead(url: String?) {
        val glide = Glide.with(context)
            .load(url)
            .apply(requestOption)
        glide.into(imageChatHead)
    }

    fun setUserInfoListener(listener: View.OnClickListener) {
        imageChatHead.setOnClickListener(listener)
    }

    companion object {

        private fun openImagePreview(item: ItemChatAcceptImage, imagePath: String, v: View) {
            val context = item.context
            // When the item's context is not an Activity, no preview is started and the tap does
            // nothing. Otherwise the local file path goes to the preview under the "image" extra.
            if (context is Activity) {
                context.startActivity(android.content.Intent(context, PreviewImageActivity::class.java).putExtra("image", imagePath))
            }
        }
    }
}
