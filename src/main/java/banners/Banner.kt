package banners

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
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import coil.load
import com.branetra.banner.BannerBean
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import wn.AppLogger

/** 首页的广告位（/banner/list，type 为 Kotlin 端的内容类型码）；失败时没有广告 */
class BannerViewModel : ViewModel() {
    val banners = MutableStateFlow<List<BannerBean>>(emptyList())

    fun fetch(type: Int) {
        viewModelScope.launch {
            try {
                banners.value = withContext(Dispatchers.IO) {
                    ApiClient.execute<List<BannerBean>?>("/banner/list", "GET", mapOf("type" to type + 1),
                        Types.newParameterizedType(List::class.java, BannerBean::class.java))
                }.data.orEmpty()
            } catch (e: Exception) {
                AppLogger.log("banners failed", e)
            }
        }
    }
}

/** 广告位：横向翻页的图片，每页下方是标题 */
class Banner(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    internal val pager = ViewPager2(context)
    internal val items = ArrayList<BannerBean>()
    internal var onChanged: () -> Unit = {}

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = items.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(FrameLayout(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                addView(ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                addView(TextView(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
            }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val page = holder.itemView as FrameLayout
                (page.getChildAt(0) as ImageView).load(items[position].imgUrl)
                (page.getChildAt(1) as TextView).text = items[position].title
            }
        }
    }

    fun setData(list: List<BannerBean>) {
        items.clear()
        items.addAll(list)
        pager.adapter?.notifyDataSetChanged()
        onChanged()
    }
}

/** 指示器显示“第几页/共几页”；界面可见时每三秒翻到下一页 */
fun Banner.bind(lifecycle: Lifecycle, indicator: TextView) {
    val show = { indicator.text = if (items.isEmpty()) "" else "${pager.currentItem + 1}/${items.size}" }
    onChanged = show
    pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) = show()
    })
    lifecycle.coroutineScope.launch {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            while (true) {
                delay(3000)
                if (items.size > 1) pager.currentItem = (pager.currentItem + 1) % items.size
            }
        }
    }
}
