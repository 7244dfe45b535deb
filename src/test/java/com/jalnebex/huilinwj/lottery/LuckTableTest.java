/*
 * Drives the lottery wheel screen under Robolectric against the shop server, reading and rewriting
 * the seeded lottery data the server draws from. The first test signs in, checks the chance
 * counter, the winners ticker and the rule, then decides each draw's outcome by rewriting lottery
 * 1's prize chances before tapping. It then follows the result dialog to the prize detail and
 * winning record screens. The second test covers a signed-out user, an unknown lottery id and an
 * ended lottery. onlyPrize changes the seed maps in place, so it must run after setUp and before
 * the draw it steers.
 */
package com.jalnebex.huilinwj.lottery;

import static com.jalnebex.huilinwj.AppTestSupport.server;
import static com.jalnebex.huilinwj.AppTestSupport.settle;
import static com.jalnebex.huilinwj.AppTestSupport.signIn;
import static com.jalnebex.huilinwj.lottery.LotterySupport.intent;
import static com.jalnebex.huilinwj.lottery.LotterySupport.open;
import static com.jalnebex.huilinwj.lottery.LotterySupport.record;
import static com.jalnebex.huilinwj.lottery.LotterySupport.seedList;
import static com.jalnebex.huilinwj.lottery.LotterySupport.started;
import static com.jalnebex.huilinwj.lottery.LotterySupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.LoginActivity;
import com.jalnebex.huilinwj.activity.LuckTableActivity;
import com.jalnebex.huilinwj.activity.PrizeDetailActivity;
import com.jalnebex.huilinwj.activity.WinningRecordActivity;
import com.jalnebex.huilinwj.common.AppUtils;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Shop;

/** The lottery wheel: the page, a draw spun to the won prize, the result dialog, the draw limit. */
@RunWith(RobolectricTestRunner.class)
public class LuckTableTest {

    /**
     * Server-side shop model, read to check the winner's balance after a cash prize.
     */
    private Shop shop;

    @Before
    public void setUp() {
        // Fetched in each setUp, so each test reads the shop that server() returns at that point.
        shop = server().shop;
    }

    @Test
    public void drawsSpinToTheWonPrizeUntilTheLimit() throws Exception {
        // hanmei starts with two draws on lottery 1, as the counter asserted next shows.
        signIn("hanmei", "abc12345");
        LuckTableActivity screen = openWheel(1);
        assertEquals("您还有2次抽奖机会", text(screen, R.id.top_text));
        assertEquals("恭喜138****0002 获得 10元现金\n恭喜138****0001 获得 智能电饭煲\n恭喜138****0001 获得 满50减5红包",
                text(screen, R.id.scroll_text));
        assertEquals(lottery(1).get("rule"), text(screen, R.id.act_rule));
        // the ticker scrolls past its first winner
        TextView ticker = (TextView) screen.findViewById(R.id.scroll_text);
        // Largest scroll offset seen. The ticker can wrap back to the top, so the maximum is
        // compared rather than the final offset.
        int furthest = 0;
        // Twenty steps of 100 ms move the main looper on by 2 seconds in all.
        for (int step = 0; step < 20; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            furthest = Math.max(furthest, ticker.getScrollY());
        }
        // Scrolling further than one line height proves the ticker moved past its first line.
        assertTrue(furthest > ticker.getLineHeight());

        // the chances the server draws by: only the rice cooker can come out
        onlyPrize(101);
        // draw returns only once the dialog exists, so the counter and the new record below are
        // already updated.
        AlertDialog dialog = draw(screen);
        assertEquals("恭喜您抽中了智能电饭煲", text(dialog.getWindow().getDecorView(), R.id.tips));
        // The expected text uses the app's own date formatter on the seeded deadline, so it
        // follows whatever the seed holds.
        assertEquals("请在" + AppUtils.formatChineseDate(((Number) lottery(1).get("deadline")).longValue())
                + "之前填写收货地址，逾期视为放弃", text(dialog.getWindow().getDecorView(), R.id.type_txt));
        assertEquals("您还有1次抽奖机会", text(screen, R.id.top_text));
        // The new win is expected as record 7, the id the positive button passes on to the prize
        // detail below.
        assertEquals("智能电饭煲", record(7).get("name"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click's queued work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent prize = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrizeDetailActivity.class.getName(), prize.getComponent().getClassName());
        assertEquals(7, prize.getIntExtra("record_id", 0));

        onlyPrize(103);
        dialog = draw(screen);
        assertEquals("现金大奖已自动打入余额，请查收", text(dialog.getWindow().getDecorView(), R.id.type_txt));
        // The cash prize goes straight to the account: hanmei's server balance is 10.0 after it.
        assertEquals(10.0, shop.account("hanmei").user.get("balance"));
        assertEquals("您还有0次抽奖机会", text(screen, R.id.top_text));

        // past the limit the wheel does not turn and nothing is asked of the server
        screen.findViewById(R.id.luck_table_btn).performClick();
        assertEquals("您的抽奖次数已经用完", ShadowToast.getTextOfLatestToast());
        // Eight is the count the two draws left. A third draw reaching the server would have
        // raised it.
        assertEquals(8, seedList("lottery_records").size());

        screen.findViewById(R.id.winning_record_btn).performClick();
        Intent records = shadowOf(screen).getNextStartedActivity();
        assertEquals(WinningRecordActivity.class.getName(), records.getComponent().getClassName());
        // luck_act_id scopes the winning records screen to this wheel.
        assertEquals(1, records.getIntExtra("luck_act_id", 0));
    }

    @Test
    public void signedOutUnknownOrEndedLotteries() throws Exception {
        // Opened before any signIn, so the counter shows 0 chances.
        LuckTableActivity signedOut = openWheel(1);
        assertEquals("您还有0次抽奖机会", text(signedOut, R.id.top_text));
        signedOut.findViewById(R.id.luck_table_btn).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // A signed-out tap leads to the login screen instead of a draw.
        assertEquals(LoginActivity.class.getName(), started(signedOut));

        // Lottery 99 is not in the seed, so only the toast is checked and the returned screen is
        // ignored.
        openWheel(99);
        assertEquals("抽奖活动不存在", ShadowToast.getTextOfLatestToast());

        signIn("lilei", "123456");
        // Lottery 2 has ended, so the counter line shows the ended text instead of a count.
        assertEquals("活动已结束", text(openWheel(2), R.id.top_text));
    }

    /** Opens the wheel as a home banner of the lottery kind does. */
    private static LuckTableActivity openWheel(int id) throws InterruptedException {
        // id picks the lottery the screen loads. title and top_img fill the other extras a banner
        // passes.
        return open(LuckTableActivity.class, intent(LuckTableActivity.class, "id", id, "title", "幸运转盘",
                "top_img", "http://www.mall.example/images/banners/5.png"));
    }

    /**
     * Taps the draw button and draws the wheel's frames (Robolectric has no display that would)
     * until the spin ends and its result dialog shows.
     */
    private static AlertDialog draw(LuckTableActivity screen) throws InterruptedException {
        // Resetting first means a dialog left from an earlier draw cannot end the frame loop
        // below.
        ShadowAlertDialog.reset();
        screen.findViewById(R.id.luck_table_btn).performClick();
        // Lets the tap's pending work settle before any frame is drawn.
        settle(1000);
        // A 300 by 300 offscreen bitmap gives the wheel view a canvas to draw into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        // Each draw call renders one frame of the spin. The loop stops at the first dialog, or
        // after 500 frames, when the assertion fails with "result dialog".
        for (int frame = 0; frame < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; frame++)
            screen.findViewById(R.id.luck_table_view).draw(canvas);
        assertNotNull("result dialog", ShadowAlertDialog.getLatestAlertDialog());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Looks up a seeded lottery by id and returns null when none matches.
     */
    private Map<String, Object> lottery(int id) {
        for (Map<String, Object> l : seedList("lotteries"))
            if (((Number) l.get("id")).intValue() == id)
                return l;
        return null;
    }

    /**
     * Rigs lottery 1 by setting the chance of the prize with this goods id to 100 and every other
     * prize's chance to 0. For example, onlyPrize(101) leaves only the rice cooker drawable. The
     * maps are changed in place, so the setting holds for later draws until onlyPrize is called
     * again.
     */
    @SuppressWarnings("unchecked")
    private void onlyPrize(int goodsId) {
        for (Map<String, Object> p : (Iterable<Map<String, Object>>) lottery(1).get("prizes"))
            p.put("chance", ((Number) p.get("goods_id")).intValue() == goodsId ? 100 : 0);
    }
}
