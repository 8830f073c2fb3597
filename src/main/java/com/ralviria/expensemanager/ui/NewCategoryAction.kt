/*
 * Opens the editor on a blank expense category and sets isNew, so saving it inserts a new row
 * instead of updating one.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Category

internal class NewCategoryAction(private val edit: MutableState<Category?>,private val isNew: MutableState<Boolean>) : () -> Unit {
 override fun invoke(): Unit = run { edit.value = Category(name = "", kind = "EXPENSE"); isNew.value = true }
}
