package feed

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.dp
import com.branetra.main.home.ChannelBean

/** 首页的频道格：每格一个频道名，点击交给监听（视图、频道、位置） */
class ChannelAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val channels = ArrayList<ChannelBean>()
    private var listener: ((View, ChannelBean, Int) -> Unit)? = null

    fun setData(list: List<ChannelBean>) {
        channels.clear()
        channels.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnChannelClickListener(listener: (View, ChannelBean, Int) -> Unit) {
        this.listener = listener
    }

    override fun getItemCount() = channels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(12.dp, 8.dp, 12.dp, 8.dp) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = channels[position].name
        holder.itemView.setOnClickListener { listener?.invoke(it, channels[position], position) }
    }
}
