/*
 * Deletes a budget row by its id and ignores the budget's other fields.
 */
package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Budget

suspend fun deleteBudget(data: Data, b: Budget) { data.repo.db.budgets().delete(b.id) }
