/*
 * Maps an account to its name, for use as its label text.
 */
package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Account

private object AccountLabel : (Account) -> String {
    override fun invoke(it: Account) = it.name
}
