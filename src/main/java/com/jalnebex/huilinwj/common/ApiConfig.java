/*
 * Resolves the app's internal cache directory from a Context as an absolute path string.
 */
package com.jalnebex.huilinwj.common;

import android.content.Context;

public class ApiConfig {

    /**
     * The app's cache folder; images and temp files go in subfolders of it.
     */
    public static String getCacheDirPath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
