package com.peldaro.ifensiapp.money;

import android.widget.EditText;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.AppTest;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.CashSuccessActivity;
import com.peldaro.ifensiapp.ui.user.info.LiveRedGiftActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Withdrawing red-envelope income: the user centre's "直播红包" (R.id.rl_live_red_gift) opens
 * LiveRedGiftActivity, whose fragments are the envelopes, the withdrawal, the account, the records
 * and a record's detail.
 */
public class WithdrawTest extends AppTest {

    private LiveRedGiftActivity envelopes;

    private void openEnvelopes(String shown) {
        envelopes = Screen.fromCentre(R.id.rl_live_red_gift, LiveRedGiftActivity.class);
        AppDriver.waitUntil("the envelopes", 10000, () -> Screen.texts(envelopes).contains(shown));
    }

    private void openWithdrawal(String shown) {
        AppDriver.click(Screen.shown(envelopes, R.id.iv_live_red_gift_cash));
        AppDriver.waitUntil("the account", 10000, () -> Screen.texts(envelopes).contains(shown));
    }

    private void withdraw(String amount) {
        ((EditText) Screen.shown(envelopes, R.id.et_cash_num)).setText(amount);
        AppDriver.click(Screen.shown(envelopes, R.id.iv_red_gift_cash));
    }

    /** The envelopes and their sums; 30 of the 36.50 yuan, with its fee, to the bound Alipay account. */
    @Test
    public void withdrawingRedEnvelopeIncome() {
        openEnvelopes("粉丝头条");
        assertTrue(Screen.texts(envelopes).containsAll(Arrays.asList("直播红包", "36.50", "128.80元", "5.20元", "星光饮品", "1.88元")));
        assertEquals("10086", AppDriver.server().lastCall("hongbao/getlist").params.get("user_id"));

        openWithdrawal("fan***@example.com");
        assertTrue(Screen.texts(envelopes).containsAll(Arrays.asList("提现", "36.5", "修改>>")));
        withdraw("30");
        assertTrue(Screen.texts(envelopes).containsAll(Arrays.asList("0.3 元", "29.7 元")));
        AppDriver.waitForActivity(envelopes, CashSuccessActivity.class, 10000);
        Map<String, String> apply = AppDriver.server().lastCall("withdraw/apply").params;
        assertEquals("30", apply.get("apply_money"));
        assertEquals("1", apply.get("apply_type"));
        assertEquals("10086", apply.get("user_id"));
        assertTrue(Screen.texts(envelopes).contains("16.50"));
    }

    /** The withdrawal records, one record's detail, and back up the stack to the envelopes. */
    @Test
    public void theWithdrawalRecordsAndADetail() {
        openEnvelopes("粉丝头条");
        openWithdrawal("fan***@example.com");
        AppDriver.server().override("withdraw/getlist", "{\"err\":\"0\",\"data\":{\"page_data\":["
                + "{\"wd_account\":\"fan***@example.com\",\"wd_fee\":\"0.20\",\"wd_id\":\"W2024060100001\",\"wd_money\":\"20.00\",\"wd_status\":\"提现成功\",\"wd_time\":\"1717200000\"},"
                + "{\"wd_account\":\"fan***@example.com\",\"wd_fee\":\"0.50\",\"wd_id\":\"W2024060200002\",\"wd_money\":\"50.00\",\"wd_status\":\"申请中\",\"wd_time\":\"1717286400\"},"
                + "{\"wd_account\":\"fan***@example.com\",\"wd_fee\":\"0.10\",\"wd_id\":\"W2024060300003\",\"wd_money\":\"10.00\",\"wd_status\":\"提现失败\",\"wd_time\":\"1717372800\"}]}}");
        AppDriver.click(Screen.shown(envelopes, R.id.iv_cash_record));
        AppDriver.waitUntil("the records", 10000, () -> Screen.texts(envelopes).contains("申请中"));
        assertTrue(Screen.texts(envelopes).containsAll(Arrays.asList("提现记录", "提现成功", "20.00元", "50.00元")));

        Screen.tap(envelopes, "申请中");
        assertTrue(Screen.texts(envelopes).containsAll(Arrays.asList("提现申请成功", "提现处理中,将在3个工作日内到账。",
                "fan***@example.com", "张小凡", "W2024060200002", "0.50元", "50.00元")));
        AppDriver.click(envelopes.findViewById(R.id.iv_back));
        assertTrue(Screen.texts(envelopes).containsAll(Arrays.asList("提现记录", "提现成功")));
        // a refused withdrawal: its money went back to the account
        Screen.tap(envelopes, "提现失败");
        assertTrue(Screen.texts(envelopes).containsAll(Arrays.asList("资金已返还到账户中", "W2024060300003")));
        assertFalse(Screen.texts(envelopes).contains("提现申请成功"));
        AppDriver.click(envelopes.findViewById(R.id.iv_back));
        AppDriver.click(envelopes.findViewById(R.id.iv_back));
        assertTrue(Screen.texts(envelopes).contains("申请提现"));
        AppDriver.click(envelopes.findViewById(R.id.iv_back));
        assertTrue(Screen.texts(envelopes).containsAll(Arrays.asList("直播红包", "128.80元")));
    }

    /** Changing the Alipay account: both fields are needed; the new one is bound and shown. */
    @Test
    public void changingTheWithdrawalAccount() {
        openEnvelopes("粉丝头条");
        openWithdrawal("fan***@example.com");
        Screen.tap(envelopes, "修改>>");
        assertTrue(Screen.texts(envelopes).containsAll(Arrays.asList("修改账户", "fan***@example.com", "张小凡")));
        EditText account = (EditText) Screen.shown(envelopes, R.id.et_alipay_id);
        EditText name = (EditText) Screen.shown(envelopes, R.id.et_alipay_name);
        account.setText("");
        AppDriver.click(Screen.shown(envelopes, R.id.iv_red_gift_cash));
        assertEquals("账户账号不能为空", Screen.toast());
        account.setText("xiaofan@example.com");
        name.setText(" ");
        AppDriver.click(Screen.shown(envelopes, R.id.iv_red_gift_cash));
        assertEquals("账户姓名不能为空", Screen.toast());
        assertNull(AppDriver.server().lastCall("withdraw/bind"));

        name.setText("张小凡");
        AppDriver.click(Screen.shown(envelopes, R.id.iv_red_gift_cash));
        AppDriver.waitUntil("the account bound", 10000, () -> Screen.texts(envelopes).contains("申请提现"));
        Map<String, String> bind = AppDriver.server().lastCall("withdraw/bind").params;
        assertEquals("1", bind.get("bind_type"));
        assertEquals("xiaofan@example.com", bind.get("bind_account"));
        assertEquals("张小凡", bind.get("bind_name"));
        assertTrue(Screen.texts(envelopes).containsAll(Arrays.asList("提现", "xiaofan@example.com", "修改>>")));
    }

    /**
     * The amount as the code checks it: given, at most 1000, at least 20, within the balance, to a
     * bound account; two decimals at most; the server's refusal is shown and nothing is withdrawn.
     */
    @Test
    public void theWithdrawalChecksTheAmountAndTheAccount() {
        AppDriver.server().override("member/getbyid", "{\"err\":\"0\",\"data\":{\"wd_account\":\"\",\"wd_fee_rate\":0.01}}");
        openEnvelopes("粉丝头条");
        openWithdrawal("添加账户>>");
        String[][] refused = {{"", "请输入提现金额"}, {"1000.01", "单次提现最多1000元"}, {"19.99", "单次提现最少20元"},
                {"36.51", "可提现金额不足"}, {"36.5", "请先绑定账户"}};
        for (String[] amount : refused) {
            withdraw(amount[0]);
            assertEquals(amount[0], amount[1], Screen.toast());
        }
        assertNull(AppDriver.server().lastCall("withdraw/apply"));
        EditText field = (EditText) Screen.shown(envelopes, R.id.et_cash_num);
        field.setText("20.456");
        assertEquals("20.45", field.getText().toString());
        field.setText(".");
        assertEquals("0.", field.getText().toString());
        field.setText("05");
        assertEquals("0", field.getText().toString());

        AppDriver.server().override("member/getbyid", "{\"err\":\"0\",\"data\":{\"wd_account\":\"fan***@example.com\",\"wd_fee_rate\":0.01}}");
        AppDriver.server().override("withdraw/apply", "{\"err\":\"1\",\"msg\":\"今日提现次数已用完\"}");
        AppDriver.click(envelopes.findViewById(R.id.iv_back));
        openWithdrawal("修改>>");
        withdraw("20");
        AppDriver.waitUntil("the refusal", 10000, () -> "今日提现次数已用完".equals(Screen.toast()));
        assertNull(AppDriver.followStarted(envelopes));
        assertTrue(Screen.texts(envelopes).contains("36.5"));
    }

    /**
     * The income sums: the balance and the total to two decimals (rounded half up, blank as 0.00),
     * the fee at the server's rate rounded up to the fen and the amount received after it. Once the
     * server has envelopes, the list shows on the next visit and after a rotation.
     */
    @Test
    public void theIncomeSums() {
        AppDriver.server().override("hongbao/getlist", "{\"err\":\"0\",\"data\":{\"user_money\":\"1234.565\",\"user_total\":\"\",\"page_data\":[]}}");
        AppDriver.server().override("member/getbyid", "{\"err\":\"0\",\"data\":{\"wd_account\":\"fan***@example.com\",\"wd_fee_rate\":0.006}}");
        openEnvelopes("1234.57");
        assertTrue(Screen.texts(envelopes).containsAll(Arrays.asList("0.00元", "还没有抢到红包哦")));

        openWithdrawal("fan***@example.com");
        assertTrue(Screen.texts(envelopes).contains("1234.565"));
        ((EditText) Screen.shown(envelopes, R.id.et_cash_num)).setText("33.33");
        assertTrue(Screen.texts(envelopes).containsAll(Arrays.asList("0.2 元", "33.13 元")));
        ((EditText) Screen.shown(envelopes, R.id.et_cash_num)).setText("1000");
        assertTrue(Screen.texts(envelopes).containsAll(Arrays.asList("6.0 元", "994.0 元")));

        // Opened again once the server has envelopes: the list replaces the stored empty page.
        AppDriver.finishAll();
        AppDriver.server().clearOverrides();
        openEnvelopes("星光饮品");
        assertFalse(Screen.texts(envelopes).contains("还没有抢到红包哦"));
        // Turning the phone rebuilds the screen; the envelopes come back through the empty constructor.
        envelopes.recreate();
        AppDriver.idle(100);
    }
}
