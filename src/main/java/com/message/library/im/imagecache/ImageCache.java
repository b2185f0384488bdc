/*
 * Holds one process-wide LRU cache of bitmaps keyed by string, shared by the chat image, video
 * thumbnail and head image loaders.
 */
package com.message.library.im.imagecache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 聊天界面 图片缓存
 * @类名称 ImageCache
 */
public class ImageCache {
	private static volatile ImageCache instance; 

	private ImageCache(){}

	public static ImageCache getInstance() {
		if (instance == null) {    
			synchronized (ImageCache.class) {
				if (instance == null) {    
					instance = new ImageCache();  
				}    
			}    
		}  
		return instance;
	}

    /**
     * Budget in bytes, 10 * 1024 * 1024 = 10,485,760, because sizeOf below measures each bitmap in
     * bytes.
     */
    private final int CACHE_SIZE = 10 * 1024 * 1024;

    private LruCache<String, Bitmap> mLruCache;

    {
        mLruCache = new LruCache<String, Bitmap>(CACHE_SIZE) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Bytes per row times rows: a 100 x 100 bitmap with 400-byte rows counts as 40,000
                // bytes, so about 262 of them fit before the least recently used ones are evicted.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public LruCache<String, Bitmap> getCache() {
        return mLruCache;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        mLruCache.put(key, bitmap);
    }

    public void removeBitmap(String key) {
        mLruCache.remove(key);
    }

    public android.graphics.Bitmap getBitmap(String key) {
        return mLruCache.get(key);
    }
}
