// Stand-in for the social share SDK's single-sign-on handler (the SDK cannot be had): it takes the
// platform login result an activity receives and logs it.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.utils.i;

public class v {

    /** Passes on a platform login result (request code, result code, data). */
    public void a(int requestCode, int resultCode, Intent data) {
        i.b("socialize", "sso result: request " + requestCode + ", result " + resultCode);
    }
}
