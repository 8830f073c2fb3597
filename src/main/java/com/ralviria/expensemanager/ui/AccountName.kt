/*
 * Gives an account's name, returning the same text as AccountLabel.
 */
package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Account

private object AccountName : (Account) -> String {
    override fun invoke(it: Account) = it.name
}
