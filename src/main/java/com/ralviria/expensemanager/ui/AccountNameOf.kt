package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Account

/** دالة مساعدة لإرجاع اسم الحساب. */
private val AccountNameOf: (Account) -> String = { account ->
    account.name
}
