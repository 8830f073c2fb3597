/*
 * Shows the result of a unit-price comparison: a headline naming the cheaper option, both unit
 * prices and, when they differ, the estimated saving with a button that adds it to the
 * repository's saved total.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.ralviria.expensemanager.logic.PriceAndImport
import com.ralviria.expensemanager.logic.Money

import kotlin.math.max
import kotlin.math.min

internal class PriceScreenResult(
    private val c: PriceAndImport.Compare,
    private val cur: String,
    private val pa: MutableState<String>,
    private val qa: MutableState<String>,
    private val qb: MutableState<String>,
    private val d: Data,
    private val saved: MutableState<Long>,
    private val note: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
      val headline: String = when (c.cheaper) {
         'A' -> "الخيار أ أرخص بنسبة ${"%.1f".format(c.savingPercent)}٪"
         'B' -> "الخيار ب أرخص بنسبة ${"%.1f".format(c.savingPercent)}٪"
         else -> "نفس السعر للوحدة"
      }
      Text(headline, fontSize = 16.sp, fontWeight = FontWeight.Bold)
      // Unit prices are kept in minor units, so dividing by 100.0 shows them with two decimals.
      Text(text = "سعر الوحدة: أ ${"%.2f".format(c.unitA / 100.0)} • ب ${"%.2f".format(c.unitB / 100.0)}", fontSize = 12.sp)

      // Quantity text is converted to Western digits and a dot decimal point, and empty or
      // unparseable input counts as 1.0.
      val qtyA: Double = Money.toWesternDigits(qa.value).replace('٫', '.').toDoubleOrNull() ?: 1.0
      val qtyB: Double = Money.toWesternDigits(qb.value).replace('٫', '.').toDoubleOrNull() ?: 1.0

      if (c.cheaper != '=') {
         val cheaperQty: Double = if (c.cheaper == 'A') qtyA else qtyB
         // The saving is the unit-price gap times the cheaper option's quantity, cut to whole
         // minor units: unitA 250, unitB 300 and quantity 2.5 give 125.
         val diff: Long = ((max(c.unitA, c.unitB) - min(c.unitA, c.unitB)) * cheaperQty).toLong()
         Text(text = "لو اشتريت الأرخص بكمية ${"%.2f".format(cheaperQty)} بتوفّر حوالي ${Money.format(minor = diff, currency = cur)} عن الأغلى.", fontSize = 13.sp)
         // Adds the saving to the repository total, copies the new total into saved state and sets
         // a confirmation note.
         Button(onClick = { d.repo.savedTotal = d.repo.savedTotal + diff; saved.value = d.repo.savedTotal; note.value = "اتسجّل التوفير" }) { Text("تسجيل التوفير") }
      }
    }
}
