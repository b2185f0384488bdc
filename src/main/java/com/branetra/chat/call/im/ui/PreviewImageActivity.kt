/*
 * Shows one image full screen, zoomable through PhotoView, opened from a tapped view with a
 * shared-element animation. launch puts the image URI string under "image_path" and starts the
 * activity with the transition name "preview_image". createContentView gives the PhotoView that
 * same name so the animation can pair the two views.
 */
package com.branetra.chat.call.im.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import com.luck.picture.lib.photoview.PhotoView
import com.branetra.base.KotlinActivity

class PreviewImageActivity : KotlinActivity() {
    private lateinit var photoView: PhotoView

    override fun createContentView(): View {
        photoView = PhotoView(this)
        photoView.layoutParams = ViewGroup.LayoutParams(-1, -1)
        // Must equal the name passed to makeSceneTransitionAnimation in launch, or the
        // shared-element animation has no target.
        photoView.transitionName = "preview_image"
        photoView.scaleType = ImageView.ScaleType.FIT_CENTER
        return photoView
    }

    override fun initData() {
        // With no "image_path" extra the view stays empty.
        intent.getStringExtra("image_path")?.let { uriStr ->
            val uri = Uri.parse(uriStr)
            photoView.setImageURI(uri)
        }
    }

    companion object Launcher {
        fun launch(view: View, imageUrl: String) {
            val context = view.context
            // Without an Activity context nothing is launched, because a scene transition needs an
            // Activity.
            if (context is Activity) {
                val intent = Intent(context, PreviewImageActivity::class.java)
                    .putExtra("image_path", imageUrl)

                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context,
                    view,
                    "preview_image"
                )
                context.startActivity(intent, options.toBundle())
            }
        }
    }
}
