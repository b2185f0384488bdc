/*
 * Inflates activity_mutual_assistance, whose root is cast to ScrollView, and binds the views
 * inside it. These are a map, a back button, a message button with the frameHasMessage frame, a
 * bottom sheet holding a toggle, a refreshable RecyclerView, and an input row with a send button.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.amap.api.maps.MapView
import com.branetra.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * View binding of activity_mutual_assistance.
 */
class ActivityMutualAssistanceBinding private constructor(
    private val rootView: ScrollView,
    val scrollView: ScrollView,
    val mapView: MapView,
    val container: LinearLayout,
    val btnBack: ImageView,
    val btnMessage: TextView,
    val frameHasMessage: FrameLayout,
    val bottomSheet: LinearLayout,
    val toggleSheetButton: ImageView,
    val refreshLayout: SmartRefreshLayout,
    val recyclerView: RecyclerView,
    val bottomContainer: LinearLayout,
    val inputEdit: EditText,
    val btnSend: TextView
) : ViewBinding {

    /**
     * Returns the ScrollView typed as View, as ViewBinding requires.
     */
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMutualAssistanceBinding {
            // The as-cast throws ClassCastException if the layout's root element is anything but a
            // ScrollView.
            val root = inflater.inflate(R.layout.activity_mutual_assistance, null, false) as ScrollView
            // root is passed twice, so rootView and scrollView are the same object and getRoot
            // returns that scroll view.
            return ActivityMutualAssistanceBinding(
                root, root, root.findViewById(R.id.mapView), root.findViewById(R.id.container),
                root.findViewById(R.id.btnBack), root.findViewById(R.id.btnMessage), root.findViewById(R.id.frameHasMessage),
                root.findViewById(R.id.bottomSheet), root.findViewById(R.id.toggleSheetButton),
                root.findViewById(R.id.refreshLayout), root.findViewById(R.id.recyclerView),
                root.findViewById(R.id.bottomContainer), root.findViewById(R.id.inputEdit), root.findViewById(R.id.btnSend)
            )
        }
    }
}
