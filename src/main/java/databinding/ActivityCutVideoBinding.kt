/*
 * Inflates activity_cut_video and keeps typed references to its root and five child views. Each
 * child is looked up by id once inside inflate. The private constructor makes inflate the only way
 * to build one, and no field changes afterwards.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.branetra.R
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import editstate.VideoCutLayout

/**
 * View binding of activity_cut_video.
 */
class ActivityCutVideoBinding private constructor(
    private val rootView: View,
    val toolbar: Toolbar,
    val videoPlayLayout: FrameLayout,
    val durationText: TextView,
    val cutView: VideoCutLayout,
    val saveButton: Button
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityCutVideoBinding {
            val root = inflater.inflate(R.layout.activity_cut_video, null, false)
            // The ids are passed positionally in the constructor's order, so a new view must be
            // added at the same place in both lists.
            return ActivityCutVideoBinding(root, root.findViewById(R.id.toolbar), root.findViewById(R.id.videoPlayLayout), root.findViewById(R.id.durationText), root.findViewById(R.id.cutView), root.findViewById(R.id.saveButton))
        }
    }
}
