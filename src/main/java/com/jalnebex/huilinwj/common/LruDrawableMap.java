/*
 * An access-ordered LinkedHashMap that serves as DrawableCache's strong tier. After each put,
 * removeEldestEntry moves the least recently used entry into the owner's imageCache once the map
 * is over its limit.
 */
package com.jalnebex.huilinwj.common;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/*
*  自定义LruCache：超出容量的项移入软引用缓存
 */
class LruDrawableMap extends LinkedHashMap<String, Drawable> {

    private static final long serialVersionUID = -5902177382060742709L;
    final DrawableCache owner;

    LruDrawableMap(DrawableCache owner, int initialCapacity,
                    float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
        this.owner = owner;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Drawable> eldest) {
        // Keeps at most 20 strong entries; the oldest is demoted to a soft reference rather than
        // dropped.
        if (size() > 20) {
            // Example: the 21st distinct key makes size() 21, so the eldest is wrapped in a
            // SoftReference and removed, leaving 20.
            owner.imageCache.put(eldest.getKey(),
                    new SoftReference<Drawable>(eldest.getValue()));
            return true;
        } else {
            return false;
        }
    }
}
