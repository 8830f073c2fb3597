package com.ralviria.expensemanager.ui

// Category label; no category means all expenses
private class BudgetCategoryName(val d: Data) : (Long?) -> String {
    /**
     * An id that d.cat cannot resolve also gets the all-expenses label.
     */
    override fun invoke(id: Long?): String = d.cat(id)?.name ?: "كل المصروفات"
}
