/*
 * Shows a fixed list of musters, passed in at construction, as 240×100 grey cards that show only
 * the title. There is no way to replace the list. Clicks go to the single listener set through
 * setOnItemClickListener, which replaces any earlier one.
 */
package topics

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import utils.dp
import com.branetra.map.Muster

/**
 * 话题页的合集卡片：标题，点击交给 setOnItemClickListener（位置、合集、卡片）
 */
class StackTopicAdapter(private val musters: List<Muster>) : RecyclerView.Adapter<StackTopicAdapter.Holder>() {

    /**
     * Null until a listener is set, so earlier clicks are ignored.
     */
    private var listener: ((Int, Muster, View) -> Unit)? = null

    fun setOnItemClickListener(listener: (Int, Muster, View) -> Unit) {
        this.listener = listener
    }

    override fun getItemCount() = musters.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(240.dp, 100.dp)
        setBackgroundColor(0xFFF2F2F2.toInt())
        setPadding(12.dp, 12.dp, 12.dp, 12.dp)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val muster = musters[position]
        (holder.itemView as TextView).text = muster.title
        // The muster is the one captured when the card was bound, but the position is read at
        // click time.
        holder.itemView.setOnClickListener { listener?.invoke(holder.bindingAdapterPosition, muster, it) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
