package com.branetra.record.ugckit.component.timeline

/** Follows the timeline's scrolling: the time under its middle */
class TimelineController(private val listener: TimelineListener) {

    interface TimelineListener {
        fun onTimelineScrolled(timeMs: Long)

        fun onTimelineSeeked(timeMs: Long)
    }

    /** The timeline stopped at timeMs */
    fun seek(timeMs: Long) = listener.onTimelineSeeked(timeMs)

    /** The timeline moves through timeMs */
    fun scroll(timeMs: Long) = listener.onTimelineScrolled(timeMs)
}
