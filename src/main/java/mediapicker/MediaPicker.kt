/*
 * Opens the PictureSelector album for images or videos and delivers the result through the
 * caller's launcher, such as one from getLauncher, which reads the selection from the returned
 * intent. Both pickers load thumbnails with the Glide-backed engine below.
 */
package mediapicker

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

/** Opens the album for up to nine pictures, the ones already picked ticked */
fun pickMedia(launcher: ActivityResultLauncher<Intent>, activity: Activity, selectedMedias: ArrayList<LocalMedia>) {
    // Passing the current selection keeps earlier picks ticked, and they count toward the
    // nine-item limit.
    PictureSelector.create(activity).openGallery(SelectMimeType.ofImage())
        .setImageEngine(GlideImageEngine)
        .setMaxSelectNum(9)
        .setSelectedData(selectedMedias)
        .forResult(launcher)
}

/** Opens the album for one video */
fun pickVideo(launcher: ActivityResultLauncher<Intent>, activity: Activity) {
    // Allows a single video. No earlier selection is passed, so each pick starts empty.
    PictureSelector.create(activity).openGallery(SelectMimeType.ofVideo())
        .setImageEngine(GlideImageEngine)
        .setMaxSelectNum(1)
        .forResult(launcher)
}

/** The album's thumbnails, drawn by Glide */
private object GlideImageEngine : ImageEngine {
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
        // override asks Glide to decode at most the requested size, so large originals are not
        // loaded at full size.
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
    }

    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * Pause and resume let the album stop Glide's requests for this context and restart them
     * later.
     */
    override fun pauseRequests(context: Context) {
        Glide.with(context).pauseRequests()
    }

    override fun resumeRequests(context: Context) {
        Glide.with(context).resumeRequests()
    }
}
