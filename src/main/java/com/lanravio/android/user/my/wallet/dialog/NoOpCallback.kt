/*
 * Another empty function object; invoking it has no effect at all.
 */
package com.lanravio.android.user.my.wallet.dialog

object NoOpCallback : () -> Unit {
    override fun invoke() {
    }
}
