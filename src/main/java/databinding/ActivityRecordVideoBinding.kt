/*
 * Inflates activity_record_video and binds cloudVideoView, a touchArea view, the tvScale text and
 * the RecordController, each found by id once.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.branetra.R
import android.widget.TextView
import com.branetra.record.record.RecordController

/**
 * View binding of activity_record_video.
 */
class ActivityRecordVideoBinding private constructor(
    private val rootView: View,
    val cloudVideoView: View,
    val touchArea: View,
    val tvScale: TextView,
    val recordController: RecordController
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityRecordVideoBinding {
            // The root is inflated detached, so the caller must place getRoot() on screen before
            // these views are shown.
            val root = inflater.inflate(R.layout.activity_record_video, null, false)
            return ActivityRecordVideoBinding(root, root.findViewById(R.id.cloudVideoView), root.findViewById(R.id.touchArea), root.findViewById(R.id.tvScale), root.findViewById(R.id.recordController))
        }
    }
}
