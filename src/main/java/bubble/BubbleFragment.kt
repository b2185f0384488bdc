/*
 * Lists three bubble styles with none preselected. A tap adds an effect string made of "bubble:",
 * the style name, "@" and the current PlaybackController.position.
 */
package bubble

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.branetra.record.effect.effectOptions
import videoedit.EffectManager

/** 文字: adds a text bubble at the playback position */
class BubbleFragment : Fragment() {
    companion object {
        val BUBBLES = listOf("气泡", "对话框", "标签")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        effectOptions(requireContext(), BUBBLES, -1) {
            // For example, index 1 produces a string starting with "bubble:对话框@".
            EffectManager.getInstance().add("bubble:" + BUBBLES[it] + "@" + preview.PlaybackController.position)
        }
}
