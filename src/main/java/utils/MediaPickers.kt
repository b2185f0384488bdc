package utils

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

/** A launcher for the picture selector that hands the picked media to onPicked (nothing when cancelled) */
fun registerMulti(activity: ComponentActivity, onPicked: (ArrayList<LocalMedia>) -> Unit): ActivityResultLauncher<android.content.Intent> =
    activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            PictureSelector.obtainSelectorList(result.data).takeIf { it.isNotEmpty() }?.let(onPicked)
        }
    }

/** As registerMulti, for one medium */
fun registerSingle(activity: ComponentActivity, onPicked: (LocalMedia) -> Unit): ActivityResultLauncher<android.content.Intent> =
    registerMulti(activity) { onPicked(it.first()) }

/** The picked media as the release screen takes them (media_list) */
fun toReleaseMedia(medias: List<LocalMedia>): ArrayList<LocalMedia> = ArrayList(medias)
