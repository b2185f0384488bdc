/*
 * Loads and shows the home ad banner. BannerViewModel requests the list on the IO dispatcher and
 * publishes it in banners, and the caller pushes that list into BannerView with setDatas. setDatas
 * refreshes the adapter and fires onChanged. BannerBinder.bind wires a page indicator to onChanged
 * and to scroll-state changes, and starts an auto-advance loop tied to the lifecycle. Each call to
 * bind adds another listener and another loop.
 */
package banner

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.branetra.banner.BannerBean
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import logger.AppLogger

/** 首页的广告位（/banner/list，type 为 Kotlin 端的内容类型码）；失败时没有广告 */
class BannerViewModel : ViewModel() {
    val banners = MutableStateFlow<List<BannerBean>>(emptyList())

    /**
     * Same as load.
     */
    fun fetch(type: Int) = load(type)

    fun load(type: Int) {
        viewModelScope.launch {
            try {
                banners.value = withContext(Dispatchers.IO) {
                    // The server receives type plus one, so a type of 0 is sent as 1. A null data
                    // field becomes an empty list.
                    ApiClient.execute<List<BannerBean>?>("/banner/list", "GET", mapOf("type" to type + 1),
                        Types.newParameterizedType(List::class.java, BannerBean::class.java))
                }.data.orEmpty()
            } catch (e: Exception) {
                // On failure banners keeps its previous value, which is empty until a load
                // succeeds.
                AppLogger.log("banners failed", e)
            }
        }
    }
}

/** 广告位：横向一页一张的图片，标题在图上 */
class BannerView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    internal val items = ArrayList<BannerBean>()
    internal var onChanged: () -> Unit = {}

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        // Snapping settles one page at a time, which makes the first visible position the current
        // page.
        PagerSnapHelper().attachToRecyclerView(this)
        adapter = object : Adapter<ViewHolder>() {
            override fun getItemCount() = items.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : ViewHolder(FrameLayout(parent.context).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                // The image is child 0 and the title is child 1. onBindViewHolder reads them back
                // by these indexes, so this order must stay. Here -1 is MATCH_PARENT and -2 is
                // WRAP_CONTENT.
                addView(ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }, FrameLayout.LayoutParams(-1, -1))
                addView(TextView(context), FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM))
            }) {}

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val page = holder.itemView as FrameLayout
                (page.getChildAt(0) as ImageView).load(items[position].imgUrl)
                (page.getChildAt(1) as TextView).text = items[position].title
            }
        }
    }

    /** 当前页 */
    val current: Int get() = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition().coerceAtLeast(0)

    fun setData(list: List<BannerBean>) = setDatas(list)

    /**
     * Replaces the list wholesale, then calls onChanged so a bound indicator shows the new count.
     */
    fun setDatas(list: List<BannerBean>) {
        items.clear()
        items.addAll(list)
        adapter?.notifyDataSetChanged()
        onChanged()
    }
}

object BannerBinder {
    /** 指示器显示“第几页/共几页”；界面可见时每三秒翻到下一页 */
    fun bind(banner: BannerView, lifecycle: Lifecycle, indicator: TextView) {
        // Shows nothing for an empty list, otherwise the one-based page over the count. For
        // example, current 0 with 3 items gives "1/3".
        val show = { indicator.text = if (banner.items.isEmpty()) "" else "${banner.current + 1}/${banner.items.size}" }
        banner.onChanged = show
        banner.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) = show()
        })
        lifecycle.coroutineScope.launch {
            // The loop runs only while the lifecycle is at least STARTED, so the banner does not
            // advance in the background.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (true) {
                    delay(3000)
                    // Wraps around: with 3 items and current 2, (2 + 1) % 3 scrolls back to 0. A
                    // single item or an empty list never scrolls.
                    if (banner.items.size > 1) banner.smoothScrollToPosition((banner.current + 1) % banner.items.size)
                }
            }
        }
    }
}

/** 同 BannerBinder.bind */
fun BannerView.bind(lifecycle: Lifecycle, indicator: TextView) = BannerBinder.bind(this, lifecycle, indicator)
