/*
 * Invoking it passes a detail route built from the bound account's id to the navigation callback.
 */
package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Account

internal class AccountDetailClick(
    private val account: Account,
    private val go: (Route) -> Unit
) :
    () -> Unit {
    override fun invoke() {
        go(Route.AccountDetail(account.id))
    }
}
