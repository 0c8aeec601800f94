/*
 * Exchanges coins for goods in the coin shop that the user centre's coin count opens. openShop
 * waits for a named item to load, exchange taps the button in the row whose title matches, and
 * exchangeAndConfirm also confirms the hint dialog. The first test exchanges an item that
 * succeeds, with a balance of 520 − 200 = 320. The second replaces the goods list so each item
 * meets one check: too few coins, no stock, then a delivery address with a bad and then a good
 * phone number, which the server refuses.
 */
package com.peldaro.ifensiapp.money;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.AppTest;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.user.info.FansGlodActivity;
import com.peldaro.ifensiapp.ui.user.info.GoodsExchangeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Exchanging coins for goods: the user centre's coin count (R.id.tv_coin, "粉币：520") opens FansGlodActivity. */
public class ExchangeTest extends AppTest {

    private FansGlodActivity openShop(String goods) {
        FansGlodActivity shop = Screen.fromCentre(R.id.tv_coin, FansGlodActivity.class);
        AppDriver.waitUntil("the goods", 10000, () -> Screen.texts(shop).contains(goods));
        return shop;
    }

    /**
     * Walks the direct children of R.id.ll and matches the title exactly. Children without
     * R.id.tv_title are skipped, and an unknown name fails with an AssertionError rather than
     * tapping nothing.
     */
    private static void exchange(Activity shop, String goods) {
        ViewGroup list = (ViewGroup) shop.findViewById(R.id.ll);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && goods.equals(title.getText().toString())) {
                AppDriver.click(list.getChildAt(i).findViewById(R.id.btn_exchange));
                return;
            }
        }
        throw new AssertionError("no " + goods);
    }

    private static void exchangeAndConfirm(Activity shop, String goods) {
        exchange(shop, goods);
        Screen.tapDialog(R.id.btn_hint_sure);
    }

    /** The goods on offer; a virtual one costs its coins at once; the balance left shows; the exchanges list. */
    @Test
    public void exchangingCoinsForGoods() {
        FansGlodActivity shop = openShop("明星签名海报");
        assertTrue(Screen.texts(shop).containsAll(Arrays.asList("520", "明星签名海报", "500", "7天会员", "200", "—— 敬请期待 ——", "演唱会门票")));

        exchange(shop, "7天会员");
        assertTrue(Screen.dialog().contains("确定消耗200粉币兑换7天会员"));
        Screen.tapDialog(R.id.btn_hint_sure);
        // Screen.dialog() returns null while no dialog is showing, so it is checked before
        // contains.
        AppDriver.waitUntil("the exchange", 10000, () -> Screen.dialog() != null && Screen.dialog().contains("兑换成功"));
        assertEquals("2", AppDriver.server().lastCall("fb_exchange").params.get("goodsid"));
        assertTrue(Screen.dialog().contains("您已成功兑换7天会员，剩余320粉币，客服马上与您联系~"));
        // The balance on the page drops to 320 as well, not only in the dialog.
        assertEquals("320", ((TextView) shop.findViewById(R.id.tv_glod)).getText().toString());

        // Closes the success dialog before tapping the link on the shop page itself.
        ShadowDialog.getLatestDialog().dismiss();
        Screen.tap(shop, "我的兑换 >");
        GoodsExchangeActivity mine = (GoodsExchangeActivity) AppDriver.followStarted(shop);
        AppDriver.waitUntil("the exchanges", 10000, () -> Screen.texts(mine).contains("7天会员"));
        assertTrue(Screen.texts(mine).containsAll(Arrays.asList("明星签名海报", "2024-06-01 00:00", "500")));
    }

    /**
     * The coin check (balance against price), the stock check for virtual goods, the delivery
     * address for real goods (a phone number of the right form), and the server's own coin check.
     */
    @Test
    public void theExchangeChecksCoinsStockAndAddress() {
        // Item 7 costs 521, one more than the 520 balance. Item 8 has number "0". Item 9 costs
        // exactly 520, and the test takes it through the address form.
        AppDriver.server().override("fb_list", "{\"result\":1,\"data\":{\"notbegin\":[],\"goodslist\":["
                + "{\"g_id\":\"7\",\"goods\":\"应援灯牌\",\"fensicoin\":\"521\",\"number\":\"5\",\"is_virtual\":\"2\"},"
                + "{\"g_id\":\"8\",\"goods\":\"限量贴纸\",\"fensicoin\":\"100\",\"number\":\"0\",\"is_virtual\":\"2\"},"
                + "{\"g_id\":\"9\",\"goods\":\"签名海报\",\"fensicoin\":\"520\",\"number\":\"3\",\"is_virtual\":\"0\"}]}}");
        FansGlodActivity shop = openShop("签名海报");

        exchangeAndConfirm(shop, "应援灯牌");
        assertEquals(Arrays.asList("兑换失败", "您的粉币不足哦", "确定"), Screen.dialog());
        exchangeAndConfirm(shop, "限量贴纸");
        assertTrue(Screen.dialog().contains("您来晚了，该商品已被领走~"));
        // Both refusals come from the app's own checks, so no exchange request was sent.
        assertNull(AppDriver.server().lastCall("fb_exchange"));

        exchangeAndConfirm(shop, "签名海报");
        assertTrue(Screen.dialog().contains("完善收货信息"));
        EditText phone = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_phone);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText("张小凡");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_address)).setText("北京市朝阳区1号");
        // Seven digits fail the phone format, so the toast shows the format hint and no address is
        // sent.
        phone.setText("1380000");
        Screen.tapDialog(R.id.btn_info_sure);
        assertEquals(shop.getString(R.string.fans_phone_format_hint), Screen.toast());
        assertNull(AppDriver.server().lastCall("member_fb_address"));

        // Result 124 makes the server refuse the exchange; the dialog then shows the same shortage
        // text as the local coin check.
        AppDriver.server().override("fb_exchange", "{\"result\":124}");
        phone.setText("13800000000");
        Screen.tapDialog(R.id.btn_info_sure);
        AppDriver.waitUntil("the server's answer", 10000, () -> Screen.dialog() != null && Screen.dialog().contains("您的粉币不足哦"));
        // The form's name and phone go out as consignee and consignee_tel, and the exchange names
        // goodsid 9.
        Map<String, String> address = AppDriver.server().lastCall("member_fb_address").params;
        assertEquals("张小凡", address.get("consignee"));
        assertEquals("13800000000", address.get("consignee_tel"));
        assertEquals("9", AppDriver.server().lastCall("fb_exchange").params.get("goodsid"));
    }
}
