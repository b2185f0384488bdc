/*
 * Inflates activity_show_media_and_info and binds a ViewPager, an empty-state LinearLayout with
 * retry and record texts, and a toolbar.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.branetra.R

/**
 * View binding of activity_show_media_and_info.
 */
class ActivityShowMediaAndInfoBinding private constructor(
    private val rootView: View,
    val viewPager: ViewPager,
    val linearEmpty: LinearLayout,
    val retry: TextView,
    val record: TextView,
    val toolbar: Toolbar
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityShowMediaAndInfoBinding {
            val root = inflater.inflate(R.layout.activity_show_media_and_info, null, false)
            // Here the toolbar comes last, matching its place in the constructor, so the ids must
            // follow that order.
            return ActivityShowMediaAndInfoBinding(root, root.findViewById(R.id.viewPager), root.findViewById(R.id.linearEmpty),
                root.findViewById(R.id.retry), root.findViewById(R.id.record), root.findViewById(R.id.toolbar))
        }
    }
}
