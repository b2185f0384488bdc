/*
 * Shows a swipeable pager of images handed over in intent extras. Launcher.start puts the list and
 * the tapped index into the intent and opens the screen with a shared-element transition named
 * "preview_image". onStart reads those extras once, fills the adapter and jumps to the index. The
 * toolbar's back button closes the screen with the reverse transition.
 */
package com.branetra.media

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import utils.fitStatusBar
import utils.initInflater
import com.branetra.base.BaseActivity
import com.branetra.map.ContentMedia
import mediaplayer.ImagePreviewAdapter
import databinding.ActivityImagePreviewBinding

class ImagePreviewActivity : BaseActivity<ActivityImagePreviewBinding>() {
    /**
     * A single lazy instance is attached to the pager in initObject and later filled with images
     * in onStart.
     */
    private val adapter by lazy {
        ImagePreviewAdapter()
    }
    private var currentPosition = 0
    private var extrasApplied = false

    override fun initObject() {
        binding.viewPager.let {
            // Keeps up to nine pages on each side of the current one alive, so nearby images are
            // not rebuilt while swiping.
            it.offscreenPageLimit = 9
            it.adapter = adapter
        }
    }

    override fun onStart() {
        super.onStart()
        // Applies the extras only on the first start, so returning to the foreground keeps the
        // current page.
        if (extrasApplied) return
        extrasApplied = true
        intent.getParcelableArrayListExtra<ContentMedia>("image_list")?.let {
            adapter.setImages(it)
        }
        currentPosition = intent.getIntExtra("current_position", 0)
        // Jumps without smooth scrolling, so the pager opens straight on the tapped image;
        // position 3 shows the fourth image, and a missing extra falls back to 0.
        binding.viewPager.setCurrentItem(currentPosition, false)
    }

    override fun onViewsReady() {
        // Plays the shared-element transition back to the tapped view before closing.
        binding.toolbar.setNavigationOnClickListener { finishAfterTransition() }
    }

    override fun onFirstLaunch() {
        binding.toolbar.let { it.fitStatusBar() }
    }

    override fun inflateBinding(): ActivityImagePreviewBinding {
        return ActivityImagePreviewBinding.inflate(initInflater())
    }

    companion object Launcher {

        // Opens the preview with a shared-element transition from the tapped view.
        fun start(view: View, imageUrls: java.util.ArrayList<ContentMedia>, position: Int) {
            // The view's context must itself be an Activity; any other context makes this cast
            // throw.
            val activity: Activity = view.context as Activity
            activity.startActivity(Intent(activity, ImagePreviewActivity::class.java).also {
                it.putParcelableArrayListExtra("image_list", imageUrls)
                it.putExtra("current_position", position)
            }, ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity,
                view,
                "preview_image"
            ).toBundle())
        }
    }
}
