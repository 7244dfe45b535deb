/*
 * Shows the splash layout, makes four setup calls on an external library, and then posts
 * MSG_NAVIGATE to SplashHandler with a delay of SPLASH_DELAY_MS (2000 ms). SplashHandler, which
 * holds this activity, acts on that message.
 */
package com.jalnebex.huilinwj.activity;

import android.os.Bundle;
import android.os.Handler;

import com.jalnebex.huilinwj.R;

public class SplashActivity extends BaseActivity
{
    final int MSG_NAVIGATE = 0;
    final int SPLASH_DELAY_MS = 2000;
    
    public Handler handler = new SplashHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        
        com.umeng.a.g.d(false);
        com.umeng.a.g.d(this);
        com.umeng.a.a_2.a(true);
        com.umeng.a.g.e(true);
        handler.sendEmptyMessageDelayed(MSG_NAVIGATE, SPLASH_DELAY_MS);
    }
}
