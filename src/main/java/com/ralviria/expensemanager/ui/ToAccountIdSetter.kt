/*
 * Stores the picked account's id into toIdState, replacing any earlier value.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Account

private class ToAccountIdSetter(private val toIdState: MutableState<Long>) : (Account) -> Unit {
    override fun invoke(it: Account) = run { toIdState.value = it.id }
}
