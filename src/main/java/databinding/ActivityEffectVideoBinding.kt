/*
 * Inflates activity_effect_video and holds its root plus five children found by id right after
 * inflation. timelineView and effectPanel share the TimeLineView type but come from two different
 * ids, so they are separate views.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.branetra.R
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.branetra.record.ugckit.module.effect.TimeLineView

/**
 * View binding of activity_effect_video.
 */
class ActivityEffectVideoBinding private constructor(
    private val rootView: View,
    val toolbar: Toolbar,
    val videoPlayLayout: FrameLayout,
    val timelineView: TimeLineView,
    val effectPanel: TimeLineView,
    val btnDone: Button
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityEffectVideoBinding {
            // With a null parent and attachToRoot false the root has no parent, so the caller has
            // to put getRoot() on screen itself.
            val root = inflater.inflate(R.layout.activity_effect_video, null, false)
            return ActivityEffectVideoBinding(root, root.findViewById(R.id.toolbar), root.findViewById(R.id.videoPlayLayout), root.findViewById(R.id.timelineView), root.findViewById(R.id.effectPanel), root.findViewById(R.id.btnDone))
        }
    }
}
