/*
 * Builds a thumbnail strip sized to the edited video's duration and turns horizontal scrolling of
 * that strip into a time in milliseconds. initTimeline has to be called once the view exists. It
 * fills the strip from VideoEditManager, then attaches a scroll listener. While the list moves,
 * that listener reports times to a TimelineController. When the list comes to rest, it reports a
 * seek.
 */
package com.branetra.record.ugckit.module.effect

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.branetra.record.ugckit.component.timeline.TimelineController
import com.branetra.record.ugckit.component.timeline.VideoProgressView
import videoedit.VideoEditManager

/**
 * The effect screens' timeline: the edited video's thumbnails; scrolling them tells the activity
 * (a TimelineController.TimelineListener) the time under the middle.
 */
class TimeLineView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * The progress view is created and added as this layout's child during construction, so it
     * exists before initTimeline runs.
     */
    val videoProgressView = VideoProgressView(context).also { addView(it) }
    var fragmentType: String = ""
        private set

    fun setFragmentType(type: String) {
        fragmentType = type
    }

    fun initTimeline() {
        val duration = VideoEditManager.getDuration()
        videoProgressView.setThumbnails(duration.toInt(), VideoEditManager.thumbnails())
        // If the hosting context does not implement TimelineListener, the thumbnails still show
        // but no scroll or seek is ever reported.
        val listener = context as? TimelineController.TimelineListener ?: return
        val controller = TimelineController(listener)
        // This is the milliseconds per pixel of strip, worked out again on each call from the
        // current thumbnail width and count. For example, 10000 ms over 10 thumbnails of 100 px
        // gives 10 ms per pixel. The maxOf guards keep the divisor at least 1 while widths are
        // still zero.
        val perPixel = { duration / maxOf(1f, videoProgressView.getSingleThumbnailWidth() * maxOf(1, videoProgressView.getThumbnailCount())) }
        var offset = 0
        videoProgressView.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The offset adds up every dx since the listener was attached. At 10 ms per pixel,
                // a total offset of 250 px reports 2500 ms.
                offset += dx
                controller.scroll((offset * perPixel()).toLong())
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // A seek is reported only when scrolling settles to idle, using the same
                // offset-to-time conversion as the scroll callback.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) controller.seek((offset * perPixel()).toLong())
            }
        })
    }
}
