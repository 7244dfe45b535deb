/*
 * Message handler for the splash screen. After normal dispatch, a message whose what is 0 starts
 * MainActivity and finishes the splash activity. Other message codes are ignored.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        switch (msg.what) {
            case 0:
                activity.startActivity(new Intent(activity,
                        MainActivity.class));
                activity.finish();
                break;
        }
    }
}
