package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Account

/**
 * Stateless, so one shared instance serves every list. It shows only the name.
 */
private object AccountNameSelector : (Account) -> String { override fun invoke(a: Account): String = a.name }
