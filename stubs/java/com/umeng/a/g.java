// Stand-in for the analytics SDK's agent (the SDK cannot be had): page and session events and
// settings are written to android.util.Log instead of being sent.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public class g {

    static final String TAG = "analytics";

    /** Session resumes (an activity's onResume). */
    public static void b(Context context) {
        Log.d(TAG, "session resume " + context.getClass().getName());
    }

    /** Session pauses (an activity's onPause). */
    public static void a(Context context) {
        Log.d(TAG, "session pause " + context.getClass().getName());
    }

    /** A page starts showing. */
    public static void a(String page) {
        Log.d(TAG, "page start " + page);
    }

    /** A page stops showing. */
    public static void b(String page) {
        Log.d(TAG, "page end " + page);
    }

    /** Debug mode on or off. */
    public static void d(boolean enabled) {
        Log.d(TAG, "debug mode " + enabled);
    }

    /** Loads the online settings for the app. */
    public static void d(Context context) {
        Log.d(TAG, "online settings for " + context.getPackageName());
    }

    /** Automatic activity duration tracking on or off. */
    public static void e(boolean enabled) {
        Log.d(TAG, "activity duration tracking " + enabled);
    }
}
