/*
 * Checks the address screens under Robolectric against the seeded shop server, signed in as lilei,
 * who has two stored addresses. The manage list sets a default and deletes, and the pick modes
 * (open_type 1 and 2) hand an address back. The add screen walks the province, city and district
 * pickers, and the modify screen prefills and saves. Asserts read both the shown rows and the
 * server's stored address maps, so each tap that reaches the server is followed by settle. The
 * helpers open the list, lay it out so rows exist, answer dialogs and read the stored list.
 */
package com.jalnebex.huilinwj.address;

import static com.jalnebex.huilinwj.AppTestSupport.server;
import static com.jalnebex.huilinwj.AppTestSupport.settle;
import static com.jalnebex.huilinwj.AppTestSupport.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.AddAddressActivity;
import com.jalnebex.huilinwj.activity.AddressManageActivity;
import com.jalnebex.huilinwj.activity.LoginActivity;
import com.jalnebex.huilinwj.activity.ModifyAddressActivity;
import com.jalnebex.huilinwj.shop.Address;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The address list (manage and pick modes), adding one through the region pickers, changing one. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Before
    public void setUp() {
        // The result is unused here; addresses() reaches the server through ShopServer.start().
        server();
    }

    @Test
    public void listSetsDefaultDeletesAndOpensAdd() throws Exception {
        signIn("lilei", "123456");
        AddressManageActivity screen = openList(null);
        ListView list = screen.findViewById(R.id.address_list);
        // lilei's seed has two addresses, and the first is the default.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("李雷", text(row(list, 0), R.id.consignee));
        assertEquals("北京北京市东城区和平里街道3号楼201", text(row(list, 0), R.id.address));
        assertEquals("默认地址", text(row(list, 0), R.id.set_default_txt));
        assertEquals("设为默认", text(row(list, 1), R.id.set_default_txt));

        // Setting row 1 as default asks for confirmation first; then the labels swap and the
        // server's default moves to id 2.
        row(list, 1).findViewById(R.id.set_default_btn).performClick();
        confirm();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("设为默认", text(row(list, 0), R.id.set_default_txt));
        assertEquals("默认地址", text(row(list, 1), R.id.set_default_txt));
        assertEquals(2, defaultId());

        // Deleting the first row leaves only the 中关村 address, both on screen and on the server.
        row(list, 0).findViewById(R.id.delete_btn).performClick();
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, addresses().size());
        assertEquals("北京北京市海淀区中关村大街27号5层", text(row(list, 0), R.id.address));

        // The title bar's right button opens the add screen.
        screen.findViewById(R.id.right_btn).performClick();
        assertEquals(AddAddressActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickingForCheckoutOrPrizeHandsTheAddressBack() throws Exception {
        signIn("lilei", "123456");
        // open type 1, as checkout: the tapped address becomes the default and the screen closes
        AddressManageActivity checkout = openList(1);
        ListView list = checkout.findViewById(R.id.address_list);
        // In pick mode the rows have no set-default button.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.set_default_btn).getVisibility());
        // In checkout mode, tapping row 1 makes it the server's default before the screen returns
        // RESULT_OK.
        list.performItemClick(row(list, 1), 1, 0);
        settle(1000);
        assertEquals(2, defaultId());
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
        assertTrue(checkout.isFinishing());

        // open type 2, as the prize screen: the tapped address is handed back, the default stays
        AddressManageActivity prize = openList(2);
        list = prize.findViewById(R.id.address_list);
        list.performItemClick(row(list, 0), 0, 0);
        // The picked address comes back whole as a serializable extra. Id 1 is handed back while
        // the default stays at 2.
        Address picked = (Address) shadowOf(prize).getResultIntent().getSerializableExtra("address");
        assertEquals(1, picked.addressId);
        assertEquals("东城区", picked.district);
        assertTrue(prize.isFinishing());
        assertEquals(2, defaultId());
    }

    @Test
    public void addThroughTheRegionPickersShowsInTheList() throws Exception {
        signIn("lilei", "123456");
        AddressManageActivity manage = openList(null);
        manage.findViewById(R.id.right_btn).performClick();
        // Started for a result, so the list can be told to reload once the add screen finishes.
        IntentForResult opened = shadowOf(manage).getNextStartedActivityForResult();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, opened.intent).setup().get();
        type(add, R.id.consignee_et, "韩梅梅");
        type(add, R.id.mobile_et, "13900000003");
        add.findViewById(R.id.region_btn).performClick();
        // The pickers open one after another: index 1 (浙江省) leads to its cities, then to its
        // districts. The region button then shows the three names with spaces between them.
        pick(new String[] {"北京", "浙江省", "广东省"}, 1);
        pick(new String[] {"杭州市", "宁波市"}, 0);
        pick(new String[] {"西湖区", "上城区"}, 0);
        assertEquals("浙江省 杭州市 西湖区", text(add.getWindow().getDecorView(), R.id.region_btn));
        type(add, R.id.address_et, "文三路90号");
        add.findViewById(R.id.save_btn).performClick();
        settle(1000);

        assertEquals(3, addresses().size());
        Map<String, Object> stored = addresses().get(2);
        // The stored fields are joined into one string so a single assert checks them all;
        // default_address 0 means the new address is not the default.
        assertEquals("韩梅梅|13900000003|3|60|600|文三路90号|0", stored.get("consignee") + "|" + stored.get("mobile") + "|"
                + stored.get("province") + "|" + stored.get("city") + "|" + stored.get("district") + "|"
                + stored.get("address") + "|" + stored.get("default_address"));
        assertTrue(add.isFinishing());
        // Feeding the add screen's result back makes the list reload, and the new address shows
        // first.
        shadowOf(manage).receiveResult(opened.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ListView list = manage.findViewById(R.id.address_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("韩梅梅", text(row(list, 0), R.id.consignee));
        // The list joins the region names and the street with no spaces, unlike the region button.
        assertEquals("浙江省杭州市西湖区文三路90号", text(row(list, 0), R.id.address));
    }

    @Test
    public void modifyFromTheListSavesAndShows() throws Exception {
        signIn("lilei", "123456");
        AddressManageActivity manage = openList(null);
        ListView list = manage.findViewById(R.id.address_list);
        // Row 1 is the 中关村 address, and its form comes prefilled from the list's data.
        row(list, 1).findViewById(R.id.edit_btn).performClick();
        IntentForResult opened = shadowOf(manage).getNextStartedActivityForResult();
        ModifyAddressActivity modify = Robolectric.buildActivity(ModifyAddressActivity.class, opened.intent).setup().get();
        View form = modify.getWindow().getDecorView();
        assertEquals("李雷", text(form, R.id.consignee_et));
        assertEquals("13800000001", text(form, R.id.mobile_et));
        assertEquals("北京 北京市 海淀区", text(form, R.id.region_btn));
        assertEquals("中关村大街27号5层", text(form, R.id.address_et));

        type(modify, R.id.consignee_et, "李雷公司");
        modify.findViewById(R.id.region_btn).performClick();
        // The province list is not checked. Its index 0 leads to 北京市 and then to the Beijing
        // districts, where index 3 is 朝阳区.
        pick(null, 0);
        pick(new String[] {"北京市"}, 0);
        pick(new String[] {"东城区", "西城区", "海淀区", "朝阳区"}, 3);
        type(modify, R.id.address_et, "建国路88号");
        modify.findViewById(R.id.save_btn).performClick();
        settle(1000);

        Map<String, Object> stored = addresses().get(1);
        // The stored district id changes along with the name, and district_name is kept beside it.
        assertEquals("李雷公司|503|朝阳区|建国路88号", stored.get("consignee") + "|" + stored.get("district") + "|"
                + stored.get("district_name") + "|" + stored.get("address"));
        assertTrue(modify.isFinishing());
        shadowOf(manage).receiveResult(opened.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertEquals("李雷公司", text(row(list, 1), R.id.consignee));
        // Row 1 shows the new consignee and street once the result has come back.
        assertEquals("北京北京市朝阳区建国路88号", text(row(list, 1), R.id.address));
    }

    @Test
    public void mistakesAreRefused() throws Exception {
        // signed out, the list sends the user to sign in
        AddressManageActivity signedOut = openList(null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signedOut.isFinishing());

        signIn("lilei", "123456");
        // Started directly, without the list, since only the form checks are tested here.
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class,
                new Intent(HuiLinApp.getInstance(), AddAddressActivity.class)).setup().get();
        // The form checks go in field order: the consignee, then the mobile number (seven digits
        // is refused), then the missing region. Each is refused with its own toast.
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        type(add, R.id.consignee_et, "韩梅梅");
        type(add, R.id.mobile_et, "1380000");
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(add, R.id.mobile_et, "13900000003");
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("请输入区域信息", ShadowToast.getTextOfLatestToast());

        AddressManageActivity manage = openList(null);
        row(manage.findViewById(R.id.address_list), 0).findViewById(R.id.edit_btn).performClick();
        ModifyAddressActivity modify = Robolectric.buildActivity(ModifyAddressActivity.class,
                shadowOf(manage).getNextStartedActivityForResult().intent).setup().get();
        // An emptied street is refused, and the server's list keeps both addresses and the old
        // street.
        type(modify, R.id.address_et, "");
        modify.findViewById(R.id.save_btn).performClick();
        settle(500);
        assertEquals("请输入详细地址信息", ShadowToast.getTextOfLatestToast());
        assertEquals(2, addresses().size());
        assertEquals("和平里街道3号楼201", addresses().get(0).get("address"));
    }

    /**
     * null opens the manage mode, while 1 and 2 are the pick modes. The wait gives the list time
     * to load from the server.
     */
    private static AddressManageActivity openList(Integer openType) throws InterruptedException {
        Intent intent = new Intent(HuiLinApp.getInstance(), AddressManageActivity.class);
        if (openType != null)
            intent.putExtra("open_type", openType);
        AddressManageActivity screen = Robolectric.buildActivity(AddressManageActivity.class, intent).setup().get();
        settle(1000);
        return screen;
    }

    /** Accepts the latest confirm dialog and waits for the server's answer. */
    private static void confirm() throws InterruptedException {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1000);
    }

    /** Checks the latest picker lists these names (when given), then taps the one at index. */
    private static void pick(String[] names, int index) {
        // Always reads the newest dialog, so each pick must come after the previous tap has opened
        // the next picker.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (names != null) {
            CharSequence[] items = shadowOf(dialog).getItems();
            String[] shown = new String[items.length];
            for (int i = 0; i < items.length; i++)
                shown[i] = items[i].toString();
            assertArrayEquals(names, shown);
        }
        shadowOf(dialog).clickOnItem(index);
    }

    private static View row(ListView list, int position) {
        // Lays the list out at 480 by 4000 px so its rows get views, since before layout
        // getChildAt has none. Subtracting the first visible position turns an adapter position
        // into a child index.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> addresses() {
        // Reads lilei's stored addresses straight from the running server's shop.
        return (List<Map<String, Object>>) ShopServer.start().shop.account("lilei").user.get("addresses");
    }

    private static int defaultId() {
        // Returns the id of the last row whose default_address is 1, or 0 when none is. Values are
        // read through Number because the maps hold untyped numbers.
        int id = 0;
        for (Map<String, Object> row : addresses())
            if (((Number) row.get("default_address")).intValue() == 1)
                id = ((Number) row.get("id")).intValue();
        return id;
    }
}
