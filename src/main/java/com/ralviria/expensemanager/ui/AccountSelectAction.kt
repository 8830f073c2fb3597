/*
 * Writes the picked account's id into the shared account-selection state, replacing any earlier
 * choice.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

import com.ralviria.expensemanager.data.Account

internal class AccountSelectAction(private val accId: MutableState<Long?>) : (Account) -> Unit {
    override fun invoke(it: Account) = run { accId.value = it.id }
}
