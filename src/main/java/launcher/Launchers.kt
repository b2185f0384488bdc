/*
 * Registers a Compose-remembered launcher for a plain activity result. Only RESULT_OK results
 * reach onResult, with the picker's selection read from the returned intent, so cancelling calls
 * nothing.
 */
package launcher

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

/**
 * 打开图片选择器的启动器：选好（RESULT_OK）后把选中的图片交给 onResult
 */
@Composable
fun getLauncher(onResult: (List<LocalMedia>) -> Unit): ActivityResultLauncher<Intent> =
    rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // orEmpty turns a missing selection list into an empty list, so onResult never
            // receives null.
            onResult(PictureSelector.obtainSelectorList(result.data).orEmpty())
        }
    }
