/*
 * Hosts the release screens. Static starters pack either a media list, or a video URL and cover,
 * into the intent, and the base class picks the screen from release_type. Every screen gets the
 * same activity-scoped ReleaseViewModel, which the loaders fill from the intent extras. Show and
 * course screens first seed the view model with a topic and muster from UserSession.
 */
package com.branetra.release

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import utils.UserSession
import com.luck.picture.lib.entity.LocalMedia
import viewmodel.ReleaseViewModel
import screen.CourseReleaseVideoScreen
import screen.ICanReleaseImageScreen
import screen.ICanReleaseVideoScreen
import screen.INeedReleaseImageScreen
import screen.INeedReleaseVideoScreen
import screen.ShowReleaseImageScreen
import screen.ShowReleaseVideoScreen

class ReleaseActivity : BaseReleaseActivity() {

    private val viewModel: ReleaseViewModel by viewModels<ReleaseViewModel>()

    companion object {

        // Does nothing for a null context. The list is stored under media_list and read back by
        // setMediaList, which the base class calls only for types 3, 5 and 7.
        fun start(context: Context?, releaseType: Int, medias: ArrayList<LocalMedia>) {
            if (context == null) return
            val intent = Intent(context, ReleaseActivity::class.java)

            intent.putExtra("release_type", releaseType)
            intent.putParcelableArrayListExtra("media_list", medias)

            context.startActivity(intent)
        }

        fun startVideo(
            context: Context?,
            releaseType: Int,
            videoUrl: String,
            cover: String?
        ) {
            // Logging runs before the null-context check, so it happens even when no screen is
            // started.
            logger.AppLogger.tag("VIDEO_INFO").log(videoUrl)
            logger.AppLogger.tag("VIDEO_INFO").log(cover)

            if (context == null) return
            val intent = Intent(context, ReleaseActivity::class.java)

            intent.putExtra("release_type", releaseType)
            intent.putExtra("video_media", videoUrl)
            intent.putExtra("video_cover", cover)

            context.startActivity(intent)
        }
    }

    @Composable
    override fun ShowReleaseVideo() {
        // Show screens read UserSession slot 0. Either value is skipped when absent, and the view
        // model then keeps its current one.
        UserSession.getTopicBean(0)?.let { viewModel.setTopicBean(it) }

        UserSession.getMuster(0)?.let { viewModel.setMuster(it) }

        ShowReleaseVideoScreen(viewModel = viewModel)
    }

    @Composable
    override fun ShowReleaseImage() {
        UserSession.getTopicBean(0)?.let { viewModel.setTopicBean(it) }

        UserSession.getMuster(0)?.let { viewModel.setMuster(it) }

        ShowReleaseImageScreen(viewModel = viewModel)
    }

    @Composable
    override fun CourseReleaseVideo() {
        // The course screen reads slot 1 instead of slot 0.
        UserSession.getTopicBean(1)?.let { viewModel.setTopicBean(it) }

        UserSession.getMuster(1)?.let { viewModel.setMuster(it) }

        CourseReleaseVideoScreen(viewModel = viewModel)
    }

    @Composable
    override fun ICanReleaseImage() {
        ICanReleaseImageScreen(viewModel = viewModel)
    }

    @Composable
    override fun ICanReleaseVideo() {
        ICanReleaseVideoScreen(viewModel = viewModel)
    }

    @Composable
    override fun INeedReleaseImage() {
        INeedReleaseImageScreen(viewModel = viewModel)
    }

    @Composable
    override fun INeedReleaseVideo() {
        INeedReleaseVideoScreen(viewModel = viewModel)
    }

    override fun setVideoFromIntent() {
        val cover = intent.getStringExtra("video_cover")
        val media = intent.getStringExtra("video_media")

        // Both extras must be present, so a startVideo call with a null cover stores no video info
        // at all. The pair is ordered cover first, media second.
        if (cover != null && media != null) {
            viewModel.setVideoInfo(cover to media)
        }
    }

    override fun setMediaList() {
        // A missing list leaves the view model's media items untouched.
        intent.getParcelableArrayListExtra<LocalMedia>("media_list")?.let {
            viewModel.setMediaItems(it)
        }
    }
}
