/*
 * Thin static wrappers over ShareService: one opens sharing for a product, the other looks up the
 * sign-on handler for a request code.
 */
package com.jalnebex.huilinwj.common;

import android.app.Activity;

import com.umeng.socialize.ShareService;
import com.umeng.socialize.sso.v;

/**
 * Sharing through the social share service.
 */
public class ShareUtils {

    public static void shareProduct(Activity activity, String title, String url, String imageUrl) {
        // Arguments are passed through unchanged and in the same order.
        ShareService.openShare(activity, title, url, imageUrl);
    }

    /**
     * The share service's sign-on handler for a request code, or null; the activity passes its
     * onActivityResult on to it.
     */
    public static v getSsoHandler(int requestCode) {
        return ShareService.getSsoHandler(requestCode);
    }
}
