/*
 * Draws one savings goal's card body inside a Column. It shows a title with an icon for the goal's
 * kind, a progress bar built from the percentage, the saved and target amounts in the goal's own
 * currency, and the deadline when one is set. The caller supplies pct and saved, and nothing here
 * recomputes them.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.data.SavingsGoal
import com.ralviria.expensemanager.logic.Money

// goal card column content
internal class GoalCardContent(val g: SavingsGoal, val pct: Int, val saved: Long) {
    @Composable fun ColumnScope.Content() {
        // EMERGENCY and TRIP get their own icons, and any other kind string falls back to the
        // target icon.
        Text("${if (g.kind == "EMERGENCY") "🚨 " else if (g.kind == "TRIP") "✈️ " else "🎯 "}${g.name}", fontWeight = FontWeight.Bold)
        // Keyed on pct, so the fraction object is rebuilt only when the percentage changes.
        val progress = remember(pct) { GoalProgressFraction(pct) }
        LinearProgressIndicator(progress = progress, modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp))
        // The percentage is printed as given, so a pct of 130 shows "(130%)" while the bar stays
        // full.
        Text("${Money.format(saved, g.currency)} من ${Money.format(g.targetMinor, g.currency)} (${pct}%)", fontSize = 13.sp)
        g.deadline?.let { Text("الموعد: ${fmtDate(it)}", fontSize = 12.sp) }
    }
}
