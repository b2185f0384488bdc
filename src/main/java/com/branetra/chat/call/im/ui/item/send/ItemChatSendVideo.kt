/*
 * Builds the row for an outgoing video message: the session user's avatar at the end edge and,
 * just before it, a 100 by 120 frame holding a thumbnail with a play icon centred over it.
 * createContentView must run before setChatVideo, which fills the lateinit imageContent.
 * setChatVideo gets the cover and video paths from the cache by message id and decides whether the
 * message can be shown. It then loads the cover if that file exists, or the video path otherwise,
 * and wires a tap that opens the video preview screen.
 */
package com.branetra.chat.call.im.ui.item.send

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import utils.DimenUtils.dp
import utils.UserSession
import com.bumptech.glide.Glide
import com.branetra.R
import com.dalvanix.tower.activity.PreviewVideoActivity
import com.branetra.chat.call.im.ui.item.BaseItemChat
import chatinfo.ChatVideoInfo
import chatcache.ChatFileCache
import utils.UserSession as CurrentUserHolder
import java.io.File

class ItemChatSendVideo(context: Context) : BaseItemChat(context) {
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
        Glide.with(context).load(UserSession.userInfo?.headUrl).apply(requestOption)
            .into(imageChatHead)
        relativeLayout.addView(imageChatHead)

        // The frame, not the ImageView, carries the position rules. The play icon is added to it
        // after the thumbnail, so it is drawn on top.
        var frameLayout = FrameLayout(context)
        var contentParams =
            RelativeLayout.LayoutParams(dp(100), dp(120))
        contentParams.addRule(RelativeLayout.ALIGN_TOP, imageChatHead.id)
        contentParams.addRule(RelativeLayout.START_OF, imageChatHead.id)
        contentParams.setMargins(0, 0, dp(10), 0)
        frameLayout.layoutParams = contentParams
        frameLayout.setBackgroundResource(R.drawable.shape_chat_video_bg)
        relativeLayout.addView(frameLayout)


        imageContent = ImageView(context)
        var imageParam = FrameLayout.LayoutParams(dp(100), dp(120))
        imageParam.gravity = Gravity.CENTER
        imageContent.layoutParams = imageParam
        imageContent.scaleType = ImageView.ScaleType.CENTER_CROP
        val iconPlay = ImageView(context)
        var iconParam = FrameLayout.LayoutParams(dp(28), dp(28))
        iconParam.gravity = Gravity.CENTER
        iconPlay.layoutParams = iconParam
        iconPlay.setImageResource(R.drawable.pic_play)

        frameLayout.addView(imageContent)
        frameLayout.addView(iconPlay)

        return relativeLayout
    }


    fun setChatVideo(chatVideoInfo: ChatVideoInfo) {
        chatVideoInfo.run {
            val path = ChatFileCache.getVideoCoverPath(id)
            val videoPath = ChatFileCache.getVideoPath(id)
            val videoFile = File(videoPath)
            // A message whose userId matches the current user and whose state is 1 is shown even
            // before its video file is cached. The same user with state 2 and no file falls
            // through to the clearing branch.
            val showInTime = userId == CurrentUserHolder.currentUserId && state == 1
            if (videoFile.exists() || showInTime) {

                if (File(path).exists()) {
                    Glide.with(context).load(path).apply(requestOption).into(imageContent)
                } else {
                    // Without a cover file, the video path itself is given to Glide as the
                    // thumbnail source.
                    Glide.with(context).load(videoPath).apply(requestOption).into(imageContent)
                }
                imageContent.setOnClickListener { openVideo(videoPath, it) }
            } else {
                // Clearing both the image and the listener keeps a reused row from showing or
                // playing an earlier message's video.
                Glide.with(context).clear(imageContent)
                imageContent.setOnClickListener(null)
            }

        }
    }

    private fun openVideo(videoPath: String, view: View) {
        // The path is passed even when the file is not on disk yet, as in the state-1 case that
        // setChatVideo lets through.
        context.startActivity(android.content.Intent(context, PreviewVideoActivity::class.java).putExtra("video", videoPath))

    }

}
