/*
 * Stores the id of the picked account into the given state holder, replacing any earlier choice.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Account

private class AccountIdSetter(private val accountIdState: MutableState<Long>) : (Account) -> Unit {
    override fun invoke(it: Account) = run { accountIdState.value = it.id }
}
