/*
 * Static helpers shared by this package's tests. They build an Intent from name and value pairs,
 * open a screen and wait for its server answers, and read rows and texts after forcing a tall
 * layout. They also report the class of the next started screen and read lists and win records
 * from the server's seed; the class cannot be instantiated.
 */
package com.jalnebex.huilinwj.lottery;

import static com.jalnebex.huilinwj.AppTestSupport.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jalnebex.huilinwj.HuiLinApp;

import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

import shopserver.ShopServer;

/** What the tests of this area share: opening a screen, its rows and texts, the server's lottery state. */
final class LotterySupport {

    private LotterySupport() {
    }

    /** An Intent for the screen, with extras given as name, value pairs. */
    static Intent intent(Class<? extends Activity> screen, Object... extras) {
        Intent intent = new Intent(HuiLinApp.getInstance(), screen);
        // Extras must come in name, value pairs; Integer values go in as int extras and every
        // other value is cast to String.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer)
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            else
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return intent;
    }

    /** Starts the screen with the Intent and waits for its server answers. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // 1.5 s gives the screen's start-up requests time to answer.
        settle(1500);
        return activity;
    }

    /** The row view at the list position (headers count), after laying the list out tall. */
    static View row(AbsListView list, int position) {
        // An exact 480 by 8000 layout makes many rows children at once; the position is then
        // offset by the first visible one, so position 32 with row 20 first visible is child 12.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The class name of the screen the activity started last, or null. */
    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Each call consumes one started Intent, so a second call returns the next one or null.
        return next == null ? null : next.getComponent().getClassName();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> seedList(String key) {
        // The seed is reached through ShopServer.start(), and the cast is unchecked, so entries
        // must be maps.
        return (List<Map<String, Object>>) ShopServer.start().shop.seed().get(key);
    }

    /** The server's win record of this id, or null. */
    static Map<String, Object> record(int id) {
        // Ids are compared as ints, so Integer and Long ids both match; the first match is
        // returned.
        for (Map<String, Object> rec : seedList("lottery_records"))
            if (((Number) rec.get("id")).intValue() == id)
                return rec;
        return null;
    }
}
