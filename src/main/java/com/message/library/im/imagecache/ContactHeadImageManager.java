/*
 * Loads a contact's round head image without blocking the caller: a cache hit is returned at once,
 * while a miss returns null and decodes the photo on a new thread. The decoded image goes into the
 * shared ImageCache and its photo URI is posted to the main thread, where every registered
 * listener is told, so a view can call loadLocalHeadImage again and get the cached bitmap.
 */
package com.message.library.im.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.message.library.utils.IMImageUtils;
import com.message.sdk.LinkApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class ContactHeadImageManager {

	private static volatile ContactHeadImageManager instance;

	private ContactHeadImageManager() {}

	public static ContactHeadImageManager getInstance() {
		if (instance == null) {
			synchronized (ContactHeadImageManager.class) {
				if (instance == null) {
					instance = new ContactHeadImageManager();
				}
			}
		}
		return instance;
	}

	public interface OnImageLoadedListener {
		void onImageLoaded(String path);
	}

	private Set<OnImageLoadedListener> mListenerList = new HashSet<>();
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			String path = (String) message.obj;
			// Listeners are called from a copied array, so one that registers or unregisters
			// during its callback does not disturb the loop.
			OnImageLoadedListener[] listeners = mListenerList.toArray(new OnImageLoadedListener[0]);
			for (OnImageLoadedListener listener : listeners) {
				listener.onImageLoaded(path);
			}
		}
	};

	public Bitmap loadLocalHeadImage(String photoUri) {

		ImageCache cache = ImageCache.getInstance();

		if (TextUtils.isEmpty(photoUri))
			return null;

		Bitmap photoBitmap = cache.getBitmap(photoUri);

		if (photoBitmap == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = generateLocalHeadImage(photoUri);
					// A null decode, such as for a URI with no photo, posts nothing, so listeners
					// hear only of images that made it into the cache.
					if (bitmap != null) {
						ImageCache.getInstance().putBitmap(photoUri, bitmap);
						Message message = mHandler.obtainMessage();
						message.obj = photoUri;
						message.sendToTarget();
					}
				}
			}).start();
		}
		return photoBitmap;
	}

	private Bitmap generateLocalHeadImage(String photoUri) {
		Context context = LinkApplication.getContext();
		// The stream comes from the contacts provider and is closed in finally even if decoding
		// throws; the decoded photo is then cut into a round bitmap.
		InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), Uri.parse(photoUri));
		Bitmap photoBitmap;
		try {
			photoBitmap = BitmapFactory.decodeStream(in);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
		Bitmap bitmap = null;
		if (photoBitmap != null) {
			bitmap = IMImageUtils.toRoundBitmap(photoBitmap);
		}
		return bitmap;
	}

	public void register(OnImageLoadedListener listener) {
		mListenerList.add(listener);
	}

	public void unregister(OnImageLoadedListener listener) {
		mListenerList.remove(listener);
	}
}
