/*
 * Keeps decoded drawables in memory in two tiers. strongCache is an access-ordered LruDrawableMap
 * that holds the recent ones. Once it grows past its limit, it moves the least recently used into
 * imageCache as soft references, which the garbage collector may clear. getCachedDrawable looks in
 * the strong tier first, then the soft tier, and promotes a soft hit back to the strong one. On a
 * miss, getDrawable and loadThumbnail read the file through AppUtils and store what they load.
 */
package com.jalnebex.huilinwj.common;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Drawable内存缓存
 */
public class DrawableCache {
    private static final int DEFAULT_CACHE_SIZE = 20;
    /**
     * Package-private so that LruDrawableMap can put demoted entries here. A promoted drawable
     * also stays in this map.
     */
    HashMap<String, SoftReference<Drawable>> imageCache;
    // 强引用的缓存
    private final HashMap<String, Drawable> strongCache;
    private final int thumbWidth;
    private final int thumbHeight;
    private static DrawableCache instance;

    public DrawableCache() {
        super();
        imageCache = new HashMap<String, SoftReference<Drawable>>();
        // Only the strong map's eviction moves entries into imageCache; nothing here removes stale
        // soft references.
        strongCache = new LruDrawableMap(this, 10, 0.75f, true);
        // Target size handed to AppUtils.loadScaledDrawable for thumbnails.
        thumbWidth = 200;
        thumbHeight = 200;
    }

    /**
     * Lazy creation without locking, so it is meant for a single thread.
     */
    public static DrawableCache getInstance() {
        if (instance == null) {
            instance = new DrawableCache();
        }
        return instance;
    }

    private void putCache(String key, Drawable drawable) {
        // Locks the map itself, which is the same monitor getCachedDrawable takes. An
        // access-ordered map changes its order on get as well as on put.
        synchronized (strongCache) {
            strongCache.put(key, drawable);
        }
    }

    public Drawable getCachedDrawable(String url) {
        Drawable drawable = null;

        synchronized (strongCache) {
            // 缓存中是否有该图片
            drawable = strongCache.get(url);
            if (drawable != null) {
                // 如果强引用缓存中存在，则将刚使用到的图片放到缓存队列最前面
                strongCache.remove(url);
                strongCache.put(url, drawable);
                return drawable;
            }
        }

        // 如果强引用缓存中没有找到图片则查找软引用缓存中图片
        if (imageCache.get(url) != null) {
            SoftReference<Drawable> softReference = imageCache.get(url);
            // 取出图片
            drawable = softReference.get();
            // A reference the collector has cleared gives null here, and the method then returns
            // null.
            if (drawable != null) {
                // 将图片放入强引用缓存
                putCache(url, imageCache.get(url).get());
                return imageCache.get(url).get();
            }
        }
        // Null when neither tier holds a live drawable for url.
        return drawable;
    }

    /**
     * Full-size drawable of a local image file, loaded once and then served from the cache. It is
     * kept under its own key, apart from the thumbnail that loadThumbnail keeps under the path.
     */
    public Drawable getDrawable(String srcPath) {
        String fullKey = srcPath + "#full";
        Drawable drawable = getCachedDrawable(fullKey);
        if (drawable == null) {
            drawable = AppUtils.loadDrawable(srcPath);
            if (drawable != null) {
                // Only a non-null result is cached, so a failed load is tried again on the next
                // call.
                putCache(fullKey, drawable);
            }
        }
        return drawable;
    }

    public Drawable loadThumbnail(String srcPath) {
        Drawable drawable = getCachedDrawable(srcPath);
        // A cached drawable with no intrinsic width is reloaded from disk.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            File file = new File(srcPath);
            if (file.exists()) {
                drawable = AppUtils.loadScaledDrawable(srcPath,
                        thumbWidth, thumbHeight);
                // 加入到缓存
                putCache(srcPath, drawable);
            } else {
                // A missing file gives null even when a cached drawable with no width was found
                // for the path.
                drawable = null;
            }
        }
        return drawable;
    }
}
