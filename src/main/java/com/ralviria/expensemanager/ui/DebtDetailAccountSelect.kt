/*
 * Selection callback that writes the chosen account's id into shared Compose state, replacing any
 * earlier choice.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

import com.ralviria.expensemanager.data.Account

private class DebtDetailAccountSelect(
    private val accId: MutableState<Long>,
) : (Account) -> Unit {
    override fun invoke(account: Account) {
        accId.value = account.id
    }
}
