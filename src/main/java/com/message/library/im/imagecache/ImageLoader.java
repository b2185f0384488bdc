/*
 * Resolves bitmaps for chat views synchronously through the shared ImageCache: chat and group
 * images are keyed by id and decoded from their local file, contact photos by their URI, and video
 * thumbnails by video id. On a cache miss the file is decoded at the requested width and cached.
 * When an image file cannot be decoded, a download to that same path is queued and null is
 * returned, so a later call after the download can find the file.
 */
package com.message.library.im.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.message.library.utils.FilePaths;
import com.message.library.utils.IMImageUtils;
import com.message.sdk.LinkApplication;
import com.message.sdk.im.model.ChatImageInfo;
import com.message.sdk.im.model.ChatVideoInfo;
import com.message.sdk.im.model.GroupImageInfo;
import com.message.sdk.netfile.DownloadManager;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {

	public static Bitmap loadImage(ChatImageInfo imageInfo, int reqWidth) {
		ImageCache cache = ImageCache.getInstance();

		if (imageInfo == null)
			return null;

		Bitmap bitmap = cache.getBitmap(imageInfo.id);
		if (bitmap == null) {
			String path = FilePaths.getImageFilePath(LinkApplication.getContext(), imageInfo.id);
			bitmap = IMImageUtils.compressImage(path,reqWidth);
			if (bitmap != null) {
				cache.putBitmap(imageInfo.id, bitmap);
			} else {
				// The download targets the same path read above, so once it finishes the next
				// loadImage call can decode it; until then null is returned and nothing is cached.
				DownloadManager.getInstance().addToDownload(
					imageInfo.id,
					imageInfo.fileId,
					FilePaths.getImageFilePath(LinkApplication.getContext(), imageInfo.id)
				);
			}
		}
		return bitmap;
	}

	/**
	 * Same flow as the ChatImageInfo overload, applied to group images.
	 */
	public static Bitmap loadImage(GroupImageInfo imageInfo, int reqWidth) {

		ImageCache cache = ImageCache.getInstance();

		if (imageInfo == null)
			return null;

		Bitmap bitmap = cache.getBitmap(imageInfo.id);
		if (bitmap == null) {
			String path = FilePaths.getImageFilePath(LinkApplication.getContext(), imageInfo.id);
			bitmap = IMImageUtils.compressImage(path,reqWidth);
			if (bitmap != null) {
				cache.putBitmap(imageInfo.id, bitmap);
			} else {
				DownloadManager.getInstance().addToDownload(imageInfo.id, imageInfo.fileId,
						FilePaths.getImageFilePath(LinkApplication.getContext(), imageInfo.id));
			}
		}
		return bitmap;
	}

	/**
	 * Blocking counterpart of ContactHeadImageManager.loadLocalHeadImage: the contact photo is
	 * decoded and rounded on the calling thread, and an empty or null URI returns null.
	 */
	public static Bitmap loadLocalHeadImage(String photoUri) {

		ImageCache cache = ImageCache.getInstance();

		if (TextUtils.isEmpty(photoUri))
			return null;

		Bitmap photoBitmap = cache.getBitmap(photoUri);

		if (photoBitmap == null) {
			photoBitmap = generateLocalHeadImage(photoUri);
			if (photoBitmap != null) {
				cache.putBitmap(photoUri, photoBitmap);
			}
		}
		return photoBitmap;
	}

	private static Bitmap generateLocalHeadImage(String photoUri) {
		Context context = LinkApplication.getContext();
		InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), Uri.parse(photoUri));
		Bitmap photoBitmap;
		try {
			photoBitmap = BitmapFactory.decodeStream(in);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		Bitmap bitmap = null;
		if (photoBitmap != null) {
			bitmap = IMImageUtils.toRoundBitmap(photoBitmap);

		}
		return bitmap;
	}


	public static Bitmap loadVideoThumbnail(ChatVideoInfo videoInfo, int reqWidth) {
		ImageCache cache = ImageCache.getInstance();

		if (videoInfo == null)
			return null;

		// Thumbnails are cached under the video id in the same cache as images; a null thumbnail
		// is not cached, so it is tried again on the next call.
		Bitmap bitmap = cache.getBitmap(videoInfo.id);
		if (bitmap == null) {
			String path = FilePaths.getVideoFilePath(LinkApplication.getContext(), videoInfo.id);
			IMImageUtils.compressImage(path,reqWidth);
			bitmap = getVideoThumbnail(path,320, 240,MediaStore.Video.Thumbnails.MICRO_KIND);
			if (bitmap != null) {
				cache.putBitmap(videoInfo.id, bitmap);
			}
		}
		return bitmap;
	}
	
	/**
	 * 获取视频缩略图
	 * @param path
	 * @param width
	 * @param height
	 * @param kind
	 * @return
	 */
	private static Bitmap getVideoThumbnail(String path, int width, int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
		if (bitmap == null)
			return null;
		
		System.out.println("w"+bitmap.getWidth());
		System.out.println("h"+bitmap.getHeight());
		
		// extractThumbnail crops and scales to 320 x 240, and OPTIONS_RECYCLE_INPUT recycles the
		// full-size frame from createVideoThumbnail, which is no longer needed.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

}
