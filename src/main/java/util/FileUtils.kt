/*
 * Opens the PictureSelector gallery for images only, with Glide loading every thumbnail and
 * preview through a private ImageEngine. Results go back through the ActivityResultLauncher the
 * caller registered, so the caller reads the chosen media from that launcher's callback.
 */
package util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia

/**
 * 文件与图片选择
 */
object FileUtils {

    /** 从相册选图（最多 maxCount 张，已选的 selected 保持选中），结果交给 launcher */
    fun takePictureSelector(
        launcher: ActivityResultLauncher<Intent>,
        activity: Activity,
        maxCount: Int,
        selected: MutableList<LocalMedia>
    ) {
        // The gallery is limited to images and to maxCount picks. The items in selected start out
        // checked, and forResult sends the outcome to the launcher instead of using a callback.
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideImageEngine)
            .setMaxSelectNum(maxCount)
            .setSelectedData(selected)
            .forResult(launcher)
    }

    /** 选择器里的图片用 Glide 加载 */
    private object GlideImageEngine : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        /**
         * override asks Glide for an image decoded at most maxWidth by maxHeight rather than at
         * full size.
         */
        override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
        }

        /**
         * Album covers and grid cells are center-cropped, so they fill their square views.
         */
        override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }

        /**
         * Pause and resume act on the Glide RequestManager for the given context, holding and
         * restarting its image loads.
         */
        override fun pauseRequests(context: Context) {
            Glide.with(context).pauseRequests()
        }

        override fun resumeRequests(context: Context) {
            Glide.with(context).resumeRequests()
        }
    }
}
