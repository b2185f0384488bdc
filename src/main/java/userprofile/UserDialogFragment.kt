package userprofile

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import utils.dp
import com.branetra.main.debris.UserInfoBean
import com.branetra.media.operation.ReportActivity

/**
 * 作者页的“更多”：拉黑，举报，取消
 */
class UserDialogFragment(private val userInfo: UserInfoBean, private val relationViewModel: RelationViewModel) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(item("拉黑") {
                relationViewModel.addBlacklist(userInfo.id)
                dismiss()
            })
            addView(item("举报") {
                ReportActivity.startForUser(requireContext(), userInfo.id)
                dismiss()
            })
            addView(item("取消") { dismiss() })
        }

    private fun item(text: String, onClick: () -> Unit) = TextView(requireContext()).apply {
        this.text = text
        gravity = Gravity.CENTER
        setPadding(0, 14.dp, 0, 14.dp)
        setOnClickListener { onClick() }
    }
}
