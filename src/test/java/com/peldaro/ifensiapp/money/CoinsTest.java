/*
 * Checks three coin flows, each driven through the app's screens with AppDriver and Screen,
 * waiting on shown texts and then reading the parameters of the last request the server recorded.
 * A top-up from the user centre ends unpaid. The spending list loads its records from offset 0. A
 * vote from the tab at index 3 with a zero balance opens the recharge web page with the user's
 * token. findWebView digs the WebView out of the page's R.id.webview container.
 */
package com.peldaro.ifensiapp.money;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.AppTest;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.ui.liveroom.LivePurchaseActivity;
import com.peldaro.ifensiapp.ui.user.RechargeWebViewActivity;
import com.peldaro.ifensiapp.ui.user.info.SelfRecordsActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topping up coins and the spending list, as the user centre opens them; the coin shop page, as the rank tab opens it. */
public class CoinsTest extends AppTest {

    /** The user centre's top-up icon (R.id.iv_recharge) opens the purchase with todo 1, type 2. */
    @Test
    public void toppingUpCoinsEndsUnpaid() {
        LivePurchaseActivity buy = Screen.fromCentre(R.id.iv_recharge, LivePurchaseActivity.class);
        ListView offers = (ListView) buy.findViewById(R.id.lv_purchase);
        // The offers arrive after the screen opens, so the test polls for up to 10000 ms until the
        // list holds exactly three rows before reading them.
        AppDriver.waitUntil("the offers", 10000, () -> offers.getCount() == 3);
        assertEquals("2", AppDriver.server().lastCall("get_pay_list").params.get("type"));
        assertTrue(Screen.texts(buy).containsAll(Arrays.asList("粉币余额：520", "6元", "30元", "(300粉币+赠送30粉币)")));

        // Position 1 is the second offer; the order request below shows it as goodsid 12 at price
        // 30.
        offers.performItemClick(offers.getChildAt(1), 1, 1);
        AppDriver.click(buy.findViewById(R.id.btn_alipay));
        // The payment only ends by showing a toast, so the test waits for that toast's text rather
        // than a screen change.
        AppDriver.waitUntil("the payment", 10000, () -> "支付未完成".equals(Screen.toast()));
        Map<String, String> order = AppDriver.server().lastCall("order_init").params;
        assertEquals("12", order.get("goodsid"));
        assertEquals("30", order.get("price"));
        assertEquals("购买粉币", order.get("subject"));
        // An unpaid order must not be followed by a result query, and the purchase screen stays
        // open for another try.
        assertNull(AppDriver.server().lastCall("get_result"));
        assertFalse(buy.isFinishing());
    }

    /** The user centre's "交易记录" (R.id.tv_records) lists what the coins went on. */
    @Test
    public void theSpendingListShowsTheCoinRecords() {
        SelfRecordsActivity records = Screen.fromCentre(R.id.tv_records, SelfRecordsActivity.class);
        AppDriver.waitUntil("the records", 10000, () -> Screen.texts(records).contains("踢榜"));
        assertTrue(Screen.texts(records).containsAll(Arrays.asList("消费记录", "充值粉币", "+300", "购买鲜花", "-10", "-50")));
        // The first page of records is requested from start 0.
        assertEquals("0", AppDriver.server().lastCall("coin_record").params.get("start"));
    }

    /**
     * The coin shop page, as the rank tab offers it ("充值") to a user with no coins left to vote:
     * the page with the signed-in user's encrypted parameters and token.
     */
    @Test
    public void theRechargePageOpensTheShopForTheSignedInUser() {
        // A balance of "0" with an empty record list makes the bill read 0, which the wait below
        // checks, so the vote takes the no-coins path.
        AppDriver.server().override("Fb/coin_record", "{\"result\":1,\"data\":{\"fensicoin\":\"0\",\"record_list\":[]}}");
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        main.selectTab(3);
        AppDriver.waitUntil("the stars and the balance", 10000,
                () -> Screen.texts(main).contains("林一") && "0".equals(UserInfo.getInstance().getBill()));
        // Finds the row showing 林一 and taps its R.id.iv_hit_one; with no coins this shows a dialog
        // whose confirm button leads to the recharge page.
        AppDriver.click(Screen.inRowOf(main, "林一", R.id.iv_hit_one));
        Screen.tapDialog(R.id.btn_hint_sure);
        RechargeWebViewActivity page = AppDriver.waitForActivity(main, RechargeWebViewActivity.class, 5000);
        String shop = UrlClass.newInstance().getFenbiRechargeH5();
        WebView web = findWebView((ViewGroup) page.findViewById(R.id.webview));
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded address must be the shop address from UrlClass followed by a "?text=" query;
        // the url is also the failure message.
        assertTrue(url, url.startsWith(shop + "?text="));
        assertEquals("tk-10086-demo", shadowOf(web).getLastAdditionalHttpHeaders().get("X-TOKEN"));
        assertEquals("充值", ((android.widget.TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * Searches depth-first in child order: a nested group is searched fully before later siblings,
     * and null comes back if the tree holds no WebView.
     */
    private static WebView findWebView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof WebView) {
                return (WebView) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                WebView found = findWebView((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
