/*
 * Shows a dialog that lists the advertisements requested on one content item, plus a row that
 * opens the application screen for that item. The views are built in code: a header, a list
 * container and the apply row. onViewCreated then fetches the adverts and appends one row per
 * advert, or a single placeholder row.
 */
package advertisedialog

import advertisemanage.contentAdverts
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import utils.dp
import com.branetra.media.advertise.ApplyAdvertiseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logger.AppLogger

/**
 * 内容上的广告（/advertise/content）：每条一行，标题与价格；没有时显示“暂无广告”；“申请广告”在这条内容上申请投放
 */
class AdvertiseDialog() : DialogFragment() {

    /** 内容 id 放在 arguments 里，系统重建对话框时交回 */
    constructor(contentId: Long) : this() {
        arguments = bundleOf("contentId" to contentId)
    }

    /**
     * The id is read from arguments on each use; a dialog created with the no-argument constructor
     * has no arguments, so requireArguments throws.
     */
    private val contentId get() = requireArguments().getLong("contentId")

    private lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(line("广告").apply { gravity = Gravity.CENTER })
            addView(list)
            addView(line("申请广告").apply {
                setOnClickListener {
                    // The context is taken before dismiss so that starting the activity does not
                    // rely on the fragment after it has been dismissed.
                    val context = requireContext()
                    dismiss()
                    ApplyAdvertiseActivity.start(context, contentId)
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            try {
                val bean = withContext(Dispatchers.IO) { contentAdverts(contentId) }
                // A non-200 response is turned into an exception so it shows the same failure row
                // as a network error.
                if (bean.code != 200) throw java.io.IOException(bean.msg)
                val adverts = bean.data.orEmpty()
                if (adverts.isEmpty()) list.addView(line("暂无广告"))
                // Each row is the title, followed by two spaces and the price with its unit when a
                // price is present; for example, price 5 adds "  5塔币".
                adverts.forEach { list.addView(line(it.title + (it.price?.let { p -> "  ${p}塔币" } ?: ""))) }
            } catch (e: Exception) {
                AppLogger.log("adverts failed", e)
                list.addView(line("加载失败"))
            }
        }
    }

    private fun line(text: String) = TextView(requireContext()).apply {
        this.text = text
        setPadding(16.dp, 12.dp, 16.dp, 12.dp)
    }
}
