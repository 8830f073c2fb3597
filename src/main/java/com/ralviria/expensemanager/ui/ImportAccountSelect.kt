/*
 * A selection callback that writes the chosen Account's id into accIdState, replacing any earlier
 * choice.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Account

private class ImportAccountSelect(
    private val accIdState: MutableState<Long?>,
) : (Account) -> Unit {
    override fun invoke(it: Account) {
        accIdState.value = it.id
    }
}
