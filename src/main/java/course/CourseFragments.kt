/*
 * Two tabs of the course detail page, both reading the activity-scoped CourseContentViewModel and
 * drawing its lists as plain text rows in a scrolling column. Each collects its flow while its
 * view lifecycle is active, skipping the initial null so nothing is drawn before data arrives, and
 * rebuilds the column on each emission.
 */
package course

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
import utils.dp
import com.branetra.media.course.CourseMediaActivity
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/** 一列文字行；rows 为空时显示 empty */
internal fun Fragment.textList(container: LinearLayout, rows: List<String>, empty: String) {
    // Clearing first makes each call replace the rows instead of appending.
    container.removeAllViews()
    (rows.ifEmpty { listOf(empty) }).forEach { text ->
        container.addView(TextView(requireContext()).apply {
            this.text = text
            setPadding(16.dp, 12.dp, 16.dp, 12.dp)
        })
    }
}

/**
 * First is the ScrollView to return as the root, second the inner column that textList fills.
 */
internal fun Fragment.scrollingColumn(): Pair<ScrollView, LinearLayout> {
    val column = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
    return ScrollView(requireContext()).apply { addView(column) } to column
}

/** 小课目录：合集里的内容，点一节打开小课的播放页 */
class CatalogFragment : Fragment() {
    private val viewModel: CourseContentViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val (root, column) = scrollingColumn()
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.catalog.filterNotNull().collect { rows ->
                textList(column, rows.mapIndexed { i, text -> "${i + 1}. $text" }, "暂无目录")
                // 点一节即从它起播放这门小课
                rows.indices.forEach { i ->
                    column.getChildAt(i).setOnClickListener {
                        // Child i matches row i because textList adds one view per row; with no
                        // rows only the empty text exists and this loop runs zero times.
                        // current_position is zero-based while the shown number is i + 1.
                        CourseMediaActivity.start(context, Bundle().apply {
                            putInt("current_position", i)
                            putLong("collectionId", viewModel.collectId)
                        })
                    }
                }
            }
        }
        return root
    }
}

/** 小课评价：评分（满分 10）与内容 */
class ReviewFragment : Fragment() {
    private val viewModel: CourseContentViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val (root, column) = scrollingColumn()
        viewLifecycleOwner.lifecycleScope.launch {
            // Each review becomes two lines: nickname and score, then the text, with a null text
            // shown as empty.
            viewModel.reviews.filterNotNull().collect { rows ->
                textList(column, rows.map { "${it.user.nickname}  ${it.score}分\n${it.content.orEmpty()}" }, "暂无评价")
            }
        }
        return root
    }
}
