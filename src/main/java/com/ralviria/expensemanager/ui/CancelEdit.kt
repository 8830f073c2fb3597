/*
 * Closes the category editor by setting the shared edit state back to null.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Category

internal class CancelEdit(private val edit: MutableState<Category?>) : () -> Unit {
 override fun invoke(): Unit = run { edit.value = null }
}
