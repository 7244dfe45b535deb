// Stand-in for the analytics SDK's configuration (the SDK cannot be had): settings are written to
// android.util.Log.
package com.umeng.a;

import android.util.Log;

public class a_2 {

    /** Encryption of the sent data on or off. */
    public static void a(boolean enabled) {
        Log.d(g.TAG, "encrypt " + enabled);
    }
}
