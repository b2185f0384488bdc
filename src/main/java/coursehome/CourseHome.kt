/*
 * Course home and channel list fragments that each start one courseRequest from onCreateView, tied
 * to the view lifecycle, and turn its result into clickable text rows. rows rebuilds the column
 * with one click handler per row, or a single placeholder when the list is empty. Tapping a row
 * opens the course detail or the channel screen by id.
 */
package coursehome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import utils.dp
import com.branetra.course.channel.CourseChannelActivity
import com.branetra.course.content.CourseContentActivity
import com.branetra.map.Muster
import network.ApiClient
import network.classifications
import network.courseRequest
import network.courses
import network.listOfJson

/** 一列可点的文字行；rows 为空时显示 empty */
internal fun Fragment.rows(column: LinearLayout, rows: List<Pair<String, () -> Unit>>, empty: String) {
    column.removeAllViews()
    // The placeholder has no click listener, and with no rows the loop below adds nothing.
    if (rows.isEmpty()) column.addView(TextView(requireContext()).apply { text = empty; setPadding(16.dp, 16.dp, 16.dp, 16.dp) })
    rows.forEach { (text, onClick) ->
        column.addView(TextView(requireContext()).apply {
            this.text = text
            setPadding(16.dp, 16.dp, 16.dp, 16.dp)
            setOnClickListener { onClick() }
        })
    }
}

/**
 * First is the ScrollView to return as the root, second the column that rows fills.
 */
internal fun Fragment.column(): Pair<ScrollView, LinearLayout> {
    val column = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
    return ScrollView(requireContext()).apply { addView(column) } to column
}

/** 小课一行：标题与价格（塔币） */
internal fun courseRow(muster: Muster) = muster.title + if ((muster.price ?: 0.0) > 0.0) "  ${muster.price}塔币" else "  免费"

/** 小课首页：最新的小课，点一门进入详情 */
class CourseHomeFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val (root, column) = column()
        viewLifecycleOwner.lifecycleScope.courseRequest({ ApiClient.service.courses() }) { result ->
            val musters = listOfJson(result.data?.get("musters"), Muster::class.java)
            // Row labels come from courseRow, e.g. price 9.9 gives the title plus "  9.9塔币", while
            // a null or zero price gives "  免费".
            rows(column, musters.map { m -> courseRow(m) to { CourseContentActivity.start(context, m.id) } }, "暂无小课")
        }
        return root
    }
}

/** 小课频道：各分类，点一个进入该频道的小课 */
class ChannelListFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val (root, column) = column()
        // A null data list maps to no rows, so the empty text shows.
        viewLifecycleOwner.lifecycleScope.courseRequest({ ApiClient.service.classifications() }) { result ->
            rows(column, result.data.orEmpty().map { c -> c.name to { CourseChannelActivity.start(context, c.id) } }, "暂无频道")
        }
        return root
    }
}
