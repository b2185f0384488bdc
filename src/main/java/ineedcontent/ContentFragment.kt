/*
 * Fragment that shows type-4 content as plain TextViews in a ScrollView. In newest mode it loads
 * once; in near mode it collects the activity's location and reloads each time, with or without
 * coordinates. Each load shows a placeholder, cancels the previous Job and fetches the first page
 * on IO; show then rebuilds the list. Tapping a row builds a media page from the loaded list and
 * opens INeedMediaActivity.
 */
package ineedcontent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import city.LocationViewModel
import utils.dp
import com.branetra.map.ContentBean
import com.branetra.media.ineed.INeedMediaActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.buildMediaPage
import network.ApiClient
import network.contentPage
import logger.AppLogger

/**
 * 我需首页的一个列表：附近的（/service/near，按与当前位置的距离）或最新发布的（/service/newest），第一页十条。
 * 点一条打开我需播放页，从那一条播起，往后翻页接着取同一列表。
 */
class ContentFragment : Fragment() {

    /**
     * Shared with the host activity; its location emits nullable values that this fragment
     * collects.
     */
    private val locationViewModel by activityViewModels<LocationViewModel>()
    /**
     * Set in onCreateView; show must not run before then.
     */
    private lateinit var list: LinearLayout
    private var loading: Job? = null

    companion object {
        fun newInstance(newest: Boolean) = ContentFragment().apply { arguments = bundleOf("newest" to newest) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        return ScrollView(requireContext()).apply { addView(list) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val newest = requireArguments().getBoolean("newest")
        // In near mode the collection runs in the view's lifecycle scope, so it stops when the
        // view is destroyed and reloads only while the view exists.
        if (newest) load("newest", emptyMap())
        else viewLifecycleOwner.lifecycleScope.launch {
            // 定位到之前按没有位置取，定位到后按距离重取
            locationViewModel.location.collect { load("near", it?.let { l -> mapOf("latitude" to l.latitude, "longitude" to l.longitude) }.orEmpty()) }
        }
    }

    /**
     * place is either empty or holds latitude and longitude; it is merged into the request
     * parameters.
     */
    private fun load(key: String, place: Map<String, Any>) {
        // The placeholder replaces whatever list was shown, including a previous result.
        show(listOf("加载中…"))
        // 定位到后的重取取代还没回来的那次
        loading?.cancel()
        loading = viewLifecycleOwner.lifecycleScope.launch {
            val contents = try {
                withContext(Dispatchers.IO) {
                    // For example, {latitude, longitude} plus type 4, pageNum 1 and pageSize 10;
                    // without a location only the last three are sent.
                    ApiClient.service.contentPage("/service/$key", place + mapOf("type" to 4, "pageNum" to 1, "pageSize" to 10)).contents
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.log("$key contents failed", e)
                // show returns Unit, so this both shows the failure text and ends the coroutine.
                return@launch show(listOf("加载失败"))
            }
            if (contents.isEmpty()) return@launch show(listOf("暂无内容"))
            // Price 15 with details "Sofa" gives "Sofa  ¥15"; a null, zero or negative price adds
            // nothing.
            show(contents.map { it.details.orEmpty() + (it.price?.takeIf { p -> p > 0 }?.let { p -> "  ¥$p" } ?: "") }) { position ->
                val page = buildMediaPage(position, 1, ArrayList<ContentBean>(contents))
                if (key == "near") INeedMediaActivity.launchNear(context, page) else INeedMediaActivity.launchNewest(context, page)
            }
        }
    }

    /**
     * Replaces every row; placeholders pass no onClick and so are not clickable.
     */
    private fun show(texts: List<String>, onClick: ((Int) -> Unit)? = null) {
        list.removeAllViews()
        texts.forEachIndexed { i, text ->
            list.addView(TextView(requireContext()).apply {
                this.text = text
                setPadding(12.dp, 10.dp, 12.dp, 10.dp)
                // i is the index into texts, which matches the index in contents when results are
                // shown.
                if (onClick != null) setOnClickListener { onClick(i) }
            })
        }
    }
}
