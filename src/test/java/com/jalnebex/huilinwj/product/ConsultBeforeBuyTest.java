/*
 * Opens the question screen for goods 1 with the product_id extra the product page sends. It
 * checks the first page of questions, the refusal of empty input, and that asking while signed out
 * starts LoginActivity. It then checks that a signed-in question is stored and comes first, with
 * the asker's name, on a fresh screen. Finally it posts 28 more questions straight through
 * Consult.submitConsult, so the first page fills to 30 and a drag loads the 31st.
 */
package com.jalnebex.huilinwj.product;

import static com.jalnebex.huilinwj.AppTestSupport.settle;
import static com.jalnebex.huilinwj.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnebex.huilinwj.AppTestSupport;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.ConsultBeforeBuyActivity;
import com.jalnebex.huilinwj.activity.LoginActivity;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.Consult;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The pre-sale questions of a goods item (ConsultBeforeBuyActivity) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ConsultBeforeBuyTest {

    @Before
    public void setUp() {
        // Only the server is started, with no sign-in, so the first real question is sent to
        // LoginActivity.
        AppTestSupport.server();
    }

    /** Opens the questions of goods 1 as the product page's consult bar does. */
    private static ConsultBeforeBuyActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultBeforeBuyActivity.class)
                .putExtra("product_id", 1);
        ConsultBeforeBuyActivity screen = Robolectric.buildActivity(ConsultBeforeBuyActivity.class, intent).setup().get();
        settle(1500);
        return screen;
    }

    private static ListView list(ConsultBeforeBuyActivity screen) {
        return (ListView) screen.findViewById(R.id.consult_list);
    }

    /** The text of a view in the list's row at this position. */
    private static String row(ConsultBeforeBuyActivity screen, int position, int id) {
        // getView with a null convertView builds a fresh row from the adapter without laying the
        // list out, so any position, even 30, can be read.
        View row = list(screen).getAdapter().getView(position, null, list(screen));
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void ask(ConsultBeforeBuyActivity screen, String question) {
        // The input panel is opened first, and the test reads consult_input only after this tap.
        screen.findViewById(R.id.show_consult_view_btn).performClick();
        ((TextView) screen.findViewById(R.id.consult_input)).setText(question);
        screen.findViewById(R.id.submit_consult_btn).performClick();
    }

    @Test
    public void questionsComeInPagesAndAnAskedOneIsKept() throws Exception {
        ConsultBeforeBuyActivity screen = open();
        assertEquals(2, list(screen).getAdapter().getCount());
        assertEquals("门店可以自提吗？", row(screen, 0, R.id.question_txt));
        assertEquals("可以，下单时选择上门自提。", row(screen, 0, R.id.answer_txt));

        // An empty question is refused on the spot, so the toast is read with no settle.
        ask(screen, "");
        assertEquals("请输入咨询内容", ShadowToast.getTextOfLatestToast());
        // Closing the panel means the next ask opens it again through the same helper.
        screen.findViewById(R.id.close_btn).performClick();
        ask(screen, "能开发票吗？");
        settle(300);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        signIn("lilei", "123456");
        screen = open();
        ask(screen, "能开发票吗？");
        settle(1000);
        assertEquals("提交咨询成功", ShadowToast.getTextOfLatestToast());
        // After a successful submit the input is no longer in the view tree, so findViewById gives
        // null.
        assertNull(screen.findViewById(R.id.consult_input));
        screen = open();
        // The question asked is now row 0 and carries the asker's name, so the newest question
        // comes first.
        assertEquals("能开发票吗？", row(screen, 0, R.id.question_txt));
        assertEquals("lilei", row(screen, 0, R.id.username));

        // Results are ignored; only the count of questions the server then holds matters.
        ApiClient.ApiCallback ignored = new ApiClient.ApiCallback() {
            public void onSuccess(JSONObject response, List<Cookie> cookies) {
            }

            public void onError(String message) {
            }
        };
        // The 2 seeded questions plus the 1 asked above plus these 28 make 31, one more than the
        // first page of 30. After the drag, row 30 is therefore the oldest seeded question.
        for (int i = 1; i <= 28; i++)
            Consult.submitConsult(screen, "问题" + i, 1, ignored);
        settle(2000);
        screen = open();
        assertEquals(30, list(screen).getAdapter().getCount());
        // The 6000 px drag reaches the list's end, which is what makes the screen ask for the next
        // page.
        ProductPageTest.drag(list(screen), 6000);
        settle(1500);
        assertEquals(31, list(screen).getAdapter().getCount());
        assertEquals("保质期多久？", row(screen, 30, R.id.question_txt));
    }
}
