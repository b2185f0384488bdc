/*
 * Shows the author page's "more" dialog with block, report and cancel rows, built in code as a
 * vertical list of TextViews. The user id travels in the fragment arguments, and blocking goes
 * through the activity-scoped RelationViewModel.
 */
package userprofile

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import utils.dp
import com.branetra.main.debris.UserInfoBean
import com.branetra.media.operation.ReportActivity

/**
 * 作者页的“更多”：拉黑，举报，取消
 */
class UserDialogFragment() : DialogFragment() {

    /** 用户 id 放在 arguments 里，系统重建对话框时交回；relationViewModel 即 activity 的，重建后对话框自己取 */
    constructor(userInfo: UserInfoBean, relationViewModel: RelationViewModel) : this() {
        // Only the id is stored; the fragment uses the activity's RelationViewModel obtained
        // below, not this parameter.
        arguments = bundleOf("userId" to userInfo.id)
    }

    /**
     * The id is read from the arguments on each access. requireArguments throws if the fragment
     * was created with the no-argument constructor and given no arguments.
     */
    private val userId get() = requireArguments().getLong("userId")
    private val relationViewModel by activityViewModels<RelationViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(item("拉黑") {
                // The request runs in the activity-scoped view model's scope, so dismissing the
                // dialog straight after does not cancel it.
                relationViewModel.addBlacklist(userId)
                dismiss()
            })
            addView(item("举报") {
                ReportActivity.startForUser(requireContext(), userId)
                dismiss()
            })
            addView(item("取消") { dismiss() })
        }

    /**
     * Each row is a centered TextView with 14dp of padding above and below, converted to pixels
     * through Int.dp.
     */
    private fun item(text: String, onClick: () -> Unit) = TextView(requireContext()).apply {
        this.text = text
        gravity = Gravity.CENTER
        setPadding(0, 14.dp, 0, 14.dp)
        setOnClickListener { onClick() }
    }
}
