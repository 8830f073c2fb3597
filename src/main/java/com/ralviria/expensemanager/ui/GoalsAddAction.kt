/*
 * Click handler that sets the shared add flag to true.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

// onClick
private class GoalsAddAction(val add: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { add.value = true }
}
