/*
 * Shows one full-size image per page, loaded by coil from each media's mediaUrl. setImages
 * replaces the whole list and redraws.
 */
package mediaplayer

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.branetra.map.ContentMedia

/**
 * 图片预览的分页：每页一张图，按 mediaUrl 加载
 */
class ImagePreviewAdapter : RecyclerView.Adapter<ImagePreviewAdapter.Holder>() {

    private val images = ArrayList<ContentMedia>()

    fun setImages(list: List<ContentMedia>) {
        images.clear()
        images.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(ImageView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.FIT_CENTER
        // Every page carries the same transition name, so any page can act as the shared element
        // for that named transition.
        transitionName = "preview_image"
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.image.load(images[position].mediaUrl)
    }

    override fun getItemCount() = images.size

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)
}
