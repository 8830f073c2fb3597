/*
 * Sets add to true; saveNewBudget sets it back to false after saving.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

class ShowAddDialog(val add: MutableState<Boolean>) : () -> Unit { override fun invoke() { add.value = true } }
