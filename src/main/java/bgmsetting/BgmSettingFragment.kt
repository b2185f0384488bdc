/*
 * Offers background-music choices: "无", plus one option per volume in VOLUMES, but only when
 * RecordEngine.music is set. Each volume option is labelled with the file name after the last '/'.
 * A choice always writes BgmManager and EffectManager together.
 */
package bgmsetting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import editstate.BgmManager
import editstate.EffectManager
import com.branetra.record.effect.effectOptions
import recordengine.RecordEngine

/** 背景音乐: none, or the music recorded with, at a volume */
class BgmSettingFragment : Fragment() {
    companion object {
        val VOLUMES = listOf(30, 60, 100)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val music = RecordEngine.music
        val options = listOf("无") + if (music == null) emptyList() else VOLUMES.map { "${music.substringAfterLast('/')} 音量$it%" }
        // Highlights "无" when no music is set; otherwise no option is highlighted.
        val checked = if (BgmManager.instance().current() == null) 0 else -1
        return effectOptions(requireContext(), options, checked) { index ->
            if (index == 0) {
                BgmManager.instance().set(null)
                EffectManager.instance().set(null)
            } else {
                BgmManager.instance().set(music)
                // Options after "无" map to volumes at index - 1, so index 2 gives "volume:60".
                EffectManager.instance().set("volume:" + VOLUMES[index - 1])
            }
        }
    }
}
