package com.jalnebex.huilinwj.common;

/**
 * The shared drawable cache under the name most callers use. DrawableCache2 creates its single
 * instance as a DrawableCache, so both names read and fill the same cache.
 */
public class DrawableCache extends DrawableCache2 {

    public static DrawableCache getInstance() {
        return (DrawableCache) DrawableCache2.getInstance();
    }
}
