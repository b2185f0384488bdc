/*
 * Inflates show_collection_details and binds twelve views found by id in inflate. They are an app
 * bar with collapsing toolbar, a header with cover and head images, name, like, collect and
 * details texts, a toolbar with a title, and a RecyclerView.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.branetra.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * View binding of show_collection_details.
 */
class ShowCollectionDetailsBinding private constructor(
    private val rootView: View,
    val appBarLayout: AppBarLayout,
    val collapsingToolbar: CollapsingToolbarLayout,
    val headerLayout: View,
    val imageCover: ImageView,
    val imageHead: ImageView,
    val nameView: TextView,
    val likeButton: TextView,
    val collectButton: TextView,
    val detailsView: TextView,
    val toolbar: Toolbar,
    val titleView: TextView,
    val recyclerView: RecyclerView
) : ViewBinding {

    /**
     * Returns the layout's top view, not the app bar.
     */
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ShowCollectionDetailsBinding {
            val root = inflater.inflate(R.layout.show_collection_details, null, false)
            // Twelve positional lookups must match the constructor order. likeButton and
            // collectButton are adjacent TextViews, so swapping their ids would compile and bind
            // the wrong views.
            return ShowCollectionDetailsBinding(root, root.findViewById(R.id.appBarLayout), root.findViewById(R.id.collapsingToolbar),
                root.findViewById(R.id.headerLayout), root.findViewById(R.id.imageCover), root.findViewById(R.id.imageHead),
                root.findViewById(R.id.nameView), root.findViewById(R.id.likeButton), root.findViewById(R.id.collectButton),
                root.findViewById(R.id.detailsView), root.findViewById(R.id.toolbar), root.findViewById(R.id.titleView),
                root.findViewById(R.id.recyclerView))
        }
    }
}
