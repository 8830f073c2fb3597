package com.ralviria.expensemanager.ui

// Display label for a budget period
private object BudgetPeriodLabel : (String) -> String {
    /**
     * Any code other than DAY or WEEK, unknown ones included, gets the monthly label.
     */
    override fun invoke(p: String): String = when (p) {
        "DAY" -> "يومية"; "WEEK" -> "أسبوعية"; else -> "شهرية"
    }
}
