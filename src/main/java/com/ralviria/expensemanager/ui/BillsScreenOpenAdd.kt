/*
 * Callback that opens the add-bill form by setting its shared flag.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

internal class BillsScreenOpenAdd(
    private val add: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke(): Unit =
        run { add.value = true }
}
