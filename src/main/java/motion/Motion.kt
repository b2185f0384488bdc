/*
 * Defines the selectable motion effects and a process-wide record of the ones applied.
 * MotionFragment hands effectOptions every effect name plus one final option. Picking an effect
 * appends its name to MotionEffectState, and picking the final option removes the most recent
 * name. Because MotionEffectState is a singleton object, its list outlives the fragment until
 * clear() is called.
 */
package motion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.branetra.R
import com.branetra.record.effect.effectOptions

/** A motion effect: its icon, the colour it marks the timeline with, its name */
class MotionBean(@DrawableRes val icon: Int, @ColorRes val colorRes: Int, val name: String)

/** The motion effects applied in the editor, in order */
object MotionEffectState {
    /**
     * Names are kept in the order they were applied, and the same name may appear several times.
     */
    private val items = ArrayList<String>()

    /**
     * Returns the backing list itself rather than a copy, so the fragment can cast it back to
     * remove entries.
     */
    fun items(): List<String> = items

    fun add(name: String) {
        items.add(name)
    }

    fun clear() = items.clear()
}

/** 特效: adds a motion effect; the last line undoes the last one */
class MotionFragment : Fragment() {
    companion object {
        val MOTIONS = listOf(
            MotionBean(R.drawable.motion_effect, R.color.record_button, "动感光波"),
            MotionBean(R.drawable.motion_effect, R.color.record_button, "暗黑幻境"),
            MotionBean(R.drawable.motion_effect, R.color.record_button, "灵魂出窍"),
            MotionBean(R.drawable.motion_effect, R.color.record_button, "画面分裂"),
            MotionBean(R.drawable.motion_effect, R.color.record_button, "百叶窗"),
            MotionBean(R.drawable.motion_effect, R.color.record_button, "鬼影"),
            MotionBean(R.drawable.motion_effect, R.color.record_button, "幻影"),
            MotionBean(R.drawable.motion_effect, R.color.record_button, "闪电"),
        )
    }

    /**
     * An index below MOTIONS.size applies that motion. Index MOTIONS.size, which is 8 here, is the
     * appended final option: it drops the last applied name and does nothing when none are
     * applied.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        effectOptions(requireContext(), MOTIONS.map { it.name } + "撤销", -1) { index ->
            if (index < MOTIONS.size) MotionEffectState.add(MOTIONS[index].name)
            else if (MotionEffectState.items().isNotEmpty()) (MotionEffectState.items() as ArrayList).removeAt(MotionEffectState.items().lastIndex)
        }
}
