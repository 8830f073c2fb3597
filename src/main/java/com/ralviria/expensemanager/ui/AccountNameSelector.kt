/*
 * A function object that returns an Account's name when invoked.
 */
package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Account

private object AccountNameSelector : (Account) -> String {
    override fun invoke(account: Account): String = account.name
}
