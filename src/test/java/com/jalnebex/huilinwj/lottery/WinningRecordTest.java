/*
 * Tests the winning-record list and the prize detail screen against the shop server that setUp
 * starts. The first test opens all of lilei's wins and then the wins of lottery 1. It follows the
 * goods prize to its detail screen and picks an address on the address screen. Each screen's
 * result is handed back by hand with receiveResult: from the address screen to the detail, then
 * from the detail to the list. The second test covers a signed-out user, a shipped prize, and an
 * unclaimed prize past its deadline.
 */
package com.jalnebex.huilinwj.lottery;

import static com.jalnebex.huilinwj.AppTestSupport.server;
import static com.jalnebex.huilinwj.AppTestSupport.settle;
import static com.jalnebex.huilinwj.AppTestSupport.signIn;
import static com.jalnebex.huilinwj.lottery.LotterySupport.intent;
import static com.jalnebex.huilinwj.lottery.LotterySupport.open;
import static com.jalnebex.huilinwj.lottery.LotterySupport.record;
import static com.jalnebex.huilinwj.lottery.LotterySupport.row;
import static com.jalnebex.huilinwj.lottery.LotterySupport.started;
import static com.jalnebex.huilinwj.lottery.LotterySupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.AddressManageActivity;
import com.jalnebex.huilinwj.activity.LoginActivity;
import com.jalnebex.huilinwj.activity.PrizeDetailActivity;
import com.jalnebex.huilinwj.activity.RedPacketActivity;
import com.jalnebex.huilinwj.activity.WinningRecordActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The user's wins (of one lottery and all of them) and claiming a goods prize with an address. */
@RunWith(RobolectricTestRunner.class)
public class WinningRecordTest {

    @Before
    public void setUp() {
        // Called only for its effect. Server state is read afterwards through record.
        server();
    }

    @Test
    public void winsOpenThePrizeWhichIsClaimedWithAnAddress() throws Exception {
        // lilei's seeded wins span several lotteries, five rows in all.
        signIn("lilei", "123456");
        // all wins, as the my-info tab opens the list: newest first, each in its state
        WinningRecordActivity history = open(WinningRecordActivity.class, intent(WinningRecordActivity.class));
        ListView list = history.findViewById(R.id.list);
        assertEquals(5, list.getAdapter().getCount());
        // Expected button text of each row, top to bottom. Each text follows that win's state.
        String[] buttons = {"去领取", "去查看", "已失效", "去查看", "已发货"};
        for (int i = 0; i < buttons.length; i++)
            assertEquals(buttons[i], text(row(list, i), R.id.btn));
        // Row 1 is a red packet. Its sub name gives the order threshold (50.0) and excludes
        // freight.
        assertEquals("订单满50.0元可使用\n（不包含运费）", text(row(list, 1), R.id.winning_sub_name));
        assertEquals("现金大奖", text(row(list, 3), R.id.winning_type));
        // The red-packet row opens the red-packet screen rather than a prize detail.
        list.performItemClick(row(list, 1), 1, 0);
        assertEquals(RedPacketActivity.class.getName(), started(history));

        // the wins of lottery 1, as the wheel opens the list; the goods prize opens its detail
        WinningRecordActivity records = open(WinningRecordActivity.class,
                intent(WinningRecordActivity.class, "luck_act_id", 1));
        // Only two of lilei's five wins belong to lottery 1.
        list = records.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("智能电饭煲", text(row(list, 0), R.id.winning_name));
        list.performItemClick(row(list, 0), 0, 0);
        // The detail is started for a result, so the list can refresh the row once a claim is
        // made. The last step of the test depends on this.
        IntentForResult detail = shadowOf(records).getNextStartedActivityForResult();
        // Record 2 is the rice cooker win. The same record's server copy is checked for the
        // address later.
        assertEquals(2, detail.intent.getIntExtra("record_id", 0));
        PrizeDetailActivity prize = open(PrizeDetailActivity.class, detail.intent);
        assertEquals("智能电饭煲", text(prize, R.id.goods_name));
        // With no address yet, the consignee line holds the prompt to fill one in.
        assertEquals("填写收货地址，领取奖品。", text(prize, R.id.consignee));

        // the address list picks the address and hands it back; the server keeps it on the win
        prize.findViewById(R.id.address_layout).performClick();
        IntentForResult pick = shadowOf(prize).getNextStartedActivityForResult();
        // open_type 2 is the mode in which the detail opens the address screen to pick an address.
        assertEquals(2, pick.intent.getIntExtra("open_type", 0));
        AddressManageActivity addresses = open(AddressManageActivity.class, pick.intent);
        ListView addressList = addresses.findViewById(R.id.address_list);
        // Picks the second address, at position 1.
        addressList.performItemClick(row(addressList, 1), 1, 0);
        // Delivers the address screen's result intent to the detail, which then saves the address
        // on the win.
        shadowOf(prize).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        // Gives the save time to finish before the labels and the server record are read.
        settle(1000);
        assertEquals("李雷", text(prize, R.id.consignee));
        assertEquals("北京北京市海淀区中关村大街27号5层", text(prize, R.id.address));
        // The district read from record 2's server copy shows the picked address was the one
        // stored.
        assertEquals("海淀区", ((Map<?, ?>) record(2).get("address")).get("district"));

        // Passing the detail's own result code and intent to the list makes it refresh row 0.
        shadowOf(records).receiveResult(detail.intent, shadowOf(prize).getResultCode(), shadowOf(prize).getResultIntent());
        // After the claim, the button text marks the address as filled in.
        assertEquals("已填写", text(row(list, 0), R.id.btn));
    }

    @Test
    public void signedOutShippedAndExpiredPrizes() throws Exception {
        // Opened signed out, the list has no rows.
        WinningRecordActivity signedOut = open(WinningRecordActivity.class, intent(WinningRecordActivity.class));
        assertEquals(0, ((ListView) signedOut.findViewById(R.id.list)).getAdapter().getCount());
        PrizeDetailActivity prizeSignedOut = open(PrizeDetailActivity.class, intent(PrizeDetailActivity.class, "record_id", 2));
        // Opening a prize signed out moves on to the login screen.
        assertEquals(LoginActivity.class.getName(), started(prizeSignedOut));

        signIn("lilei", "123456");
        // a shipped prize keeps its address
        PrizeDetailActivity shipped = open(PrizeDetailActivity.class, intent(PrizeDetailActivity.class, "record_id", 4));
        assertEquals("恭喜你，奖品已成功寄出", text(shipped, R.id.tips));
        // A shipped prize hides its edit icon, and tapping the address row starts no activity.
        assertEquals(View.GONE, shipped.findViewById(R.id.edit_icon).getVisibility());
        shipped.findViewById(R.id.address_layout).performClick();
        assertNull(started(shipped));

        // past its deadline an unclaimed prize is refused
        PrizeDetailActivity expired = open(PrizeDetailActivity.class, intent(PrizeDetailActivity.class, "record_id", 6));
        // Record 6 is past its deadline. The address screen still opens and a pick can be made;
        // the refusal shows only once the pick is delivered.
        expired.findViewById(R.id.address_layout).performClick();
        IntentForResult pick = shadowOf(expired).getNextStartedActivityForResult();
        AddressManageActivity addresses = open(AddressManageActivity.class, pick.intent);
        ListView addressList = addresses.findViewById(R.id.address_list);
        addressList.performItemClick(row(addressList, 0), 0, 0);
        shadowOf(expired).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        settle(1000);
        assertEquals("已超过领取期限", ShadowToast.getTextOfLatestToast());
        // The server record stays without an address, and the detail keeps its prompt.
        assertNull(record(6).get("address"));
        assertEquals("填写收货地址，领取奖品。", text(expired, R.id.consignee));
    }
}
