/*
 * Planning screens built on the bill, debt, account and transaction data in Data. The
 * subscriptions, salary plan and insights screens each observe the bills table through
 * collectAsState. Planner and Insights do the arithmetic, while these composables gather inputs,
 * filter, sort and lay out the results. The shortcuts screen keeps a newline-separated list of
 * names in the repository and records a one-tap expense on the first account that is neither
 * archived nor paused. A private card helper draws the salary split.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.data.Txn
import com.ralviria.expensemanager.logic.Insights
import com.ralviria.expensemanager.logic.Ledger
import com.ralviria.expensemanager.logic.Money
import com.ralviria.expensemanager.logic.Planner
import kotlinx.coroutines.launch

/**
 * Keeping the lambda in a top-level val gives one stable instance across recompositions.
 */
internal val saveLabel: @Composable RowScope.() -> Unit = { Text("سجّل") }

/**
 * Like saveLabel, this is a shared lambda instance typed as RowScope content.
 */
internal val deleteLabel: @Composable RowScope.() -> Unit = { Text("حذف") }

internal val addLabel: @Composable RowScope.() -> Unit = { Text("إضافة") }

@Composable
fun SubscriptionsScreen(d: Data, back: () -> Unit) {
    // collectAsState starts from an empty list, so until the table emits, the screen shows the
    // empty message.
    val all by d.repo.db.bills().observeAll().collectAsState(initial = emptyList())
    val c = d.repo.currency
    // Read once per composition and used to count the days left for each bill.
    val now = System.currentTimeMillis()
    // Only active bills of these three kinds are listed. Any other kind never appears here, even
    // when active.
    val bills = all.filter { it.active && setOf("SUBSCRIPTION", "INSTALLMENT", "INSURANCE").contains(it.kind) }
    Screen("الاشتراكات والأقساط", back) {
        Text("بنذكّرك قبل الخصم بأسبوع على الأقل. للإضافة استخدم «الفواتير والالتزامات» واختار النوع اشتراك أو قسط.", fontSize = 12.sp)
        // The helper returns a composable lambda, which is invoked here with the card's receiver.
        AppCard { SubscriptionsTotalContent(bills, c)(this) }
        if (bills.isEmpty()) Text("مفيش اشتراكات أو أقساط مسجّلة.")
        // Sorted with the soonest due date first. An overdue bill has nextDue below now, so it
        // comes first with a zero or negative day count; for example, 2.5 days overdue gives -2.
        bills.sortedBy { it.nextDue }.forEach { b ->
            val pay = Planner.schedule(b, now)
            // Integer division truncates toward zero, so 36 hours left shows as 1 day, and a bill
            // overdue by under a day shows as 0.
            val daysLeft = ((b.nextDue - now) / Ledger.DAY).toInt()
            AppCard { SubscriptionDetailContent(b, daysLeft, pay)(this) }
        }
    }
}

@Composable
fun ShortcutsScreen(d: Data, back: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Blank lines in the stored newline-separated text are dropped on load.
    val listS = remember { mutableStateOf(d.repo.shortcuts.lines().filter { it.isNotBlank() }) }; val list by listS
    // Amount text for each shortcut name, kept only in memory. A missing key shows an empty field.
    var amounts by remember { mutableStateOf(mapOf<String, String>()) }
    // The last outcome message, shared by all shortcut rows.
    var msg by remember { mutableStateOf("") }
    val newName = remember { mutableStateOf("") }
    // The first account that is neither archived nor paused. When it is null, every record button
    // is disabled.
    val main = d.accounts.firstOrNull { !it.archived && !it.paused }
    // Updates the shown list and the persisted newline-joined text together, so both stay in step.
    fun save(l: List<String>) = saveShortcuts(d, listS, l)
    Screen("اختصارات سريعة", back) {
        Text("اكتب المبلغ ودوس «سجّل» وهيتسجل مصروف على ${main?.name ?: "أول حساب"} بتصنيف بنفس الاسم لو موجود.", fontSize = 12.sp)
        if (msg.isNotEmpty()) Text(msg, fontSize = 13.sp)
        list.forEach { line ->
            // The shown name is the part of the stored line before any "|"
            val name = line.substringBefore("|")
            AppCard { Row(verticalAlignment = Alignment.CenterVertically) {
                Text(name, fontWeight = FontWeight.Bold, modifier = Modifier.width(90.dp))
                // Amount fields are keyed by the shown name, so stored lines that share the part
                // before "|" share one field.
                OutlinedTextField(amounts[name] ?: "", { amounts = amounts + (name to it) }, label = { Text("المبلغ") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true, modifier = Modifier.weight(1f))
                // Parsed from the field text on every composition; it is null for empty or
                // unparseable input.
                val amt = Money.parse(amounts[name] ?: "")
                // Enabled only when an unarchived, unpaused account exists and the parsed amount
                // is above zero; the !! calls below rely on this.
                Button(enabled = main != null && amt != null && amt > 0, onClick = {
                    scope.launch {
                        // Only expense categories are searched, so an income category with the
                        // same name is never used. When nothing matches, the transaction gets a
                        // null category.
                        val cats = d.cats.filter { it.kind == "EXPENSE" }
                        // A fresh random UUID is made on each tap, so two taps record two separate
                        // transactions.
                        val id = d.repo.addTxn(Txn(uuid = java.util.UUID.randomUUID().toString(), type = "EXPENSE", amountMinor = amt!!,
                            currency = main!!.currency, title = name, categoryId = cats.firstOrNull { it.name == name }?.id, accountId = main.id))
                        // The field is cleared whether or not the transaction was recorded.
                        amounts = amounts - name
                        // A null id from addTxn is treated as failure. The success message formats
                        // the amount in the repository currency.
                        msg = if (id != null) "✔ تم تسجيل $name " + Money.format(amt, d.repo.currency) else "تعذر التسجيل"
                    }
                }, modifier = Modifier.padding(start = 6.dp)) { Text("سجّل") }
                // List minus an element removes only its first occurrence.
                IconButton(onClick = { save(list - line) }) { Icon(Icons.Default.Delete, "حذف", tint = Slate500) }
            } }
        }
        // A new name is stored in the "name|" form, and a name already listed is not added again.
        AppCard { ShortcutsScreenColumnContent(newName, listS, d)(this) }
    }
}

@Composable
fun SalaryPlanScreen(d: Data, back: () -> Unit) {
    // The full bill list goes into the projection, without the active and kind filter used on the
    // subscriptions screen.
    val all by d.repo.db.bills().observeAll().collectAsState(initial = emptyList())
    val c = d.repo.currency
    val now = System.currentTimeMillis()
    var salary by remember { mutableStateOf("") }
    // The saving percentage starts at 20, and the chips limit it to 10, 20 or 30.
    var save by remember { mutableStateOf(20) }
    // A zero balance is passed, so only the bill and debt figures of the result are used here.
    val proj = Insights.available(0L, all, d.debts, d.txns, now)
    Screen("تخطيط الراتب", back) {
        Text("اكتب الراتب وهنوزّعه: الالتزامات الأول، بعدها ادخار، والباقي للصرف.", fontSize = 12.sp)
        NumField("الراتب", salary) { salary = it }
        ChipRow(listOf(10, 20, 30), save, { "$it%" }) { save = it }
        val inc = Money.parse(salary)
        // The plan is shown only for a positive parsed salary. Empty or invalid text hides the
        // card.
        if (inc != null && inc > 0L) {
            // Bills and debts from the projection are combined into one commitments list; save is
            // the chosen percentage, 10, 20 or 30.
            val plan = Planner.salaryPlan(inc, proj.bills + proj.debts, save, Insights.daysInMonth(now))
            AppCard { salaryPlanCard(plan, c, inc) }
        }
        Text("الالتزامات محسوبة من الفواتير والأقساط والديون عليك المستحقة قبل آخر الشهر.", fontSize = 11.sp)
    }
}

/** Month figures from the data entered: real available money, daily allowance, spend and forecast, category changes. */
@Composable
fun InsightsScreen(d: Data, back: () -> Unit) {
    // Observed like the other screens, so the first composition computes with an empty bill list.
    val bills by d.repo.db.bills().observeAll().collectAsState(initial = emptyList())
    val c = d.repo.currency
    val now = System.currentTimeMillis()
    // As on the home screen, archived accounts are left out of the balance.
    val av = Insights.available(d.accounts.filter { !it.archived }.sumOf { d.balances[it.id] ?: 0L }, bills, d.debts, d.txns, now)
    Screen("تحليل وتوقعات", back) {
        AppCard {
            Summary("المتاح الحقيقي", av.real, c, false)
            TaxRow("الرصيد", av.balance, c)
            TaxRow("فواتير مستحقة قبل آخر الشهر", av.bills, c)
            TaxRow("ديون عليك مستحقة قبل آخر الشهر", av.debts, c)
        }
        AppCard {
            // The daily allowance is derived from the real available amount, not from the raw
            // balance.
            TaxRow("تقدر تصرف في اليوم", Insights.dailyAllowance(av.real, now), c, bold = true)
            Text("باقي ${Insights.daysLeft(now)} يوم في الشهر", fontSize = 12.sp, color = Muted)
            TaxRow("صرفت النهارده", Insights.todaySpend(d.txns, now), c)
            TaxRow("متوسط صرفك اليومي (آخر 30 يوم)", Insights.dailyAverage(d.txns, now), c)
            TaxRow("توقع مصروف الشهر", Ledger.projectedMonthExpense(d.txns, now), c)
        }
        // An empty result hides the whole comparison card.
        val deltas = Insights.categoryDeltas(d.txns, now)
        if (deltas.isNotEmpty()) AppCard {
            Text("التصنيفات مقارنة بنفس الفترة من الشهر اللي فات", fontWeight = FontWeight.Bold)
            for (x in deltas) {
                val cat = d.cat(x.categoryId)
                // A positive diff gets a plus sign and the expense colour. A zero or negative diff
                // gets the income colour and no added sign, so an unchanged category is coloured
                // like a decrease. An unknown category falls back to a box emoji and a no-category
                // name.
                Text("${cat?.emoji ?: "📦"} ${cat?.name ?: "بدون تصنيف"}: ${Money.format(x.now, c)} (" +
                    (if (x.diff > 0) "+" else "") + Money.format(x.diff, c) + ")", fontSize = 13.sp, color = if (x.diff > 0) Expense else Income)
            }
        }
        Text("المتاح الحقيقي = رصيدك ناقص الفواتير والديون اللي عليك المستحقة قبل آخر الشهر.", fontSize = 11.sp)
    }
}

/** The salary split: commitments first, then saving, the rest to spend and per day. */
@Composable
private fun ColumnScope.salaryPlanCard(p: Planner.SalaryPlan, cur: String, salary: Long) {
    // Rows run from the whole salary down through commitments and saving to the free amount and
    // its per-day share.
    TaxRow("الراتب", salary, cur, bold = true)
    TaxRow("الالتزامات", p.fixed, cur)
    TaxRow("الادخار", p.saving, cur)
    TaxRow("الباقي للصرف", p.free, cur, bold = true)
    TaxRow("يعني في اليوم", p.perDay, cur)
}
