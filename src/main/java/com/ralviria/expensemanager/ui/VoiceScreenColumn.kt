/*
 * Draws the confirmation step for one parsed voice command inside an enclosing Column. The
 * command's kind decides what is shown: a fixed hint when nothing was understood, the answer text
 * for balance and monthly-spend queries, and for entries an amount line, category and account chip
 * rows, and save and cancel buttons. Chip selections are written into the shared MutableState
 * holders, which the save and cancel actions also receive.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ralviria.expensemanager.data.Account
import com.ralviria.expensemanager.logic.Money
import com.ralviria.expensemanager.logic.VoiceParser

import kotlinx.coroutines.CoroutineScope

class VoiceScreenColumn(
    private val p: VoiceParser.Parsed,
    private val d: Data,
    private val accs: List<Account>,
    private val answer: MutableState<String>,
    private val cat: MutableState<Long?>,
    private val accId: MutableState<Long?>,
    private val scope: CoroutineScope,
    private val start: () -> Unit,
    private val text: MutableState<String>,
    private val parsed: MutableState<VoiceParser.Parsed?>,
    private val status: MutableState<String>,
    private val handsFree: MutableState<Boolean>
) {

    /**
     * Because Content is a ColumnScope extension, it must be called inside a Column, and its
     * Texts, chip rows and Row become that column's children.
     */
    @Composable
    fun ColumnScope.Content() {

        when (p.kind) {

            VoiceParser.Kind.UNKNOWN -> Text("مفهمتش الأمر. لازم يكون فيه مبلغ وفعل زي صرفت/دفعت/قبضت.")

            VoiceParser.Kind.BALANCE, VoiceParser.Kind.MONTH_SPEND -> Text(answer.value, fontSize = 16.sp)

            else -> {

                val verb = if (p.kind == VoiceParser.Kind.INCOME) "دخل" else "مصروف"

                // A missing amount is shown as zero, formatted in the repository's currency.
                Text("هسجّل ${verb} ${Money.format(p.amountMinor ?: 0L, d.repo.currency)}", fontSize = 16.sp)

                Text("التصنيف:")

                // First chip (null) means "no category"; the rest are categories matching the entry kind
                ChipRow(items = listOf<Long?>(null) + d.cats.filter { it.kind == if (p.kind == VoiceParser.Kind.INCOME) "INCOME" else "EXPENSE" }.map { it.id }, selected = cat.value, label = CategoryNameLabel(d), onSelect = remember { CategorySelectAction(cat) })

                Text("الحساب:")

                // If accId holds an id that is not in accs, no account chip is highlighted.
                ChipRow(items = accs, selected = accs.firstOrNull { it.id == accId.value }, label = AccountNameMapper, onSelect = remember { AccountSelectAction(accId) })

                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {

                    // Saving stays disabled until an account is picked, but the category may stay
                    // null.
                    Button(onClick = VoiceSaveAction(scope, accId, d, p, start, text, cat, parsed, status, handsFree), enabled = accId.value != null) { Text("تأكيد وحفظ") }

                    OutlinedButton(onClick = remember { VoiceCancelAction(parsed, status) }) { Text("إلغاء") }
                }
            }
        }
    }
}
