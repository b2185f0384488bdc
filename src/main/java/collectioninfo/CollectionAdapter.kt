/*
 * A paging adapter that builds each cell in code: a vertical LinearLayout holding a cover image of
 * fixed height above a text of at most two lines. Binding loads the cover with Coil, sets the text
 * and sends clicks to the registered listener with the current position. Diff treats items with
 * the same id as the same row, but counts their contents as equal only when they are the same
 * object, so a reloaded item with the same id is bound again.
 */
package collectioninfo

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import utils.dp
import coil.load
import com.branetra.map.ContentBean

/**
 * 合集内容的网格：封面与描述，点击交给 setOnItemClickListener（位置、内容）
 */
open class CollectionAdapter : PagingDataAdapter<ContentBean, CollectionAdapter.Holder>(Diff) {

    /**
     * Stays null until setOnItemClickListener is called. Clicks made before that do nothing.
     */
    private var listener: ((Int, ContentBean) -> Unit)? = null

    fun setOnItemClickListener(listener: (Int, ContentBean) -> Unit) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }
        val cover = ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val details = TextView(parent.context).apply { maxLines = 2 }
        // The cover gets a fixed height whatever the image's size, and CENTER_CROP fills that box.
        layout.addView(cover, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 160.dp))
        layout.addView(details)
        return Holder(layout, cover, details)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A null item, such as a paging placeholder, is not bound.
        val item = getItem(position) ?: return
        holder.cover.load(item.coverUrl)
        holder.details.text = item.details.orEmpty()
        // The position is read when the click happens, not when the row is bound, so it follows
        // rows that have moved since.
        holder.itemView.setOnClickListener { listener?.invoke(holder.bindingAdapterPosition, item) }
    }

    class Holder(view: LinearLayout, val cover: ImageView, val details: TextView) : RecyclerView.ViewHolder(view)

    private object Diff : DiffUtil.ItemCallback<ContentBean>() {
        override fun areItemsTheSame(oldItem: ContentBean, newItem: ContentBean) = oldItem.id == newItem.id
        /**
         * Identity comparison means every new ContentBean instance counts as changed, even when
         * its fields are equal.
         */
        override fun areContentsTheSame(oldItem: ContentBean, newItem: ContentBean) = oldItem === newItem
    }
}
