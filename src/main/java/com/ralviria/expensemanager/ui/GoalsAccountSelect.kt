/*
 * Function object that records the chosen account by writing its id into shared Compose state.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Account

internal class GoalsAccountSelect(
    private val accountId: MutableState<Long?>,
) : (Account) -> Unit {
    override fun invoke(account: Account) {
        accountId.value = account.id
    }
}
