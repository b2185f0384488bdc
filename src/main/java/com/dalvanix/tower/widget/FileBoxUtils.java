/*
 * Reads the device's external media collections through the ContentResolver, with one query per
 * media type that fetches only the row ID. Each ID becomes a content Uri by appending it to the
 * collection Uri. The image and audio queries only log each Uri, while the video query also
 * gathers them into a list it returns. The Bitmap helper opens a Uri read-only and decodes its
 * contents.
 */
package com.dalvanix.tower.widget;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.dalvanix.tower.tools.MyLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FileBoxUtils {
    // 获取所有图片的Uri
    public static void getImageUrls(Activity activity) {
        ContentResolver contentResolver = activity.getContentResolver();
        // Only the ID column is read, and the null selection, arguments and sort order ask for
        // every row in the provider's default order.
        String[] projection = {MediaStore.Images.Media._ID};
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        while (cursor.moveToNext()) {
            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            // For ID 42 this gives the collection Uri followed by "/42", since File.separator is
            // "/" on Android.
            Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + File.separator + imageId);

            MyLog.i("dddd", "image url : " + uri);
        }
        cursor.close();
    }

    // 获取所有音频文件的Uri
    public static void getAudioUrls(Activity activity) {
        ContentResolver contentResolver = activity.getContentResolver();
        String[] projection = {MediaStore.Audio.Media._ID};
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        while (cursor.moveToNext()) {
            int audioId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            Uri uri = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString() + File.separator + audioId);

            MyLog.i("dddd", "audio url : " + uri);
        }
        cursor.close();
    }

    // 获取所有视频文件的Uri
    public static ArrayList<Uri> getVideoUrls(Activity activity) {
        ContentResolver contentResolver = activity.getContentResolver();
        String[] projection = {MediaStore.Video.Media._ID};
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        // Filled in cursor order, and stays empty when the collection has no rows.
        ArrayList<Uri> videoUrls = new ArrayList<>();
        while (cursor.moveToNext()) {
            int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            Uri uri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString() + File.separator + videoId);

            MyLog.i("dddd", "video url : " + uri);
            videoUrls.add(uri);
        }
        cursor.close();
        MyLog.i("dddd", " 进入 ");
        return videoUrls;
    }

    private Bitmap getBitmapFromUri(Activity activity, Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                activity.getContentResolver().openFileDescriptor(uri, "r");
        // Decoding finishes before the descriptor is closed, so the returned Bitmap does not
        // depend on it; decodeFileDescriptor returns null when the data cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
        parcelFileDescriptor.close();
        return bitmap;
    }
}
