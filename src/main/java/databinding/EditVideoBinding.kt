/*
 * Inflates edit_video and binds a toolbar, the videoPlayLayout frame, an EffectButtonGroup and the
 * nextStep button, each found once by id in inflate.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.branetra.R
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.branetra.record.edit.EffectButtonGroup

/**
 * View binding of edit_video.
 */
class EditVideoBinding private constructor(
    private val rootView: View,
    val toolbar: Toolbar,
    val videoPlayLayout: FrameLayout,
    val effectGroup: EffectButtonGroup,
    val nextStep: Button
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): EditVideoBinding {
            val root = inflater.inflate(R.layout.edit_video, null, false)
            // The detached root is passed first, then the four children in constructor order.
            return EditVideoBinding(root, root.findViewById(R.id.toolbar), root.findViewById(R.id.videoPlayLayout), root.findViewById(R.id.effectGroup), root.findViewById(R.id.nextStep))
        }
    }
}
