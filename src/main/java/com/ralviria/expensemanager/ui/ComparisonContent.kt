/*
 * Shows this month's expense and income beside last month's values, pExp and pInc, and replaces
 * each of the four amounts with bullets while hide is true.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.logic.Money

@Composable internal fun ColumnScope.ComparisonContent(
    exp: Long, cur: String, pExp: Long, inc: Long, pInc: Long,
    hide: MutableState<Boolean>) {
    Text("مقارنة بالشهر اللي فات", fontWeight = FontWeight.Bold)
    Text("المصروف: " + (if (hide.value) "••••" else Money.format(exp, cur)) +
        " مقابل " + (if (hide.value) "••••" else Money.format(pExp, cur)),
        fontSize = 13.sp)
    // Both tests read hide.value, so toggling the shared state recomposes and masks all four
    // figures together.
    Text("الدخل: " + (if (hide.value) "••••" else Money.format(inc, cur)) +
        " مقابل " + (if (!hide.value) Money.format(pInc, cur) else "••••"),
        fontSize = 13.sp)
}
