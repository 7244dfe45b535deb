// Stand-in for the social share SDK's log helper (the SDK cannot be had): writes to android.util.Log.
package com.umeng.socialize.utils;

import android.util.Log;

public class i {

    /** Debug log line under the given tag. */
    public static void b(String tag, String message) {
        Log.d(tag, message);
    }
}
