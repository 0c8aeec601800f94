/*
 * Hosts the payment screen reached through the "/user/pay_dialog" route. onCreate puts the
 * PayDialogItem from the intent into the view model, binds it to the layout and calls initData,
 * then watches its events: a finish event closes the screen, and a confirm-quit event opens a
 * confirmation dialog whose trailing lambda calls cancelPay. Two LiveEventBus channels also close
 * the screen when a payment success is posted.
 */
package com.lanravio.android.user.my.wallet.dialog

import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanravio.android.user.my.PayDialogItem
import com.jeremyliao.liveeventbus.LiveEventBus
import app.core.shared.ui.dialog.PayDialog
import app.core.shared.base.activity.BaseBindingActivity
import app.core.shared.base.event.ObserverWrapper
import app.core.shared.user.R
import app.core.shared.user.databinding.PayDialogBinding
import app.core.shared.user.model.wallet.PayDialogViewModel

@Route(path = "/user/pay_dialog")
class PayDialogActivity : BaseBindingActivity<PayDialogBinding, PayDialogViewModel>() {

    override val viewModel: PayDialogViewModel by ViewModelLazy(PayDialogViewModel::class, { viewModelStore }) { defaultViewModelProviderFactory }
    /**
     * Built on first use, then shared by the confirm-quit event and the back key.
     */
    private val dialog by lazy { PayDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentLayout(R.layout.activity_pay_dialog)

        // Null if the extra is absent; stored as-is.
        val item = intent.getParcelableExtra<PayDialogItem>("pay_dialog_item")

        viewModel.run {

            payDialogItem.value = item

            binding.setViewModel(this)

            initData()

            finishEvent.observe(this@PayDialogActivity, ObserverWrapper<Unit> {
                if (it != null) {
                    finish()
                }
            })

            // Same texts as the back-key dialog; the trailing lambda calls cancelPay.
            confirmQuitEvent.observe(this@PayDialogActivity, ObserverWrapper<Unit> {
                if (it != null) {
                    dialog.showConfirmDialog(
                        "确认放弃支付吗?",
                        "超过订单时效后，支付被取消",
                        "继续支付",
                        NoOpAction
                    ) { viewModel.cancelPay() }
                }
            })

        }

        // Either payment-success broadcast closes the screen, whatever value is posted.
        LiveEventBus.get("we_chat_pay_suc").observe(this, Observer {
            finish()
        })

        LiveEventBus.get("ali_chat_pay_suc").observe(this, Observer {
            finish()
        })

    }

    // Back asks for confirmation instead of leaving the payment screen.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.showConfirmDialog(
                "确认放弃支付吗?",
                "超过订单时效后，支付被取消",
                "继续支付",
                NoOpCallback
            ) { viewModel.cancelPay() }
            false
        } else super.onKeyDown(keyCode, event)
    }

}
