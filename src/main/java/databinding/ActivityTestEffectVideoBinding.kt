/*
 * Inflates activity_test_effect_video and keeps only its root. No child view is bound, so callers
 * reach children through getRoot.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.branetra.R

/**
 * View binding of activity_test_effect_video.
 */
class ActivityTestEffectVideoBinding private constructor(
    private val rootView: View,

) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityTestEffectVideoBinding {
            val root = inflater.inflate(R.layout.activity_test_effect_video, null, false)
            // The trailing comma is legal Kotlin, and only the root is passed.
            return ActivityTestEffectVideoBinding(root, )
        }
    }
}
