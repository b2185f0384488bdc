/*
 * Comment sheet built as a DialogFragment whose views are created in code: a count title, a
 * scrolling list and an input row with a send button. Values that must survive recreation live in
 * arguments, and commentNum reads and writes through them, so an incremented count stays with the
 * fragment. onViewCreated shows the count and calls load, which fetches comments on IO and
 * rebuilds the list, or replaces it with a tap-to-retry row on any failure. send checks the text
 * and the login, posts the comment, then updates the input, count, caller and list in that order.
 */
package contentoptions

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import utils.UserSession
import utils.dp
import utils.toast
import com.dalvanix.tower.activity.CodeLoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import logger.AppLogger

/**
 * 内容的评论（与 Java 端同一接口 /content/comment）：标题是评论数，列出评论，底部输入并发送。
 * 发送成功后评论数加一，经 onCommentNum 交回调用方。
 */
class ContentOptionsDialog() : DialogFragment() {

    /** 这些值放在 arguments 里，系统重建对话框时交回；onCommentNum 不在其中，重建的对话框不再通知调用方 */
    constructor(contentId: Long, userId: Long, commentNum: Int, fileType: Int, onCommentNum: (Int) -> Unit) : this() {
        // Kept in arguments so the no-arg constructor used on recreation still finds them.
        arguments = bundleOf("contentId" to contentId, "userId" to userId, "commentNum" to commentNum, "fileType" to fileType)
        this.onCommentNum = onCommentNum
    }

    /**
     * requireArguments throws if the fragment was built without the secondary constructor.
     */
    private val contentId get() = requireArguments().getLong("contentId")
    /**
     * Backed by the arguments Bundle, so commentNum++ writes the new count straight back into it.
     */
    private var commentNum
        get() = requireArguments().getInt("commentNum")
        set(value) = requireArguments().putInt("commentNum", value)
    /**
     * Defaults to a no-op, which is what a recreated instance keeps.
     */
    private var onCommentNum: (Int) -> Unit = {}

    private lateinit var title: TextView
    private lateinit var list: LinearLayout
    private lateinit var input: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        title = TextView(context).apply { gravity = Gravity.CENTER; setPadding(0, 12.dp, 0, 12.dp) }
        list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        input = EditText(context).apply { hint = "说点什么…" }
        val send = Button(context).apply { text = "发送"; setOnClickListener { send() } }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            // -1 is MATCH_PARENT; height 0 with weight 1 lets the list take whatever height the
            // title and input row leave.
            addView(ScrollView(context).apply { addView(list) }, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(LinearLayout(context).apply {
                // Width 0 with weight 1 makes the input fill the row beside the send button; -2 is
                // WRAP_CONTENT.
                addView(input, LinearLayout.LayoutParams(0, -2, 1f))
                addView(send)
            })
        }
    }

    override fun onStart() {
        super.onStart()
        // Makes the sheet full width and 480dp high; the next line anchors it to the bottom.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 480.dp)
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The title shows the count from arguments before load fills the list.
        showCount()
        load()
    }

    private fun showCount() {
        title.text = "${commentNum}条评论"
    }

    private fun load() {
        lifecycleScope.launch {
            try {
                val bean = withContext(Dispatchers.IO) {
                    ApiClient.execute<Map<String, Any?>>("/content/comment", "GET", mapOf("id" to contentId), Map::class.java)
                }
                // A non-200 code becomes an exception so it takes the same retry path as a network
                // error.
                if (bean.code != 200) throw java.io.IOException(bean.msg)
                // A missing or non-list comments entry, or items that are not maps, leave an empty
                // list and the placeholder row.
                val comments = (bean.data?.get("comments") as? List<*>).orEmpty().mapNotNull { it as? Map<*, *> }
                list.removeAllViews()
                if (comments.isEmpty()) list.addView(line("还没有评论，快来抢沙发"))
                comments.forEach { c ->
                    val nickname = ((c["user"] as? Map<*, *>)?.get("nickname") as? String).orEmpty()
                    // A missing user or nickname gives an empty name, and a null content prints as
                    // an empty string.
                    list.addView(line("$nickname：${c["content"] ?: ""}"))
                }
            } catch (e: Exception) {
                AppLogger.log("comments failed", e)
                list.removeAllViews()
                // The retry row calls load again, which clears and rebuilds the list.
                list.addView(line("加载失败，点击重试").apply { setOnClickListener { load() } })
            }
        }
    }

    private fun line(text: String) = TextView(requireContext()).apply {
        this.text = text
        setPadding(16.dp, 8.dp, 16.dp, 8.dp)
    }

    private fun send() {
        // Whitespace-only input trims to empty and is rejected before any request.
        val text = input.text.toString().trim()
        if (text.isEmpty()) {
            toast("请输入评论内容")
            return
        }
        // Without a logged-in user the login screen opens and nothing is sent; the typed text
        // stays in the input.
        if (UserSession.getUserInfo() == null) {
            CodeLoginActivity.start(requireContext())
            return
        }
        lifecycleScope.launch {
            try {
                val bean = withContext(Dispatchers.IO) {
                    ApiClient.execute<Any?>("/content/comment", "POST", mapOf("id" to contentId, "content" to text), Any::class.java)
                }
                if (bean.code != 200) {
                    toast(bean.msg)
                    return@launch
                }
                // On success the input is cleared, the stored count goes up by one (5 becomes 6),
                // the title is refreshed, onCommentNum receives 6, and load runs last so the new
                // comment appears.
                input.setText("")
                commentNum++
                showCount()
                onCommentNum(commentNum)
                load()
            } catch (e: Exception) {
                AppLogger.log("comment failed", e)
                toast("网络错误")
            }
        }
    }
}
