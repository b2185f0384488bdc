/*
 * Base fragment for the private and public customized pages, which differ only in the isPrivate
 * flag their subclasses pass. Both share the activity-scoped CustomizedViewModel, build their
 * views in code and rebuild the label column on each labels emission. In private mode each label
 * gets a delete control and a trailing add row launches the input activity, whose result goes to
 * addLabel. The mode switch only stores the opposite mode through setPrivateMode.
 */
package customized

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import utils.dp
import com.branetra.custom.AddCustomizedLabelLayout
import com.branetra.custom.CustomizedLabelInputActivity
import com.branetra.custom.CustomizedLabelLayout
import com.branetra.custom.LabelBean
import kotlinx.coroutines.launch

/**
 * 私人定制的两种模式共用的页面：标题、我的标签和切换模式的按钮。私人模式（黑底）可删除和添加标签，
 * 添加时由 CustomizedLabelInputActivity 输入；公开模式（白底）只列出标签
 */
abstract class LabelsFragment(private val isPrivate: Boolean) : Fragment() {
    protected val viewModel by activityViewModels<CustomizedViewModel>()

    /**
     * Registered in a field initializer, so registration happens while the fragment is being
     * constructed, before it starts, as registerForActivityResult requires.
     */
    private val input = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val label = result.data?.getParcelableExtra<LabelBean>("label_bean")
        // Adds only on RESULT_OK with a non-blank name; cancelling or returning an empty name does
        // nothing.
        if (result.resultCode == Activity.RESULT_OK && label != null && label.name.isNotBlank()) viewModel.addLabel(label.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // White text on black in private mode, black text on white in public mode.
        val textColor = if (isPrivate) Color.WHITE else Color.BLACK
        val labels = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(if (isPrivate) Color.BLACK else Color.WHITE)
            setPadding(dp(16), dp(48), dp(16), dp(16))
            addView(TextView(context).apply {
                text = if (isPrivate) "私人定制" else "公开定制"
                textSize = 18f
                setTextColor(textColor)
            })
            addView(labels)
            addView(TextView(context).apply {
                text = if (isPrivate) "切换到公开" else "切换到私人"
                setTextColor(textColor)
                setPadding(0, dp(16), 0, 0)
                // Only stores the opposite mode; this fragment does not switch pages itself.
                setOnClickListener { viewModel.setPrivateMode(!isPrivate) }
            })
        }
        // Collection is tied to the view lifecycle and stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.labels.collect { list ->
                labels.removeAllViews()
                // Each emission redraws every label, and the add row is appended after them so it
                // always stays last.
                for (label in list) {
                    labels.addView(if (isPrivate) CustomizedLabelLayout(context).apply {
                        setLabel(label.name)
                        setOnDeleteListener { viewModel.removeLabel(label) }
                    } else TextView(context).apply {
                        text = label.name
                        setTextColor(textColor)
                    })
                }
                if (isPrivate) labels.addView(AddCustomizedLabelLayout(context).apply {
                    setOnClickListener { input.launch(Intent(context, CustomizedLabelInputActivity::class.java)) }
                })
            }
        }
        // Runs on each view creation; the result reaches the collector above through labels.
        viewModel.loadLabels()
        return root
    }
}

/**
 * Private page: black background, labels can be deleted and added.
 */
class PrivateFragment : LabelsFragment(true)

/**
 * Public page: white background, labels are only listed.
 */
class PublicFragment : LabelsFragment(false)
