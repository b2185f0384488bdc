/*
 * Shows the timeline thumbnails set through updateThumbnails, with one spacer item added before
 * them and one after.
 */
package adapter

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import utils.DimenUtils

/**
 * The timeline's thumbnails, 50dp wide each, between two empty ends (half a screen each) so that the
 * first and last frames can reach the middle.
 */
class ThumbnailAdapter : RecyclerView.Adapter<ThumbnailAdapter.Holder>() {
    private val thumbnails = ArrayList<Bitmap>()
    private var duration = 0

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    fun updateThumbnails(duration: Int, list: List<Bitmap>) {
        this.duration = duration
        thumbnails.clear()
        thumbnails.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * The two extra items are the spacers: three thumbnails give five items, and positions 1 to 3
     * show thumbnails 0 to 2.
     */
    override fun getItemCount() = thumbnails.size + 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // View type 0 marks a spacer, whose width is taken from the parent's width at the moment
        // the holder is created.
        val width = if (viewType == 0) parent.width / 2 else DimenUtils.dp(50)
        return Holder(ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        })
    }

    override fun getItemViewType(position: Int) = if (position == 0 || position == itemCount - 1) 0 else 1

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Spacers are given a null bitmap so they stay blank.
        holder.image.setImageBitmap(if (getItemViewType(position) == 0) null else thumbnails[position - 1])
    }
}
