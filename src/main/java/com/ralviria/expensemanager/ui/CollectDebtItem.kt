package com.ralviria.expensemanager.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.data.Debt
import com.ralviria.expensemanager.logic.Money

/**
 * Renders one debt row; rem is the amount still owed and is what the collect button acts on.
 */
@Composable
fun ColumnScope.CollectDebtItem(
    debt: Debt,
    rem: Long,
    cur: String,
    ctx: Context,
    msg: MutableState<String>
) {
    Text(
        debt.person,
        fontWeight = FontWeight.Bold
    )
    // The due-date part is appended only when dueDate is set; otherwise the line shows the
    // remainder alone.
    Text(
        "المتبقي ${Money.format(rem, cur)}" + (debt.dueDate?.let { " • الميعاد ${fmtDate(it)}" } ?: ""),
        fontSize = 13.sp
    )
    Button(
        onClick = collectDebtAction(debt, rem, cur, ctx, msg)
    ) { Text("قبضت الدين") }
}
