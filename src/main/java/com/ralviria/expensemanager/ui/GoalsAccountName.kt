/*
 * Function object that turns an Account into its name string.
 */
package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Account

internal object GoalsAccountName : (Account) -> String {
    override fun invoke(account: Account) = account.name
}
