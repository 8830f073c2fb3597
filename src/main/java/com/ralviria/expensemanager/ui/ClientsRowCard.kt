/*
 * Shows one counterparty's totals as two lines in the caller's column: a bold name, then one 13sp
 * line with expense and income formatted in currency cur and the transaction count.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.logic.PeopleTools
import com.ralviria.expensemanager.logic.Money

/** One counterparty: its name, then its expense, income and number of transactions. */
@Composable
fun ColumnScope.ClientsRowCard(r: PeopleTools.ClientTotal, cur: String) {
    Text(r.name, fontWeight = FontWeight.Bold)
    Text("مصروف ${Money.format(r.expense, cur)} • دخل ${Money.format(r.income, cur)} • ${r.count} عملية", fontSize = 13.sp)
}
