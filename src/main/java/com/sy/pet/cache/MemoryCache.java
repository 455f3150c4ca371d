/*
 * Wraps an LruCache of bitmaps keyed by string, sized in bytes and rejecting null keys and values
 * before they reach it.
 */
package com.sy.pet.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory image cache, limited to an eighth of the heap; the least recently used go first.
 */
public class MemoryCache {
    /**
     * maxMemory is in bytes and sizeOf returns bytes, so the units match. With a 256 MB heap, the
     * limit is 33554432 bytes. Math.min keeps the cast within int range.
     */
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public Bitmap get(String key) {
        // LruCache throws on a null key, so null is answered here with a miss.
        if (key == null) {
            return null;
        }
        return cache.get(key);
    }

    /** A null key or bitmap is ignored. */
    public void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        cache.put(key, bitmap);
    }

    public void clear() {
        cache.evictAll();
    }
}
