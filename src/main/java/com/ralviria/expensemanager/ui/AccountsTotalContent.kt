/*
 * Renders an account total into a column: a header naming the base currency, the converted amount,
 * an optional list of unconverted currencies, and a closing note.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.logic.Totals

internal class AccountsTotalContent(
    private val total: Totals.AccTotal,
    private val base: String,
    private val hide: Boolean
) {
    @Composable
    operator fun invoke(receiver: ColumnScope) {
        Text("الإجمالي بعملتك الأساسية ($base)", fontWeight = FontWeight.Bold)
        // The amount is hidden or shown according to the hide flag, in large bold text.
        AmountText(total.convertedMinor, base, hide, sizeSp = 24, bold = true)
        // Currencies without a manual rate are listed instead of converted
        if (total.missing.isNotEmpty()) {

                Text("مش متحوّل (حدّد سعره في شاشة العملات): " + total.missing.joinToString("، "), fontSize = 11.sp)
            }
                // This note is shown whether or not any currency is missing.
                Text("التحويل بأسعارك اليدوية، تقدير للعرض بس.", fontSize = 11.sp)
    }
}
