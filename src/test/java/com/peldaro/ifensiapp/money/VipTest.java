package com.peldaro.ifensiapp.money;

import android.app.Activity;
import android.view.ViewGroup;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.AppTest;
import com.peldaro.ifensiapp.pay.PaymentStandIn;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.user.info.VipActivity;
import com.peldaro.ifensiapp.ui.user.info.VipResultActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying VIP: the user centre's "开通会员" (R.id.rl_dredge_vip) opens VipActivity with "isvip"; the
 * purchase goes through IFBasePurchaseActivity and the payment stand-in.
 */
public class VipTest extends AppTest {

    private VipActivity openVip() {
        VipActivity vip = Screen.fromCentre(R.id.rl_dredge_vip, VipActivity.class);
        ViewGroup plans = (ViewGroup) vip.findViewById(R.id.ll_vip_combo);
        AppDriver.waitUntil("the VIP plans", 10000, () -> plans.getChildCount() == 3);
        return vip;
    }

    /**
     * The plans from the server; WeChat is not installed; the user picks a plan and pays with Alipay;
     * unpaid, the result page says so.
     */
    @Test
    public void buyingVipEndsUnpaid() {
        VipActivity vip = openVip();
        assertTrue(Screen.texts(vip).containsAll(java.util.Arrays.asList("开通会员", "1个月", "¥30", "3个月", "¥88", "(体验5天)", "¥5", "30元")));
        Screen.tap(vip, "3个月");
        assertTrue(Screen.texts(vip).contains("88元"));

        Screen.tap(vip, "微信支付");
        Screen.tap(vip, "立即支付");
        assertEquals("请安装最新版微信客户端，再行支付", Screen.toast());
        assertNull(AppDriver.server().lastCall("order_init"));

        Screen.tap(vip, "支付宝支付");
        Screen.tap(vip, "立即支付");
        VipResultActivity result = AppDriver.waitForActivity(vip, VipResultActivity.class, 10000);
        Map<String, String> order = AppDriver.server().lastCall("order_init").params;
        assertEquals("2", order.get("goodsid"));
        assertEquals("88", order.get("price"));
        assertEquals("3", order.get("paytype"));
        assertEquals("购买会员", order.get("subject"));
        assertTrue(Screen.texts(result).contains("开通失败"));
        assertNull(AppDriver.server().lastCall("get_result"));
        assertFalse(vip.isFinishing());
    }

    /**
     * A paid order counts only once the server confirms it: confirmed, the success page closes the
     * purchase too; not confirmed, the failure page; an order the server refuses is never paid.
     */
    @Test
    public void aPaymentCountsOnlyWhenTheServerConfirmsIt() {
        VipActivity vip = openVip();
        PaymentStandIn.setAnswerPaid(true);
        Screen.tap(vip, "¥5");
        Screen.tap(vip, "立即支付");
        VipResultActivity paid = AppDriver.waitForActivity(vip, VipResultActivity.class, 10000);
        assertEquals("5", AppDriver.server().lastCall("order_init").params.get("goodsid"));
        assertEquals("FA20240601120000001", AppDriver.server().lastCall("get_result").params.get("order_id"));
        assertFalse(Screen.texts(paid).contains("开通失败"));
        AppDriver.click(paid.findViewById(R.id.iv_finish));
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());

        AppDriver.server().override("get_result", "{\"result\":0,\"errmsg\":\"未到账\"}");
        Screen.tap(vip, "立即支付");
        VipResultActivity unconfirmed = AppDriver.waitForActivity(vip, VipResultActivity.class, 10000);
        assertTrue(Screen.texts(unconfirmed).contains("开通失败"));

        AppDriver.server().override("order_init", "{\"result\":0,\"errmsg\":\"套餐已下架\"}");
        AppDriver.server().clearCalls();
        Screen.tap(vip, "立即支付");
        AppDriver.waitUntil("the refusal", 10000, () -> "套餐已下架".equals(Screen.toast()));
        assertNull(AppDriver.server().lastCall("get_result"));
        assertNull(AppDriver.followStarted(vip));
    }
}
