/*
 * Inserts a budget built from the form states and the limit m, then sets add to false.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Budget

suspend fun saveNewBudget(data: Data, m: Long, name: MutableState<String>, cat: MutableState<Long?>, per: MutableState<String>, add: MutableState<Boolean>) {
    // A blank name falls back to the category's name, or to a fixed default when there is no
    // category.
    data.repo.db.budgets().insert(Budget(name = name.value.ifBlank { data.cat(cat.value)?.name ?: "ميزانية عامة" }, period = per.value, limitMinor = m, categoryId = cat.value))
    add.value = false
}
