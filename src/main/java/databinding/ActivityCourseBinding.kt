/*
 * Binding for activity_course that inflates the layout without a parent and looks up the toolbar,
 * tab indicator and pager once, inside inflate.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.branetra.R
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * View binding of activity_course.
 */
class ActivityCourseBinding private constructor(
    private val rootView: View,
    val toolbar: Toolbar,
    val courseTab: MagicIndicator,
    val viewpager2: ViewPager2
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityCourseBinding {
            // Inflated with a null parent and attachToRoot false, so the caller attaches the root
            // itself.
            val root = inflater.inflate(R.layout.activity_course, null, false)
            return ActivityCourseBinding(
                root, root.findViewById(R.id.toolbar), root.findViewById(R.id.courseTab), root.findViewById(R.id.viewpager2)
            )
        }
    }
}
