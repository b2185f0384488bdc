package timeeffect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.branetra.record.effect.effectOptions
import preview.PlaybackController

/** The time effect chosen in the editor: its index in TimeFragment.EFFECTS (-1 none) and where it starts */
object TimeEffectState {
    private var effectIndex = -1
    private var startTime = 0L

    fun effectIndex() = effectIndex

    fun startTime() = startTime

    fun set(id: Int, start: Long) {
        effectIndex = id
        startTime = start
    }

    fun clear() {
        effectIndex = -1
        startTime = 0
    }
}

/** 速度: 无, or a time effect from the playback position */
class TimeFragment : Fragment() {
    companion object {
        val EFFECTS = listOf("倒放", "反复", "慢动作")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        effectOptions(requireContext(), listOf("无") + EFFECTS, TimeEffectState.effectIndex() + 1) { index ->
            if (index == 0) TimeEffectState.clear() else TimeEffectState.set(index - 1, PlaybackController.position)
        }
}
