/*
 * Supplies an account's display text by returning its name field.
 */
package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Account

object AccountNameMapper : (Account) -> String { override fun invoke(account: Account) = account.name }
