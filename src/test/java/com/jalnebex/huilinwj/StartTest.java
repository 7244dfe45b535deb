/*
 * Drives the app's launch under Robolectric. It builds the splash screen and advances the paused
 * main looper's clock to show that the hand-over to MainActivity falls between 1.9 and 2.1
 * seconds. It then builds MainActivity from the captured intent and lets its delayed requests
 * finish. Two static helpers walk the view tree depth first, one to find the first ViewPager and
 * one to gather the visible texts. The decor view is drawn into a bitmap in native graphics mode,
 * so real pixels can be compared and the screenshot written.
 */
package com.jalnebex.huilinwj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnebex.huilinwj.activity.MainActivity;
import com.jalnebex.huilinwj.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import shopserver.ShopServer;

/**
 * The start: the launcher opens the splash, which hands over to the main window after 2 seconds.
 * Run alone (see README), it prints the texts on the screen it reached and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Runs once for the whole class, before the test method, so the main window's requests below
     * find ShopServer already started.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ShopServer.start();
    }

    @Test
    public void splashHandsOverToTheMainWindow() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling 1900 ms runs only the tasks due by then, so nothing may have started yet. The
        // next 200 ms, 2100 ms in all, must bring the hand-over, which pins it inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must also finish itself rather than stay under the main window.
        assertTrue(splash.isFinishing());

        // MainActivity is built from the very intent the splash sent, so whatever that intent
        // carried reaches it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The home page sends its requests up to 2 seconds after it opens.
        for (int i = 0; i < 6; i++) {
            // Six rounds of 500 ms give 3000 ms of looper time, covering the 2-second window with
            // room to spare; each round also calls settle(500) so replies can arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            AppTestSupport.settle(500);
        }
        ViewPager pager = findPager(main.getWindow().getDecorView());
        assertEquals(4, pager.getAdapter().getCount());

        StringBuilder texts = new StringBuilder();
        collectTexts(main.getWindow().getDecorView(), texts);
        System.out.println("Screen " + main.getClass().getSimpleName() + " shows:" + texts);
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour for the
        // pixel comparison below.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // the cart tab's icon shows on the bottom bar: a step to its left is the bar's colour
        int[] at = new int[2];
        View cartIcon = main.findViewById(R.id.btn4);
        cartIcon.getLocationInWindow(at);
        // y is the icon's vertical centre in window coordinates. The two pixels compared are the
        // icon's centre and a point 2 px left of its left edge.
        int y = at[1] + cartIcon.getHeight() / 2;
        assertTrue(bitmap.getPixel(at[0] + cartIcon.getWidth() / 2, y) != bitmap.getPixel(at[0] - 2, y));
        // The path is relative to the working directory, and FileOutputStream throws if target/
        // does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Searches depth first, children in index order, and returns the first ViewPager met, or null
     * if there is none. A layout without a pager would make the count assertion above throw a
     * NullPointerException.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager)
            return (ViewPager) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Skips a whole subtree when its root is INVISIBLE or GONE, so hidden texts never print. Empty
     * TextViews are left out, and each text goes on its own indented line.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
