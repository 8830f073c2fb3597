/*
 * Sets the hands-free flag and the status message together: turning it on shows a fixed
 * explanatory message, and turning it off clears the status to empty.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

private class HandsFreeToggleAction(
    private val handsFree: MutableState<Boolean>,
    private val status: MutableState<String>,
) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) {
        handsFree.value = on
        status.value = if (on) "وضع بدون لمس: بعد كل تسجيل هيفضل سامع لوحده. مفيش حاجة بتتسجل غير بعد تأكيدك." else ""
    }
}
