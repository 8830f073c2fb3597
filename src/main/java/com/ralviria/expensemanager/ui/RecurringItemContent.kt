/*
 * Renders one recurring rule as a bold type-and-title line and an amount, period and next-run
 * line, followed by two buttons. Each button launches a database write on the given scope: one
 * toggles the active flag and the other deletes the row.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.data.Recurring
import com.ralviria.expensemanager.logic.Money
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** عنصر إعداد دوري */
@Composable
internal fun ColumnScope.RecurringItemContent(r: Recurring, d: Data, scope: CoroutineScope) {
    val t = typeLabel(r.type)
    // A blank title falls back to the category name, and to an empty string when the category
    // lookup gives null.
    val title = r.title.ifBlank { d.cat(r.categoryId)?.name.orEmpty() }
    Text("$t: $title", fontWeight = FontWeight.Bold)
    // Any period other than DAILY or WEEKLY is shown as monthly, including unknown values.
    Text(
        "${Money.format(r.amountMinor, d.repo.currency)} • " + when (r.period) {
            "DAILY" -> "يوميًا"; "WEEKLY" -> "أسبوعيًا"; else -> "شهريًا"
        } + " • الجاية ${fmtDate(r.nextRun)}",
        fontSize = 13.sp
    )
    // FlowRow إن احتجت؛ حالياً تبسيط:
    Row {
        TextButton(onClick = toggleRecurringAction(scope, d, r)) {
            // The label follows the current flag, so an active rule offers pausing.
            Text(if (r.active) "إيقاف" else "تشغيل")
        }
        // Deletes by id right away, with no confirmation and no snack message.
        TextButton(onClick = { scope.launch { d.repo.db.recurring().delete(r.id) } }) {
            Text("حذف")
        }
    }
}

/** Pauses or resumes a rule: the stored row takes the flipped flag. */
internal fun toggleRecurringAction(scope: CoroutineScope, d: Data, r: Recurring): () -> Unit = {
    scope.launch {
        // r is the snapshot captured when the action was built, so the snack text reads the old
        // flag: an active rule has just been paused.
        d.repo.db.recurring().update(r.copy(active = !r.active))
        snack(if (r.active) "تم الإيقاف" else "تم التفعيل")
    }
}
