/*
 * Shows subscribed channels as plain TextViews built in code, one per ChannelBean. setItems
 * replaces the whole list and redraws it all. A tap opens ShowChannelActivity for the item at the
 * row's current adapter position.
 */
package subscriptionlist

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import utils.dp
import com.branetra.main.home.ChannelBean
import com.branetra.search.show.channel.ShowChannelActivity

/**
 * 订阅的频道：每行一个频道名，点开频道页
 */
class SubscriptionAdapter : RecyclerView.Adapter<SubscriptionAdapter.Holder>() {
    /**
     * The adapter's own copy of the list. Changing the caller's list afterwards has no effect
     * until setItems is called again.
     */
    private val items = mutableListOf<ChannelBean>()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setItems(list: List<ChannelBean>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * The view is built in code: full width, wrap-content height, and 16/12 padding converted by
     * dp.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(dp(16), dp(12), dp(16), dp(12))
        textSize = 15f
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = items[position].name
        // The position is read when the row is tapped, not captured at bind time, so the click
        // opens whichever channel the row shows by then.
        holder.text.setOnClickListener { ShowChannelActivity.start(it.context, items[holder.bindingAdapterPosition]) }
    }

    override fun getItemCount() = items.size
}
