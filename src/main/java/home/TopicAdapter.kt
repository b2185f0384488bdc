/*
 * RecyclerView adapter over a fixed list of topics; each card is a TextView built in code, and its
 * click is passed to the single listener set through setOnTopicClick.
 */
package home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import utils.dp
import com.branetra.main.home.TopicBean

/**
 * 最新随意秀的话题卡片：#话题名与内容数，点击交给 setOnTopicClick（位置、话题、卡片）
 */
class TopicAdapter(private val topics: List<TopicBean>) : RecyclerView.Adapter<TopicAdapter.Holder>() {

    /**
     * Null until setOnTopicClick is called; taps before then do nothing.
     */
    private var listener: ((Int, TopicBean, View) -> Unit)? = null

    fun setOnTopicClick(listener: (Int, TopicBean, View) -> Unit) {
        this.listener = listener
    }

    override fun getItemCount() = topics.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        // Every card is a fixed 240 by 90 dp.
        layoutParams = RecyclerView.LayoutParams(240.dp, 90.dp)
        // The literal is too large for an Int, so it is a Long; toInt keeps the same 32 bits as
        // the color.
        setBackgroundColor(0xFFF2F2F2.toInt())
        setPadding(12.dp, 12.dp, 12.dp, 12.dp)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val topic = topics[position]
        (holder.itemView as TextView).text = "#${topic.name}\n${topic.contentNum ?: 0}条内容"
        // The position is read when the card is tapped, so it stays correct after items move; the
        // topic itself is the one captured when the card was bound.
        holder.itemView.setOnClickListener { listener?.invoke(holder.bindingAdapterPosition, topic, it) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
