/*
 * Clears the selected bill in pay, the same reset that deleteBill performs.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Bill

class ClosePayDialog(val pay: MutableState<Bill?>) : () -> Unit { override fun invoke() { pay.value = null } }
