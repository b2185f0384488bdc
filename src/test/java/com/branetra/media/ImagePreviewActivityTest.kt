/*
 * Starts ImagePreviewActivity under Robolectric with three images and a start position, then
 * checks that the pager holds every image and opens on the chosen one. It then taps the toolbar's
 * button and expects the screen to finish.
 */
package com.branetra.media

import android.content.Intent
import androidx.appcompat.widget.Toolbar
import org.robolectric.RuntimeEnvironment
import androidx.viewpager2.widget.ViewPager2
import com.branetra.R
import com.branetra.map.ContentMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A post's pictures paged full screen from the one tapped. */
@RunWith(RobolectricTestRunner::class)
class ImagePreviewActivityTest {

    @Test
    fun picturesArePagedFromTheTappedOne() {
        val images = arrayListOf(ContentMedia(1, "a.png"), ContentMedia(2, "b.png"), ContentMedia(3, "c.png"))
        val intent = Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity::class.java)
            .putParcelableArrayListExtra("image_list", images).putExtra("current_position", 2)
        val screen = Robolectric.buildActivity(ImagePreviewActivity::class.java, intent).setup().get()
        val pager = screen.findViewById<ViewPager2>(R.id.viewPager)
        assertEquals(3, pager.adapter!!.itemCount)
        // The extra "current_position" of 2 matches ViewPager2's zero-based currentItem, so the
        // third image, c.png, is the one on screen.
        assertEquals(2, pager.currentItem)
        val toolbar = screen.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
        assertTrue(screen.isFinishing)
    }
}
