/*
 * Offers a fixed list of pasters. Picking one adds a paster effect tagged with its name and the
 * current playback position.
 */
package paster

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.branetra.record.effect.effectOptions
import videoedit.EffectManager

/** 贴纸: adds a paster at the playback position */
class PasterFragment : Fragment() {
    companion object {
        val PASTERS = listOf("爱心", "星星", "墨镜", "皇冠")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        effectOptions(requireContext(), PASTERS, -1) {
            // The effect text is paster:name@position; for example, picking index 1 at position
            // 1500 gives paster:星星@1500.
            EffectManager.getInstance().add("paster:" + PASTERS[it] + "@" + preview.PlaybackController.position)
        }
}
