/*
 * Maps period codes to labels; codes other than DAILY or WEEKLY fall to the final label.
 */
package com.ralviria.expensemanager.ui

internal object RecurringScreenPeriodLabel : Function1<String, String> {
    override fun invoke(it: String): String =
        if (it == "DAILY") "يومي" else if (it == "WEEKLY") "أسبوعي" else "شهري"
}
