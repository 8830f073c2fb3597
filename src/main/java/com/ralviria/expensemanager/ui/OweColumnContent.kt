/*
 * Shows the amount the user owes; reading hide.value here recomposes this column whenever the flag
 * changes.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp

@Composable fun ColumnScope.OweColumnContent(
    iOwe: Long, cur: String, hide: MutableState<Boolean>) {
    Text("عليّ للناس", fontSize = 12.sp)
    AmountText(iOwe, cur, hide.value, Expense)
}
