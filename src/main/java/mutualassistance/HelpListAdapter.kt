/*
 * Shows HelpBean messages with one item_help row each. setData swaps in a whole new list and
 * redraws every row, with no per-item diffing.
 */
package mutualassistance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branetra.R
import com.branetra.map.HelpBean

/** 求助消息列表：发送人、内容、时间 */
class HelpListAdapter : RecyclerView.Adapter<HelpListAdapter.Holder>() {

    /**
     * The list is replaced, never changed in place. It starts empty, so no rows show until setData
     * is called.
     */
    private var data: List<HelpBean> = emptyList()

    fun setData(list: List<HelpBean>) {
        data = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_help, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val help = data[position]
        // A missing user or nickname leaves the name view empty.
        holder.name.text = help.user?.nickname
        // HelpBean 的 title 是消息内容，description 是发送时间（见 HelpBeanJsonAdapter）
        holder.content.text = help.title
        holder.time.text = help.description
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)
        val content: TextView = view.findViewById(R.id.tv_content)
        val time: TextView = view.findViewById(R.id.tv_time)
    }
}
