// Stand-in for the social share SDK's share service (the SDK cannot be had): instead of the SDK's
// share board it offers the text through the system's share chooser.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.sso.v;
import com.umeng.socialize.utils.i;

public class ShareService {

    /** Shares the title and link; the image is only logged, the chooser carries text. */
    public static void openShare(Activity activity, String title, String url, String imageUrl) {
        i.b("socialize", "share " + title + " " + url + " image " + imageUrl);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * The sign-on handler waiting for this request code. The stand-in signs in to no platform, so
     * there is never one: null.
     */
    public static v getSsoHandler(int requestCode) {
        return null;
    }
}
