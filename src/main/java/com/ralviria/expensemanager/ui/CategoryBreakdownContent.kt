/*
 * Renders a titled list of per-category spending. Each entry is a row with the category's emoji,
 * name and amount, followed by a bar showing that amount's share of exp.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable internal fun ColumnScope.CategoryBreakdownContent(
    byCat: List<Map.Entry<Long?, Long>>, d: Data, exp: Long, cur: String,
    hide: MutableState<Boolean>) {
    Text("أكتر بنود صرف هذا الشهر", fontWeight = FontWeight.Bold)
    byCat.forEach { (cid, v) ->
        val c = d.cat(cid)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null result from d.cat falls back to a fixed box emoji and a placeholder label.
            Text((c?.emoji ?: "📦") + " " + (c?.name ?: "بدون تصنيف"),
                modifier = Modifier.weight(1f))
            AmountText(v, cur, hide.value)
        }
        LinearProgressIndicator(
            progress = { if (exp == 0L) 0f
                else (v.toFloat() / exp.toFloat()) },
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp))
    }
}
