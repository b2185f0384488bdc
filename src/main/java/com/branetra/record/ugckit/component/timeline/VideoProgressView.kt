/*
 * Shows video thumbnails as a horizontally scrolling strip. Each constructor builds a RecyclerView
 * that fills this view, backed by one ThumbnailAdapter. setThumbnails refills that adapter with a
 * duration and bitmaps, and callers read back the per-thumbnail width and the count.
 */
package com.branetra.record.ugckit.component.timeline

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import utils.DimenUtils
import adapter.ThumbnailAdapter

class VideoProgressView : FrameLayout {
    private val adapter = ThumbnailAdapter()
    /**
     * Every constructor assigns this through initView, so it is ready once construction ends. Only
     * this class can replace it.
     */
    lateinit var recyclerView: RecyclerView
        private set

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        recyclerView = RecyclerView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // The qualified reference is needed because, inside apply, a bare adapter would name
            // the RecyclerView's own property.
            adapter = this@VideoProgressView.adapter
        }
        addView(recyclerView)
    }

    fun setThumbnails(duration: Int, thumbnailList: List<Bitmap>) {
        // An empty list is ignored, so the strip keeps its previous thumbnails and duration.
        if (thumbnailList.isNotEmpty()) {
            adapter.updateThumbnails(duration, thumbnailList)
        }
    }

    fun getSingleThumbnailWidth(): Float {
        // Fixed at 50 dp converted to pixels, whatever size the bitmaps are.
        return DimenUtils.dpToPx(50).toFloat()
    }

    fun getThumbnailCount(): Int {
        // Two items are excluded from the adapter's count, so an adapter that reports no items
        // gives -2.
        return adapter.itemCount - 2
    }
}
