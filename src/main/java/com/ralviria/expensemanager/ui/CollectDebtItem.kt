/*
 * Shows one debt row in a column: the debtor's name in bold, the remaining amount with the due
 * date when one is set, and a button whose click handler comes from collectDebtAction. On click,
 * that handler turns the debt's phone into a WhatsApp number. It then either puts an error into
 * the shared msg state or clears msg and opens a wa.me link carrying the reminder text.
 */
package com.ralviria.expensemanager.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.data.Debt
import com.ralviria.expensemanager.logic.PeopleTools
import com.ralviria.expensemanager.logic.Money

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
    // A null dueDate makes the elvis yield an empty string, so only the remaining amount is shown.
    Text(
        "المتبقي ${Money.format(rem, cur)}" + (debt.dueDate?.let { " • الميعاد ${fmtDate(it)}" } ?: ""),
        fontSize = 13.sp
    )
    Button(
        onClick = collectDebtAction(debt, rem, cur, ctx, msg),
        content = waMessageLabel
    )
}

/**
 * Opens WhatsApp (wa.me) on the debtor's number with the reminder text ready; the user sends it.
 * A phone that is no valid number shows a message instead.
 */
internal fun collectDebtAction(debt: Debt, rem: Long, cur: String, ctx: Context, msg: MutableState<String>): () -> Unit = {
    val n = PeopleTools.waNumber(debt.phone)
    if (n == null) msg.value = "رقم ${debt.person} مش صالح لواتساب. عدّله من الديون."
    else {
        msg.value = ""
        val text = PeopleTools.collectMessage(debt.person, Money.format(rem, cur), debt.dueDate?.let { fmtDate(it) })
        // Uri.encode keeps spaces and Arabic text in the reminder from breaking the query string.
        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$n?text=" + Uri.encode(text))))
    }
}
