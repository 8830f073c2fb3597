/*
 * Callback that closes the add-bill form by clearing its shared open flag.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class BillsScreenDismissAdd(
    private val add: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke(): Unit =
        run { add.value = false }
}
