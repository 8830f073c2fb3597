/*
 * Maps an account to its name, as a single reusable function object.
 */
package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Account

private object DebtDetailAccountName : (Account) -> String {
    override fun invoke(account: Account): String {
        return account.name
    }
}
