/*
 * Checks the About screen's texts and its link to the terms page. It also checks which chat URL
 * the customer-service screen loads and which Referer it sends for a signed-out, a signed-in and a
 * restored session. Each next screen is built from the intent the previous one started, so the
 * tests see exactly what the app put into that intent.
 */
package com.jalnebex.huilinwj.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalnebex.huilinwj.AppTestSupport;
import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.AboutActivity;
import com.jalnebex.huilinwj.activity.CustomerServiceActivity;
import com.jalnebex.huilinwj.activity.ProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsTheVersionAndOpensTheTerms() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本号 : 1.0", ((TextView) about.findViewById(R.id.content_title)).getText().toString());
        assertEquals("示例商城 版权所有", ((TextView) about.findViewById(R.id.copy_right)).getText().toString());
        about.findViewById(R.id.protocol).performClick();
        Intent toTerms = shadowOf(about).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), toTerms.getComponent().getClassName());

        ProtocolActivity terms = Robolectric.buildActivity(ProtocolActivity.class, toTerms).setup().get();
        assertEquals("用户需知", ((TextView) terms.findViewById(R.id.title_txt)).getText().toString());
        ShadowWebView page = shadowOf((WebView) terms.findViewById(R.id.webview));
        // The terms come from the app's bundled assets, not from the network.
        assertEquals("file:///android_asset/protocol.html", page.getLastLoadedUrl());
    }

    /**
     * Builds a fresh customer-service screen on each call, checks the URL it loaded and returns
     * the Referer header sent with that load. Each caller therefore sees the session state of that
     * moment.
     */
    private static String referer() {
        CustomerServiceActivity chat = Robolectric.buildActivity(CustomerServiceActivity.class,
                new Intent(Intent.ACTION_VIEW).setClassName("com.jalnebex.huilinwj", CustomerServiceActivity.class.getName())).setup().get();
        ShadowWebView page = shadowOf((WebView) chat.findViewById(R.id.webview));
        assertEquals("http://kefu.qycn.com/vclient/chat/?m=m&websiteid=YOUR_WEBSITE_ID", page.getLastLoadedUrl());
        String referer = page.getLastAdditionalHttpHeaders().get("Referer");
        // Back is pressed twice, and neither click may throw.
        chat.findViewById(R.id.back_btn).performClick();
        chat.findViewById(R.id.back_btn).performClick(); // a second tap before the screen is gone
        return referer;
    }

    @Test
    public void customerServiceLoadsItsChatPageWithTheUserAsReferer() throws Exception {
        // Called only for its effect; its return value is unused here.
        AppTestSupport.server();
        // Signed out, the Referer ends in a fixed marker; once signed in, it ends in the user
        // name.
        assertEquals("http://m.unlogin", referer());
        AppTestSupport.signIn("hanmei", "abc12345");
        assertEquals("http://m.hanmei", referer());
        // After a restart the stored session has no name until the user's info comes.
        HuiLinApp.getInstance().settings = null;
        HuiLinApp.getInstance().onCreate();
        // With no name restored yet, the Referer falls back to the account's uid, which is 2 for
        // this account.
        assertEquals("http://m.2", referer());
    }
}
