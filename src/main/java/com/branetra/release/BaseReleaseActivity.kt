/*
 * Picks a release screen from the integer release_type extra of the launching intent. Each known
 * type shows one abstract composable screen and then loads either a media list or a video from the
 * intent through a subclass hook. Subclasses supply all seven screens and both loaders.
 */
package com.branetra.release

import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.branetra.base.BaseComposeActivity

abstract class BaseReleaseActivity : BaseComposeActivity() {
    @Composable
    abstract fun ShowReleaseVideo()

    @Composable
    abstract fun ShowReleaseImage()

    @Composable
    abstract fun CourseReleaseVideo()

    @Composable
    abstract fun ICanReleaseImage()

    @Composable
    abstract fun ICanReleaseVideo()

    @Composable
    abstract fun INeedReleaseImage()

    @Composable
    abstract fun INeedReleaseVideo()
    abstract fun setVideoFromIntent()
    abstract fun setMediaList()

    @Composable
    override fun ComposeScreen() {
        setContent {
            // A missing extra reads as 0, and 0, like any value outside 1 to 7, shows nothing.
            // Types 3, 5 and 7 are image screens paired with setMediaList, while 1, 2, 4 and 6 are
            // video screens paired with setVideoFromIntent. Both loaders are called inside the
            // content lambda, so they run whenever that lambda runs.
            when (intent.getIntExtra("release_type", 0)) {
                3 -> {
                    ShowReleaseImage()

                    setMediaList()
                }

                2 -> {
                    ShowReleaseVideo()

                    setVideoFromIntent()
                }

                1 -> {
                    CourseReleaseVideo()

                    setVideoFromIntent()
                }

                5 -> {
                    ICanReleaseImage()

                    setMediaList()
                }

                4 -> {
                    ICanReleaseVideo()

                    setVideoFromIntent()
                }

                7 -> {
                    INeedReleaseImage()

                    setMediaList()
                }

                6 -> {
                    INeedReleaseVideo()
                    setVideoFromIntent()
                }

                else -> {}
            }
        }
    }
}
