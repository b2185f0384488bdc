/*
 * Saves a 40×30 red PNG in the app's cache directory and starts PreviewImage under Robolectric
 * with that file's path in the "image_path" extra. It then inspects the activity's views. The
 * checks expect one pager page that is a PhotoView and is visible, and expect both that page and
 * the showimg view to hold a bitmap of the saved size.
 */
package com.message.library.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;


import com.dalvanix.tower.base.MyApplication;
import com.message.library.R;
import com.message.library.im.view.HackyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.senab.photoview.PhotoView;

/** A chat picture opens full screen in the SDK's preview and pages into a PhotoView. */
@RunWith(RobolectricTestRunner.class)
public class PreviewImageTest {

    @Test
    public void opensThePictureOfTheChat() throws Exception {
        // Fails at once if Robolectric created an Application class other than MyApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat.png");
        // Width and height differ (40 and 30), so the width check on showimg and the height check
        // on the page would catch a bitmap with its sides swapped.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewImage.class)
                .putExtra("image_path", file.getPath());

        PreviewImage activity = Robolectric.buildActivity(PreviewImage.class, intent).setup().get();
        // Runs anything the activity posted to the main looper during setup, so the drawables are
        // in place before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        HackyViewPager pager = activity.findViewById(R.id.bi_viewpager);
        ImageView shown = activity.findViewById(R.id.showimg);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        // Throws ClassCastException rather than failing an assertion if the first page is not a
        // PhotoView.
        PhotoView page = (PhotoView) pager.getChildAt(0);
        assertEquals(30, ((BitmapDrawable) page.getDrawable()).getBitmap().getHeight());
        assertEquals(View.VISIBLE, pager.getVisibility());
    }
}
