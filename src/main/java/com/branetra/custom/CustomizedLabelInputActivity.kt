/*
 * Shows a label input dialog that edits a LabelBean passed in under the label_bean extra. On
 * confirm it returns the edited bean under the same key with RESULT_OK; cancel finishes without
 * setting a result.
 */
package com.branetra.custom

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.branetra.base.BaseComposeActivity
import dialog.LabelInputDialog

class CustomizedLabelInputActivity : BaseComposeActivity() {

    @Composable
    override fun ComposeScreen() {
        var label by remember {
            // A missing extra falls back to id 0 with an empty name. Rename keeps the id and swaps
            // only the name.
            mutableStateOf(intent.getParcelableExtra<LabelBean>("label_bean") ?: LabelBean(0, ""))
        }
        LabelInputDialog(
            name = label.name,
            rename = {
                label = LabelBean(label.id, it)
            },
            cancel = { finish() },
            hint = "请输入你想添加的标签",
            title = "添加标签",
            maxLength = 8,
            ok = {
                val i = Intent()
                    .putExtra("label_bean", label)
                setResult(Activity.RESULT_OK, i)
                finish()
            }
        )
    }

}
