/*
 * Static helpers for Robolectric tests. They start and reset the ShopServer, pump the main looper
 * while background replies arrive, and sign in through LoginActivity, which relies on settle.
 */
package com.jalnebex.huilinwj;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.jalnebex.huilinwj.activity.LoginActivity;

import org.robolectric.Robolectric;

import shopserver.ShopServer;

/** What the tests share: the replacement server, waiting for replies, and signing in as a user does. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** The replacement server, running, with its seed state restored. */
    public static ShopServer server() {
        ShopServer server = ShopServer.start();
        // Reset after start so that state changed by an earlier test does not carry over.
        server.shop.reset();
        return server;
    }

    /** Lets android-query's background requests come back and their callbacks run on the main looper. */
    public static void settle(int millis) throws InterruptedException {
        // Example: settle(1500) runs 30 rounds of idling the main looper and sleeping 50 ms, then
        // idles once more for what arrived during the last sleep.
        for (int waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the login screen, as the user would; the session is then in HuiLinApp.settings. */
    public static void signIn(String name, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_input)).setText(name);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // If the server answers later than 1500 ms, the assertion below fails.
        settle(1500);
        assertNotNull("signed in", HuiLinApp.getInstance().settings);
    }
}
