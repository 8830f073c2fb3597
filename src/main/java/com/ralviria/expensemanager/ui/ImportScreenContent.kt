/*
 * Shows a preview of an import: parsed and skipped row counts, income and spending totals, and the
 * first five rows. It also shows an account picker and a button that runs ImportRunAction, enabled
 * only once an account is chosen.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.data.Account
import com.ralviria.expensemanager.logic.PriceAndImport
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ColumnScope.ImportScreenContent(
    p: PriceAndImport.Parsed,
    cur: String,
    accs: List<Account>,
    accId: MutableState<Long?>,
    scope: CoroutineScope,
    d: Data,
    msg: MutableState<String>,
    parsed: MutableState<PriceAndImport.Parsed?>,
) {
    Text("لقيت ${p.rows.size} عملية" + if (p.skipped > 0) " (اتخطيت ${p.skipped} سطر مش مفهوم)" else "", fontWeight = FontWeight.Bold)
    // Amounts are signed minor units: positives sum to income and negatives to spending, so zero
    // rows count in neither. For example, rows 500 and -200 show 500 and, after negation, 200.
    val inTotal = p.rows.filter { r -> r.amountMinor > 0 }.sumOf { r -> r.amountMinor }; val outTotal = p.rows.filter { r -> r.amountMinor < 0 }.sumOf { r -> r.amountMinor }
    Text("دخل ${com.ralviria.expensemanager.logic.Money.format(inTotal, cur)} • مصروف ${com.ralviria.expensemanager.logic.Money.format(-outTotal, cur)}", fontSize = 13.sp)
    for (r in p.rows.take(5)) Text("${fmtDate(r.ts)} • ${com.ralviria.expensemanager.logic.Money.format(r.amountMinor, cur)} • ${r.desc}", fontSize = 11.sp)
    Text("الحساب:")
    // The selected chip is looked up by id on each recomposition, so an id missing from accs shows
    // no selection yet still enables the button.
    ChipRow(accs, accs.find { it.id == accId.value }, AccountNameMapper, { accId.value = it.id })
    Button(ImportRunAction(scope, accId, p, d, msg, parsed), enabled = accId.value != null, content = importLabel)
    Text("العمليات هتتصنف بدون تصنيف وتقدر تعدّلها بعدين. الاستيراد مرة تانية لنفس الملف مش هيكرر.", fontSize = 11.sp)
}
