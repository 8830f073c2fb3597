/*
 * Opens the editor on an existing category and clears isNew, so a later SaveClick updates that row
 * instead of inserting it.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Category

internal class EditCategoryAction(private val c: Category,private val edit: MutableState<Category?>,private val isNew: MutableState<Boolean>) : () -> Unit {
 override fun invoke(): Unit = run { edit.value = c; isNew.value = false }
}
