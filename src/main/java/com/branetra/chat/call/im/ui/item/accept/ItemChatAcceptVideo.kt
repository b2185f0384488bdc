/*
 * Builds the row for a video message received in chat. The row holds an avatar and a 100 by 120 dp
 * frame that shows a thumbnail with a 28 dp play icon centred over it. setChatVideo checks the
 * cached video file for the message id. It clears the thumbnail and starts a download only when
 * that file is missing and the message type is 1. Otherwise Glide loads from the cache path, and a
 * tap opens the video preview with that path. createContentView must run before any setter touches
 * the lateinit views.
 */
package com.branetra.chat.call.im.ui.item.accept

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import utils.DimenUtils
import com.bumptech.glide.Glide
import com.branetra.chat.R
import com.dalvanix.tower.activity.PreviewVideoActivity
import com.branetra.chat.call.im.ui.item.BaseItemChat
import chatinfo.ChatVideoInfo
import mediadownload.MediaDownloader
import java.io.File
import chatcache.ChatFileCache

class ItemChatAcceptVideo(context: Context) : BaseItemChat(context) {

    private lateinit var imageChatHead: ImageView
    private lateinit var imageContent: ImageView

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

        // The frame gives the thumbnail and the play icon a shared box. The icon is added second,
        // so it is drawn on top of the thumbnail.
        val contentLayout = FrameLayout(context).apply {
            val param = RelativeLayout.LayoutParams(
                DimenUtils.dp(100), DimenUtils.dp(120)
            )
            param.addRule(RelativeLayout.END_OF, imageChatHead.id)
            param.addRule(RelativeLayout.ALIGN_TOP, imageChatHead.id)
            param.setMargins(DimenUtils.dp(10), 0, 0, 0)
            layoutParams = param
            setBackgroundResource(R.drawable.bg_chat_content_image)
        }

        imageContent = ImageView(context).apply {
            val param = FrameLayout.LayoutParams(
                DimenUtils.dp(100), DimenUtils.dp(120)
            )
            // The thumbnail is the same size as its frame, so CENTER_CROP fills the whole 100 by
            // 120 dp box and crops any overflow.
            param.gravity = Gravity.CENTER
            layoutParams = param
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        val videoController = ImageView(context).apply {
            val params = FrameLayout.LayoutParams(DimenUtils.dp(28), DimenUtils.dp(28)).apply {
                gravity = Gravity.CENTER
            }
            layoutParams = params
            setImageResource(R.drawable.jc_play_normal)
        }

        contentLayout.addView(imageContent)
        contentLayout.addView(videoController)
        layout.addView(contentLayout)

        return layout
    }

    fun setChatVideo(chatVideoInfo: ChatVideoInfo) {
        val chatVideoId = chatVideoInfo.id
        val videoPath = ChatFileCache.videoPath(chatVideoId)
        val file = File(videoPath)
        // Both conditions must hold for a download. With a missing file and any type other than 1,
        // the else branch runs and binds the path whether or not a file is there.
        if (!file.exists() && chatVideoInfo.type == 1) {
            Glide.with(context).clear(imageContent)
            imageContent.setOnClickListener(null)
            // The target path is computed the same way as videoPath, so a later bind for this id
            // finds the downloaded file.
            MediaDownloader.download(
                chatVideoInfo.id,
                chatVideoInfo.url,
                ChatFileCache.videoPath(chatVideoInfo.id)
            )
        } else {
            val requestOptions = Glide.with(context)
                .load(videoPath)
                .apply(requestOption)

            requestOptions.into(imageContent)
            // The lambda captures this call's videoPath, so a tap opens the video from the most
            // recent bind.
            imageContent.setOnClickListener { view -> openVideoPreview(this, videoPath, view) }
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

        private fun openVideoPreview(item: ItemChatAcceptVideo, videoPath: String, v: View) {
            // Starts the preview directly from the item's context, passing the local cache path
            // under the "video" extra.
            item.context.startActivity(android.content.Intent(item.context, PreviewVideoActivity::class.java).putExtra("video", videoPath))
        }
    }
}
