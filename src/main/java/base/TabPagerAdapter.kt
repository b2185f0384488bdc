/*
 * Shows an author's content split by type. TabPagerAdapter creates one UserContentFragment per tab
 * and passes the tab's contentType as the "content_type" argument. Each fragment watches the
 * activity-scoped UserInfoViewModel for the author id, fetches that author's content of its type
 * on the IO dispatcher, and rebuilds a plain text list from the result.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import utils.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import network.contentPage
import userprofile.TabType
import logger.AppLogger
import mediafeed.UserInfoViewModel

/**
 * 作者页的分类页：每个分类一页，列出作者该类的内容
 */
class TabPagerAdapter(fragment: Fragment, private val tabs: List<TabType>) : FragmentStateAdapter(fragment) {

    override fun getItemCount() = tabs.size

    override fun createFragment(position: Int) = UserContentFragment().apply {
        // The type travels in arguments, so it is available again when the fragment is recreated.
        arguments = Bundle().apply { putInt("content_type", tabs[position].contentType) }
    }
}

/**
 * 作者某类的内容（/center/otherUserContent），作者来自 UserInfoViewModel
 */
class UserContentFragment : Fragment() {

    private val infoViewModel by activityViewModels<UserInfoViewModel>()
    private lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        return ScrollView(requireContext()).apply { addView(list) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val type = requireArguments().getInt("content_type")
        viewLifecycleOwner.lifecycleScope.launch {
            // An id of 0 is skipped, so nothing loads until a real id is set. collectLatest
            // cancels an unfinished load when a new id arrives.
            infoViewModel.userId.filterNot { it == 0L }.collectLatest { userId ->
                val text = try {
                    val contents = withContext(Dispatchers.IO) {
                        // The server receives the type plus one, so content_type 0 is sent as 1.
                        ApiClient.service.contentPage("/center/otherUserContent", mapOf("id" to userId, "type" to type + 1)).contents
                    }
                    // An empty result shows the single row "暂无内容". A null details value shows as
                    // an empty row.
                    if (contents.isEmpty()) listOf("暂无内容") else contents.map { it.details.orEmpty() }
                } catch (e: Exception) {
                    AppLogger.log("user contents failed", e)
                    listOf("加载失败")
                }
                // Old rows are removed first, so each result, including the failure row, replaces
                // the list instead of appending to it.
                list.removeAllViews()
                text.forEach { list.addView(TextView(requireContext()).apply { this.text = it; setPadding(12.dp, 8.dp, 12.dp, 8.dp) }) }
            }
        }
    }
}
