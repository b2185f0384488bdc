/*
 * Fragment that loads one list of service content and renders it as rows; tapping a row hands the
 * whole list to the player. The "newest" argument picks a single load from /service/newest, or
 * near mode, which loads from /service/near and reloads on every location the activity-scoped
 * LocationViewModel emits. Each load replaces the Job in loading and cancels the one before it, so
 * only the latest request fills the column.
 */
package feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import utils.showToast
import com.branetra.map.ContentBean
import com.branetra.media.ican.ICanMediaActivity
import geo.LocationViewModel
import geo.Place
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import coursehome.column
import coursehome.rows
import network.ApiClient
import network.contentPage
import logger.AppLogger

/**
 * 我能首页的一页：附近的我能（/service/near，近的在前，定位到后按当前位置重排）或最新发布的（/service/newest），
 * 第一页十条；点一条打开播放页，从这一条播起，播放页接着取第二页。
 */
class ChannelPage : Fragment() {

    companion object {
        /**
         * Build the page through create, since onCreateView calls requireArguments, which throws
         * when no arguments were set.
         */
        fun create(newest: Boolean) = ChannelPage().apply { arguments = bundleOf("newest" to newest) }
    }

    /**
     * Scoped to the host activity, so a location already fetched there is seen here at once.
     */
    private val locationViewModel: LocationViewModel by activityViewModels()
    private var loading: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val (root, column) = column()
        if (requireArguments().getBoolean("newest")) load(column, "newest", null)
        else {
            // Loads without coordinates only if no location is known yet; when one is, observe
            // delivers it right away and that single load is enough.
            if (locationViewModel.location.value == null) load(column, "near", null)
            // Each new location triggers another load with coordinates, cancelling any load still
            // in flight.
            locationViewModel.location.observe(viewLifecycleOwner) { load(column, "near", it) }
        }
        return root
    }

    private fun load(column: LinearLayout, key: String, place: Place?) {
        // Type 3, first page of 10; open passes page_num 1 to match this page.
        val params = mutableMapOf<String, Any>("type" to 3, "pageNum" to 1, "pageSize" to 10)
        if (place != null) params += mapOf("latitude" to place.latitude, "longitude" to place.longitude)
        // 定位到后的重取取代还没回来的那次
        loading?.cancel()
        loading = viewLifecycleOwner.lifecycleScope.launch {
            val list = try {
                withContext(Dispatchers.IO) { ApiClient.service.contentPage("/service/$key", params).contents }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.log("$key failed", e)
                showToast("网络异常，请稍后重试")
                return@launch
            }
            // Each row carries a click lambda that captures its index in the same list later
            // handed to open.
            rows(column, list.mapIndexed { i, c -> row(c) to { open(key, list, i) } }, "暂无内容")
        }
    }

    private fun row(c: ContentBean) = "${c.details.orEmpty()}  ${c.price}塔币  @${c.user?.nickname.orEmpty()}"

    private fun open(key: String, list: List<ContentBean>, position: Int) {
        // The list goes into the bundle as an ArrayList, together with the tapped index.
        val bundle = bundleOf("content_list" to ArrayList(list), "current_position" to position, "page_num" to 1)
        // The key that loaded the list decides which player entry point opens.
        if (key == "newest") ICanMediaActivity.startNewest(context, bundle) else ICanMediaActivity.startNear(context, bundle)
    }
}
