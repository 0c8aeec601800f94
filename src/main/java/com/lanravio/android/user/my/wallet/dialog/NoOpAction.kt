/*
 * Empty function object passed where a callback must do nothing.
 */
package com.lanravio.android.user.my.wallet.dialog

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
