/*
 * LoadStateAdapter whose footer is a single centered TextView built in code. Binding sets the text
 * and click handler from the load state, so only the error footer calls retry.
 */
package footer

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import utils.dp

/**
 * 分页列表的页脚：加载中，或加载失败（点击重试）
 */
open class FooterAdapter(private val retry: () -> Unit) : LoadStateAdapter<FooterAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState) = Holder(TextView(parent.context).apply {
        gravity = Gravity.CENTER
        setPadding(0, 12.dp, 0, 12.dp)
        // Full width and wrap height, so the text centers across the list.
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    })

    override fun onBindViewHolder(holder: Holder, loadState: LoadState) {
        val text = holder.itemView as TextView
        // LoadStateAdapter by default shows the footer only while loading or on error, so the else
        // branch in practice covers loading.
        if (loadState is LoadState.Error) {
            text.text = "加载失败，点击重试"
            text.setOnClickListener { retry() }
        } else {
            text.text = "加载中…"
            // Holders are reused, so the retry listener is cleared here; otherwise a reused
            // loading footer would still retry when tapped.
            text.setOnClickListener(null)
        }
    }

    class Holder(view: TextView) : RecyclerView.ViewHolder(view)
}
