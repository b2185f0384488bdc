/*
 * Paged adapter that builds each cell in code, with a full-width cover image above a title. It
 * binds a Muster's cover URL and title into the cell and forwards taps to the listener given to
 * setOnItemClick. Items arrive as PagingData, and Diff decides which cells need rebinding.
 */
package muster

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import utils.dp
import coil.load
import com.branetra.map.Muster

/**
 * 合集（小课）的网格：封面与标题，点击交给 setOnItemClick
 */
class MusterAdapter : PagingDataAdapter<Muster, MusterAdapter.Holder>(Diff) {

    /**
     * The listener is read at tap time, so one set after binding still applies. While it is null,
     * taps do nothing.
     */
    private var listener: ((Muster) -> Unit)? = null

    fun setOnItemClick(listener: (Muster) -> Unit) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }
        val cover = ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val title = TextView(parent.context).apply { maxLines = 2 }
        layout.addView(cover, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120.dp))
        layout.addView(title)
        return Holder(layout, cover, title)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // getItem returns null for a placeholder that has not loaded yet. The holder then keeps
        // whatever it showed before.
        val item = getItem(position) ?: return
        holder.cover.load(item.coverUrl)
        holder.title.text = item.title
        holder.itemView.setOnClickListener { listener?.invoke(item) }
    }

    class Holder(view: LinearLayout, val cover: ImageView, val title: TextView) : RecyclerView.ViewHolder(view)

    private object Diff : DiffUtil.ItemCallback<Muster>() {
        override fun areItemsTheSame(oldItem: Muster, newItem: Muster) = oldItem.id == newItem.id
        /**
         * Compares identity, not fields. A freshly delivered instance with the same id counts as
         * changed and is rebound.
         */
        override fun areContentsTheSame(oldItem: Muster, newItem: Muster) = oldItem === newItem
    }
}
