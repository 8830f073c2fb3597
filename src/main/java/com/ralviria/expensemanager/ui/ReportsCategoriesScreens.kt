/*
 * Two screens. The reports screen maps a chosen period code to a half-open millisecond range,
 * filters d.txns to it, totals income and expense, and groups each by category. Its export buttons
 * pass the same filtered transactions plus a list of summary rows to exportReport, which writes a
 * CSV, Excel or PDF file through Export and shares it. The categories screen lists expense and
 * income categories and opens one dialog for both creating and editing. That dialog is driven by
 * two states: the category being edited, whose presence shows the dialog, and a flag for new mode.
 * Saving and deleting run on a coroutine scope through the SaveClick and DeleteClick handlers.
 */
package com.ralviria.expensemanager.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.data.Category
import com.ralviria.expensemanager.data.Txn
import com.ralviria.expensemanager.logic.Export
import com.ralviria.expensemanager.logic.Ledger
import com.ralviria.expensemanager.logic.Money
import java.io.File
import java.util.Calendar
import kotlin.text.Charsets

/**
 * ========== التقارير ==========
 * فترة + إجماليات + توزيع حسب التصنيف (شريط تقدم) + الدخل حسب المصدر
 * + تصدير PDF/Excel/CSV ومشاركة.
 */
@Composable
fun ReportsScreen(d: Data, back: () -> Unit) {
    val ctx = LocalContext.current
    var range by remember { mutableStateOf("MONTH") } // DAY, WEEK, MONTH, PMONTH, YEAR
    // Taken on each composition, so the period follows the clock.
    val now = System.currentTimeMillis()
    val cur = d.repo.currency
    val hide = d.repo.hideBalance

    // Every period is a half-open range [a, b) in epoch milliseconds. A day and a week end at the
    // local midnight one and seven days on, so a clock change inside them is counted. YEAR ends at
    // Long.MAX_VALUE, so it also takes in any transaction dated after now.
    val (a, b) = when (range) {
        "DAY" -> Ledger.dayStart(now) to Ledger.dayStart(now, 1)
        "WEEK" -> Ledger.weekStart(now) to Ledger.dayStart(Ledger.weekStart(now), 7)
        "MONTH" -> Ledger.monthStart(now) to Ledger.monthStart(now, 1)
        "PMONTH" -> Ledger.monthStart(now, -1) to Ledger.monthStart(now)
        else -> Calendar.getInstance().apply { timeInMillis = now; set(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis to Long.MAX_VALUE
    }
    // until excludes b, so a transaction stamped exactly at the start of the next period is not
    // counted here.
    val inRange = d.txns.filter { it.ts in a until b }
    // The Ledger totals are given the full list with the same bounds a and b; they are not derived
    // from inRange.
    val ti = Ledger.income(d.txns, a, b)
    val te = Ledger.expense(d.txns, a, b)

    // Sums are grouped by categoryId and sorted largest first. A null or unknown category falls
    // back to "بدون تصنيف" when the rows are drawn.
    val spend = inRange.filter { it.type == "EXPENSE" }.groupBy { it.categoryId }
        .mapValues { it.value.sumOf { t -> t.amountMinor } }.entries.sortedByDescending { it.value }
    val incomeBy = inRange.filter { it.type == "INCOME" }.groupBy { it.categoryId }
        .mapValues { it.value.sumOf { t -> t.amountMinor } }.entries.sortedByDescending { it.value }

    // The Arabic period name, used for the heading and the export title. The chip labels below
    // repeat the same mapping, so a new range code needs both updated.
    val period = when (range) { "DAY" -> "اليوم"; "WEEK" -> "الأسبوع"; "MONTH" -> "الشهر"; "PMONTH" -> "الشهر اللي فات"; else -> "السنة" }
    // These summary rows go to the Excel and PDF exports; the CSV export does not use them.
    val rows = listOf(
        "الفترة" to period,
        "إجمالي الدخل" to Money.plain(ti),
        "إجمالي المصروف" to Money.plain(te),
        "الصافي" to Money.plain(ti - te),
        "عدد العمليات" to inRange.size.toString()
    )
    // Holds only export failure text, because a successful export clears it.
    var msg by remember { mutableStateOf("") }

    Screen("التقارير", back) {
        ChipRow(listOf("DAY", "WEEK", "MONTH", "PMONTH", "YEAR"), range, label = {
            when (it) { "DAY" -> "اليوم"; "WEEK" -> "الأسبوع"; "MONTH" -> "الشهر"; "PMONTH" -> "الشهر اللي فات"; else -> "السنة" }
        }, { range = it })

        AppCard {
            Text(period, fontWeight = FontWeight.Bold)
            Row {
                Text("إجمالي الدخل", Modifier.weight(1f))
                AmountText(ti, cur, hide, Income)
            }
            Row {
                Text("إجمالي المصروف", Modifier.weight(1f))
                AmountText(te, cur, hide, Expense)
            }
            Row {
                Text("الصافي", Modifier.weight(1f))
                // Net is given no colour argument, unlike the income and expense rows.
                AmountText(ti - te, cur, hide)
            }
            Text("عدد العمليات: " + inRange.size, fontSize = 12.sp)
        }

        Text("المصروف حسب التصنيف", fontWeight = FontWeight.Bold)
        // Each expense category row shows its sum, its integer percent of te and a progress bar.
        spend.forEach { (cid, sum) ->
            val cat = d.cat(cid)
            Row {
                Text((cat?.emoji ?: "📦") + " " + (cat?.name ?: "بدون تصنيف"), Modifier.weight(1f))
                AmountText(sum, cur, hide)
                // Integer percent truncates, for example 333 of 1000 shows 33%. The te == 0 guard
                // avoids division by zero when the period has no expenses.
                Text("  " + (if (te == 0L) 0 else (sum * 100 / te)) + "%", fontSize = 12.sp)
            }
            // Progress is the category's share of total expense, from 0 to 1, and falls back to 0
            // when te is zero.
            LinearProgressIndicator(progress = { if (te == 0L) 0f else sum.toFloat() / te.toFloat() }, modifier = Modifier.fillMaxWidth())
        }
        if (spend.isEmpty()) Text("مفيش مصروفات في الفترة دي.")

        Text("الدخل حسب المصدر", fontWeight = FontWeight.Bold)
        // Income rows use a different fallback emoji and show no percentage or bar.
        incomeBy.forEach { (cid, sum) ->
            val cat = d.cat(cid)
            Row {
                Text((cat?.emoji ?: "💰") + " " + (cat?.name ?: "بدون تصنيف"), Modifier.weight(1f))
                AmountText(sum, cur, hide, Income)
            }
        }
        if (incomeBy.isEmpty()) Text("مفيش دخل في الفترة دي.")

        // The hide flag only masks the on-screen amounts. Export writes the real values.
        if (hide) Text("الأرقام مخفية. التصدير هيحتوي الأرقام الحقيقية.", fontSize = 12.sp)
        Text("تصدير ومشاركة", fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // All three buttons pass the same filtered transactions and summary rows; only the
            // kind differs.
            OutlinedButton(onClick = { exportReport(ctx, inRange, d, rows, period, { msg = it }, "pdf") }, Modifier.weight(1f)) { Text("PDF") }
            OutlinedButton(onClick = { exportReport(ctx, inRange, d, rows, period, { msg = it }, "xlsx") }, Modifier.weight(1f)) { Text("Excel") }
            OutlinedButton(onClick = { exportReport(ctx, inRange, d, rows, period, { msg = it }, "csv") }, Modifier.weight(1f)) { Text("CSV") }
        }
        if (msg.isNotEmpty()) Text(msg, color = Expense)
    }
}

/**
 * Any kind other than "csv" or "xlsx" produces a PDF. The file names are fixed, so each export
 * overwrites the previous file of the same type.
 */
private fun exportReport(ctx: Context, txns: List<Txn>, d: Data, rows: List<Pair<String, String>>, period: String, setMsg: (String) -> Unit, kind: String) {
    try {
        // Any exception from Export.exportDir also falls into the catch below.
        val dir = Export.exportDir(ctx)
        // Only the transactions in the selected range are exported, while categories, accounts and
        // receipt items are passed in full for lookup.
        val data = Export.rows(txns, d.cats, d.accounts, d.receiptItems)
        // Each branch writes its file and then shares it with the matching MIME type: text/csv,
        // the Office Open XML spreadsheet type, or application/pdf.
        when (kind) {
            "csv" -> { val f = File(dir, "expenses.csv"); f.writeText(Export.csv(data), Charsets.UTF_8); Export.share(ctx, f, "text/csv") }
            "xlsx" -> { val f = File(dir, "expenses.xlsx"); Export.xlsx(f, data, rows); Export.share(ctx, f, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") }
            else -> { val f = File(dir, "expenses.pdf"); Export.pdf(f, "تقرير المصروفات - $period", rows, data); Export.share(ctx, f, "application/pdf") }
        }
        // A successful export clears any earlier failure message.
        setMsg("")
    } catch (e: Exception) {
        // Any exception from writing or sharing is caught and shown instead of crashing the
        // screen.
        setMsg("فشل التصدير: ${e.message ?: ""}")
    }
}

/**
 * ========== إدارة التصنيفات ==========
 * التصنيف الجزئي يقع جوه تصنيف رئيسي (parent). اضغط على تصنيف لتعديله: اسم، أيقونة، لون، والتصنيف الرئيسي.
 */
@Composable
fun CategoriesScreen(d: Data, back: () -> Unit) {
    // The scope for the save and delete handlers. It is tied to this composable's lifetime.
    val scope = rememberCoroutineScope()
    // A non-null value both chooses the category and shows the dialog, and null hides it.
    val editState = remember { mutableStateOf<Category?>(null) }; var editTarget by editState
    // True when the dialog was opened with the blank new category. It shows the kind chips and
    // hides delete.
    val creatingState = remember { mutableStateOf(false) }; var creating by creatingState

    Screen("إدارة التصنيفات", back, actions = {
        Button(onClick = {
            // A blank category opens the dialog in "new" mode
            editTarget = Category(id = 0L, name = "", kind = "EXPENSE", colorHex = 0xFF90A4AEL, emoji = "📦", parentId = null)
            creating = true
        }) { Text("تصنيف جديد") }
    }) {
        // Expense categories are listed first, then income, each under its own heading.
        listOf("EXPENSE" to "المصروفات", "INCOME" to "الدخل").forEach { (kind, title) ->
            Text(title, fontWeight = FontWeight.Bold)
            // Sub-categories appear in the same flat list as top-level ones, in the order of
            // d.cats.
            d.cats.filter { it.kind == kind }.forEach { c ->
                AppCard(onClick = { editTarget = c; creating = false }) {
                    Text(c.emoji + " " + c.name)
                }
            }
        }
    }

    // This is copied into a local val so it can be smart-cast to non-null inside the dialog.
    val target = editTarget
    if (target != null) {
        // These fields are seeded from target when the dialog enters composition. Setting
        // editTarget to null removes the dialog, so the next open seeds them again.
        val nameState = remember { mutableStateOf(target.name) }; var name by nameState
        val emojiState = remember { mutableStateOf(target.emoji) }; var emoji by emojiState
        val kindState = remember { mutableStateOf(target.kind) }; var kind by kindState
        val colorState = remember { mutableStateOf(target.colorHex) }; var colorHex by colorState
        val parentState = remember { mutableStateOf(target.parentId) }; var parentId by parentState
        // The default colour given to a new category is the last entry of this palette.
        val palette = listOf(0xFFE57373L, 0xFF64B5F6L, 0xFFFFB74DL, 0xFFFFD54FL, 0xFF4DB6ACL, 0xFFF06292L, 0xFFBA68C8L, 0xFF81C784L, 0xFF90A4AEL)
        // The default emoji of a new category also appears in this list.
        val emojis = listOf("🍽️", "🚌", "🏠", "💡", "📶", "💊", "👕", "🎓", "🎬", "🛍️", "👪", "🧒", "🔧", "✈️", "🤲", "🔁", "📦", "💼", "🎁", "☕", "⛽", "🐾")
        // Only top-level categories of the current kind, excluding the one being edited, are
        // offered as parents. This keeps nesting to one level and prevents a category from being
        // its own parent.
        val kindParents = d.cats.filter { it.kind == kind && it.id != target.id && it.parentId == null }
        // Dismissing the dialog clears editTarget, which drops unsaved edits the same way Cancel
        // does.
        AlertDialog(
            onDismissRequest = { editTarget = null },
            confirmButton = {
                // Save closes the dialog only after the insert or update returns; a blank name saves
                // nothing.
                TextButton(onClick = SaveClick(scope, nameState, target, d, emojiState, kindState, colorState, parentState, creatingState, editState)) { Text("حفظ") }
            },
            dismissButton = {
                Row {
                    // Its transactions are detached first, so they stay without a category.
                    if (!creating) TextButton(onClick = DeleteClick(scope, d, target, editState)) { Text("حذف", color = Expense) }
                    // Cancel drops the dialog's remembered fields without saving.
                    TextButton(onClick = { editTarget = null }) { Text("إلغاء") }
                }
            },
            title = { Text(if (creating) "تصنيف جديد" else "تعديل تصنيف") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextF("الاسم", name, onChange = { name = it })
                    // Kind is selectable only when creating, so editing never changes a category's
                    // kind. Another kind drops the parent, which belongs to the old kind.
                    if (creating) ChipRow(listOf("EXPENSE", "INCOME"), kind, label = { if (it == "EXPENSE") "مصروف" else "دخل" }, { if (it != kind) parentId = null; kind = it })
                    Text("الأيقونة", fontSize = 12.sp)
                    ChipRow(emojis, emoji, label = { it }, { emoji = it })
                    Text("اللون", fontSize = 12.sp)
                    // Every colour chip carries the same dot label; only the value behind it
                    // differs.
                    ChipRow(palette, colorHex, label = { "●" }, { colorHex = it })
                    Text("تصنيف رئيسي (للتصنيف الفرعي)", fontSize = 12.sp)
                    // null comes first as the no-parent option. An id whose category is not found
                    // gets an empty label.
                    ChipRow<Long?>(listOf(null) + kindParents.map { it.id }, parentId, label = { if (it == null) "بدون رئيسي" else (d.cat(it)?.name ?: "") }, { parentId = it })
                    Text("لو حذفت تصنيف، العمليات القديمة بتفضل وتبقى بدون تصنيف.", fontSize = 11.sp)
                }
            }
        )
    }
}
