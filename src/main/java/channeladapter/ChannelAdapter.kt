/*
 * A channel-name grid adapter whose click listener receives the cell, the channel and its
 * position, plus a horizontal progress bar driven by a fraction. setData and
 * setOnChannelClickListener are aliases of setItems and setOnItemClickListener.
 */
package channeladapter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import utils.dp
import com.branetra.main.home.ChannelBean

/** 首页的频道格：每格一个频道名，点击交给监听（格子、频道、位置） */
class ChannelAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<ChannelBean>()
    private var listener: ((View, ChannelBean, Int) -> Unit)? = null

    fun setData(list: List<ChannelBean>) = setItems(list)

    fun setItems(list: List<ChannelBean>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnChannelClickListener(listener: (View, ChannelBean, Int) -> Unit) = setOnItemClickListener(listener)

    fun setOnItemClickListener(listener: (View, ChannelBean, Int) -> Unit) {
        this.listener = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(8.dp, 8.dp, 8.dp, 8.dp) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = items[position].name
        // The position is read from bindingAdapterPosition at click time, not captured at bind
        // time, so it stays correct after items shift.
        holder.itemView.setOnClickListener { listener?.invoke(it, items[holder.bindingAdapterPosition], holder.bindingAdapterPosition) }
    }
}

/** 横向滚动的进度条，0 到 1 */
class ScrollIndicator(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {
    fun setScrollProgress(value: Float) {
        // Scales the fraction by max. For example, 0.5 with ProgressBar's default max of 100 gives
        // 50.
        progress = (value * max).toInt()
    }
}
