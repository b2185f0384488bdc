package timeeffect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.branetra.record.effect.effectOptions
import preview.PlaybackController

/** The time effect chosen in the editor: its index in TimeFragment.EFFECTS (-1 none) and where it starts */
object RecordState {
    private var sessionId = -1
    private var startTime = 0L

    fun sessionId() = sessionId

    fun startTime() = startTime

    fun set(id: Int, start: Long) {
        sessionId = id
        startTime = start
    }

    fun clear() {
        sessionId = -1
        startTime = 0
    }
}

/** 速度: 无, or a time effect from the playback position */
class TimeFragment : Fragment() {
    companion object {
        val EFFECTS = listOf("倒放", "反复", "慢动作")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        effectOptions(requireContext(), listOf("无") + EFFECTS, RecordState.sessionId() + 1) { index ->
            if (index == 0) RecordState.clear() else RecordState.set(index - 1, PlaybackController.position)
        }
}
