/*
 * Inflates activity_video_show and binds its toolbar and a media3 PlayerView by id, returning the
 * detached root through getRoot.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.media3.ui.PlayerView
import androidx.viewbinding.ViewBinding
import com.branetra.R

/**
 * View binding of activity_video_show.
 */
class ActivityVideoShowBinding private constructor(
    private val rootView: View,
    val toolbar: Toolbar,
    val playerView: PlayerView
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityVideoShowBinding {
            val root = inflater.inflate(R.layout.activity_video_show, null, false)
            // This binding sets no player on playerView, so attaching one is left to the caller.
            return ActivityVideoShowBinding(
                root, root.findViewById(R.id.toolbar), root.findViewById(R.id.playerView)
            )
        }
    }
}
