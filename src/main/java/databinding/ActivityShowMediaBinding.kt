/*
 * Inflates activity_show_media and binds a toolbar, one ViewPager2, an imageMore icon and an
 * ActivityEnterButton. pager and pagePlayer are only getters over viewPager, so all three names
 * reach the same widget.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.branetra.R
import com.branetra.quiz.widget.ActivityEnterButton

/**
 * View binding of activity_show_media. The players name the one pager viewPager, pager or pagePlayer.
 */
class ActivityShowMediaBinding private constructor(
    private val rootView: View,
    val toolbar: Toolbar,
    val viewPager: ViewPager2,
    val imageMore: ImageView,
    val enterButton: ActivityEnterButton
) : ViewBinding {

    /**
     * Returns the same instance as viewPager on every read, and nothing is looked up again.
     */
    val pager: ViewPager2 get() = viewPager

    val pagePlayer: ViewPager2 get() = viewPager

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityShowMediaBinding {
            val root = inflater.inflate(R.layout.activity_show_media, null, false)
            // Only four ids are looked up, because the two aliases need no id of their own.
            return ActivityShowMediaBinding(root, root.findViewById(R.id.toolbar), root.findViewById(R.id.viewPager),
                root.findViewById(R.id.imageMore), root.findViewById(R.id.enterButton))
        }
    }
}
