/*
 * Inflates activity_image_preview and exposes its root, toolbar and ViewPager2, each looked up
 * once by id inside inflate.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.branetra.R

/**
 * View binding of activity_image_preview.
 */
class ActivityImagePreviewBinding private constructor(
    private val rootView: View,
    val toolbar: Toolbar,
    val viewPager: ViewPager2
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityImagePreviewBinding {
            // Nothing is attached here, so the caller has to place getRoot() itself.
            val root = inflater.inflate(R.layout.activity_image_preview, null, false)
            return ActivityImagePreviewBinding(root, root.findViewById(R.id.toolbar), root.findViewById(R.id.viewPager))
        }
    }
}
