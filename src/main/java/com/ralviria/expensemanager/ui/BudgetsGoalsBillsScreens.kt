/*
 * Screens for budgets, savings goals and bills. Each observes its table through collectAsState and
 * recomputes derived figures (spent, saved, days until due) from d.txns or the clock on every
 * recomposition. Add dialogs are composed only while a remembered flag is set. Confirming
 * validates the input, launches a suspend save in the screen's coroutine scope and closes the
 * dialog without waiting. Goals and bills also keep a selected item in nullable state, which opens
 * a second dialog for deposits, withdrawals, payments, skips and deletion.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.data.Bill
import com.ralviria.expensemanager.data.SavingsGoal
import com.ralviria.expensemanager.logic.Totals
import com.ralviria.expensemanager.logic.Ledger
import com.ralviria.expensemanager.logic.Money
import java.util.Calendar
import kotlinx.coroutines.launch

// Amber when three days or fewer remain, otherwise the regular text color.
@Composable
internal fun dueDaysColor(days: Int): Color = if (days <= 3) Color(0xFFFFA000) else MaterialTheme.colorScheme.onSurface

// ---------- الميزانيات ----------
@Composable
fun BudgetsScreen(d: Data, back: () -> Unit) {
    // The list starts empty until the database emits, so the empty-state text can flash briefly on
    // open.
    val budgets by d.repo.db.budgets().observeAll().collectAsState(initial = emptyList())
    // The state object reaches saveNewBudget as well as the delegate, so the save routine also has
    // access to the flag.
    val addState = remember { mutableStateOf(false) }; var add by addState
    // Read once per composition, so every budget card and the month arithmetic below use the same
    // instant.
    val now = System.currentTimeMillis()
    // The cards and the save share this scope, so pending writes are cancelled when the screen
    // leaves composition.
    val scope = rememberCoroutineScope()

    // The lambda after back holds the add button.
    Screen("الميزانيات", back, {
        Button(onClick = { add = true }) { Text("+ جديدة") }
    }) {
        // Drawn before the loop, which draws nothing for an empty list.
        if (budgets.isEmpty()) Text("مفيش ميزانيات. أضف ميزانية شهرية عامة أو لتصنيف (مثلاً الأكل).")
        budgets.forEach { b ->
            val spent = Ledger.budgetSpent(b, d.txns, now)
            // The multiply happens in Long before dividing, so a part-spent budget doesn't
            // truncate to 0: 750 spent of 1000 gives 75. A zero limit shows 0 instead of dividing
            // by zero. Overspending gives more than 100.
            val pct = if (b.limitMinor == 0L) 0 else ((100L * spent) / b.limitMinor).toInt()
            // This goes negative once spending passes the limit.
            val rem = b.limitMinor - spent
            // Calendar uses the device's default time zone and locale, so the day of month follows
            // local time.
            val cal = Calendar.getInstance().apply { timeInMillis = now }
            // Days left in the current month, today included
            val daysLeft = (cal.getActualMaximum(Calendar.DAY_OF_MONTH) - cal[Calendar.DAY_OF_MONTH] + 1).coerceAtLeast(1)
            // Each card also gets the screen's scope, so anything it launches follows the screen's
            // lifetime.
            AppCard { BudgetCardContent(d, b, pct, spent, rem, daysLeft, scope) }
        }
    }

    // These fields are remembered inside the branch, so every opening of the dialog starts from
    // the defaults.
    if (add) {
        val nameState = remember { mutableStateOf("") }; var name by nameState
        // limit stays a plain delegate because only its parsed value is passed to the save.
        var limit by remember { mutableStateOf("") }
        val periodState = remember { mutableStateOf("MONTH") }; var period by periodState
        // Null means no category, which is the first chip below.
        val catState = remember { mutableStateOf<Long?>(null) }; var catId by catState
        AlertDialog(
            onDismissRequest = { add = false },
            confirmButton = {
                TextButton(onClick = {
                    val minor = Money.parse(limit)
                    if (minor != null && minor > 0) {
                        // The dialog closes right away without waiting for the insert. The launch
                        // is tied to this screen's scope, so leaving the screen cancels a save
                        // that hasn't finished.
                        scope.launch { saveNewBudget(d, minor, nameState, catState, periodState, addState) }
                        // Clearing add drops these remembered fields from composition. The
                        // launched save still holds the same state objects, so it reads the
                        // entered values.
                        add = false
                    }
                }) { Text("حفظ") }
            },
            dismissButton = { TextButton({ add = false }) { Text("إلغاء") } },
            title = { Text("ميزانية جديدة") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextF("الاسم (اختياري)", name) { name = it }
                    // An unparseable or non-positive limit makes the save tap do nothing, and the
                    // dialog stays open with no message.
                    NumField("المبلغ المحدد", limit) { limit = it }
                    ChipRow(listOf("DAY", "WEEK", "MONTH"), period, { it }) { period = it }
                    // Only expense categories can be chosen.
                    val expCats = d.cats.filter { it.kind == "EXPENSE" }
                    // The null entry comes first and stands for a budget with no category. It is
                    // labeled with the general name because no category matches it.
                    ChipRow(
                        listOf<Long?>(null) + expCats.map { it.id },
                        catId,
                        { id -> d.cats.firstOrNull { it.id == id }?.name ?: "عامة" }
                    ) { catId = it }
                }
            }
        )
    }
}

// ---------- الأهداف ----------
@Composable
fun GoalsScreen(d: Data, back: () -> Unit) {
    // Same observe pattern as budgets, on the goals table.
    val goals by d.repo.db.goals().observeAll().collectAsState(initial = emptyList())
    val addState = remember { mutableStateOf(false) }; var add by addState
    // Holds the goal being funded; null means the contribution dialog is hidden.
    val contributeState = remember { mutableStateOf<SavingsGoal?>(null) }; var contribute by contributeState
    val scope = rememberCoroutineScope()

    Screen("الادخار والأهداف", back, {
        Button(onClick = { add = true }) { Text("+ هدف") }
    }) {
        // Saved amounts are recomputed from the transactions for each goal. The funds card appears
        // only when there are lines to show.
        val fundLine = Totals.fundLines(goals) { Ledger.goalSaved(it, d.txns) }
        if (fundLine.isNotEmpty()) AppCard { with(GoalsFundsContent(fundLine, d)) { Content() } }
        if (goals.isEmpty()) Text("مفيش أهداف. ابدأ بصندوق طوارئ أو صندوق رحلة.")
        for (g in goals) {
            // The saved amount is recomputed here, separately from the funds card above.
            val saved = Ledger.goalSaved(g.id, d.txns)
            // Same Long-first percentage as the budgets. A zero target shows 0.
            val pct = if (g.targetMinor == 0L) 0 else ((100L * saved) / g.targetMinor).toInt()
            // Tapping a goal card opens deposits and withdrawals for that goal.
            AppCard(onClick = { contribute = g }) { with(GoalCardContent(g, pct, saved)) { Content() } }
        }
    }

    if (add) {
        val nameState = remember { mutableStateOf("") }; var name by nameState
        var target by remember { mutableStateOf("") }
        // Kind starts at GOAL, so the name is not prefilled until another kind is chosen.
        val kindState = remember { mutableStateOf("GOAL") }; var kind by kindState
        AlertDialog(
            onDismissRequest = { add = false },
            confirmButton = {
                TextButton(onClick = {
                    val minor = Money.parse(target)
                    if (name.isNotBlank() && minor != null && minor > 0) {
                        // Requires a non-blank name and a positive amount; otherwise the tap does
                        // nothing and the dialog stays open.
                        scope.launch { saveGoal(d, minor, nameState, kindState, addState) }
                        add = false
                    }
                }) { Text("حفظ") }
            },
            dismissButton = { TextButton({ add = false }) { Text("إلغاء") } },
            title = { Text("هدف جديد") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    ChipRow(listOf("GOAL", "EMERGENCY", "TRIP"), kind, { it }) {
                        kind = it
                        // Prefills the name only while the field is blank, so a typed name
                        // survives switching kinds. Choosing GOAL leaves it blank.
                        if (name.isBlank()) name = when (it) {
                            "EMERGENCY" -> "صندوق طوارئ"
                            "TRIP" -> "صندوق رحلة"
                            else -> ""
                        }
                    }
                    TextF("الاسم", name) { name = it }
                    NumField("المبلغ المستهدف", target) { target = it }
                }
            }
        )
    }

    // State remembered here is dropped when the dialog leaves composition, so reopening starts
    // with an empty amount and no error.
    contribute?.let { g ->
        val amountState = remember { mutableStateOf("") }; var amount by amountState
        val errState = remember { mutableStateOf("") }; var contribErr by errState
        // Archived and paused accounts can't be chosen as the source or destination.
        val accounts = d.accounts.filter { !it.archived && !it.paused }
        // The initial value is taken only when the dialog first composes. If no active account
        // exists it stays null, and both buttons then show the error instead of launching.
        val accState = remember { mutableStateOf(accounts.firstOrNull()?.id) }; var accId by accState

        AlertDialog(
            onDismissRequest = { contribute = null },
            confirmButton = {
                Row {
                    // Each button parses the amount again in its own click, so it uses the text as
                    // typed at the moment of the tap.
                    TextButton(onClick = {
                        val minor = Money.parse(amount)
                        if (minor == null || minor <= 0 || accId == null) {
                            // This check runs first, so GoalsContributeClick is invoked only with
                            // a positive amount and a chosen account.
                            contribErr = "أدخل مبلغ واختار حساب"
                        } else {
                            // The dialog stays open with the error when the deposit is refused.
                            GoalsContributeClick(scope, amountState, accState, errState, d, g, contributeState)()
                        }
                    }) { Text("إيداع") }
                    // Withdraw applies the same amount and account checks as deposit and only
                    // differs in the repository call.
                    TextButton(onClick = {
                        val minor = Money.parse(amount)
                        if (minor == null || minor <= 0 || accId == null) {
                            contribErr = "أدخل مبلغ واختار حساب"
                        } else {
                            // GoalsWithdrawClick builds a handler, and the trailing parentheses
                            // invoke it at once.
                            GoalsWithdrawClick(scope, amountState, accState, errState, d, g, contributeState)()
                        }
                    }) { Text("سحب") }
                }
            },
            dismissButton = { TextButton({ contribute = null }) { Text("إغلاق") } },
            title = { Text(g.name) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    NumField("المبلغ", amount) { amount = it }
                    // If the chosen account drops out of the active list, no chip is highlighted,
                    // yet accId keeps its id.
                    ChipRow(accounts, accounts.firstOrNull { it.id == accId }, { it.name }) { accId = it.id }
                    if (contribErr.isNotEmpty()) Text(contribErr, color = Expense)
                    Text("الإيداع بيخصم من الحساب وبيتحسب ادخار (مش مصروف).", fontSize = 12.sp)
                }
            }
        )
    }
}

// ---------- الفواتير ----------
@Composable
fun BillsScreen(d: Data, back: () -> Unit) {
    val bills by d.repo.db.bills().observeAll().collectAsState(initial = emptyList())
    val addState = remember { mutableStateOf(false) }; var add by addState
    val payState = remember { mutableStateOf<Bill?>(null) }; var pay by payState
    val scope = rememberCoroutineScope()
    // Read once per composition and shared by the due-day counts and any new bill's due date.
    val now = System.currentTimeMillis()

    Screen("الفواتير والالتزامات", back, {
        Button(onClick = { add = true }) { Text("+ فاتورة") }
    }) {
        if (bills.isEmpty()) Text("مفيش فواتير. أضف الكهرباء والإنترنت والإيجار والأقساط.")
        for (b in bills) {
            // Whole days until the bill is due
            val days = ((b.nextDue - now) / Ledger.DAY).toInt()
            // The division truncates toward zero, so a bill due in 36 hours shows 1 day. Overdue
            // bills give 0 or negative values, and those also get the amber color.
            AppCard(onClick = { pay = b }) { BillRowContent(b, days) }
        }
        // Shown below the list whether or not any bills exist.
        Text("دفع الفاتورة هنا بيسجل مصروف في تطبيقك فقط، مفيش دفع حقيقي من التطبيق.", fontSize = 12.sp)
    }

    if (add) {
        val nameState = remember { mutableStateOf("") }; var name by nameState
        var amt by remember { mutableStateOf("") }
        // days starts as the text 7, so a bill saved without changing it falls due a week from
        // now.
        var days by remember { mutableStateOf("7") }
        val repState = remember { mutableStateOf("MONTHLY") }; var rep by repState
        // kind is a plain delegate, so its value is read when the save coroutine calls addBill.
        var kind by remember { mutableStateOf("OTHER") }
        AlertDialog(
            onDismissRequest = { add = false },
            confirmButton = {
                TextButton(onClick = {
                    val minor = Money.parse(amt)
                    val inDays = days.toIntOrNull()
                    if (name.isNotBlank() && minor != null && inDays != null) {
                        // An Int times a Long is computed in Long, so large day counts don't
                        // overflow: 7 days is now + 604,800,000 ms. A negative count puts the due
                        // date in the past.
                        scope.launch { addBill(d, minor, now, inDays, nameState, repState, addState, kind) }
                        // Closes the dialog at once. addBill also receives addState, so it has
                        // access to the flag after its insert.
                        add = false
                    }
                }) { Text("حفظ") }
            },
            dismissButton = { TextButton({ add = false }) { Text("إلغاء") } },
            title = { Text("فاتورة جديدة") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextF("الاسم", name) { name = it }
                    NumField("المبلغ المتوقع", amt) { amt = it }
                    // Only whole numbers pass toIntOrNull, so text such as 2.5 leaves the dialog
                    // open.
                    NumField("تستحق بعد كام يوم", days) { days = it }
                    ChipRow(listOf("NONE", "WEEKLY", "MONTHLY", "YEARLY"), rep, { it }) { rep = it }
                    // Subscriptions lists the bills of the last three kinds.
                    ChipRow(listOf("OTHER", "SUBSCRIPTION", "INSTALLMENT", "INSURANCE"), kind,
                        { when (it) { "SUBSCRIPTION" -> "اشتراك"; "INSTALLMENT" -> "قسط"; "INSURANCE" -> "تأمين"; else -> "فاتورة" } }) { kind = it }
                }
            }
        )
    }

    // The payment dialog belongs to the selected bill, and its remembered amount starts from that
    // bill's expected amount.
    pay?.let { b ->
        var amount by remember { mutableStateOf(Money.plain(b.expectedMinor)) }
        var payErr by remember { mutableStateOf("") }
        val accounts = d.accounts.filter { !it.archived && !it.paused }
        // Starts on the first active account, or null when none exist, and null blocks paying.
        var accId by remember { mutableStateOf(accounts.firstOrNull()?.id) }
        AlertDialog(
            onDismissRequest = { pay = null },
            confirmButton = {
                TextButton(onClick = {
                    val minor = Money.parse(amount)
                    val acc = accId
                    if (minor == null || minor <= 0 || acc == null) {
                        // Shown inside the dialog, which stays open until a valid amount and
                        // account are given.
                        payErr = "أدخل مبلغ واختار حساب"
                    } else {
                        // The local acc copy of accId allows the null check to smart-cast before
                        // the value is passed on.
                        scope.launch { d.repo.payBill(b.id, minor, acc) }
                        // Closes without waiting for payBill, so the result of the payment is not
                        // shown here.
                        pay = null
                    }
                }) { Text("دفع") }
            },
            dismissButton = {
                Row {
                    TextButton({
                        // Skipping needs no amount or account, so it bypasses the validation that
                        // Pay applies.
                        scope.launch { d.repo.skipBill(b) }
                        pay = null
                    }) { Text("تخطي") }
                    // Unlike skip, delete does not clear pay here; BillDeleteClick receives
                    // payState instead.
                    TextButton(BillDeleteClick(scope, d, b, payState)) { Text("حذف", color = Expense) }
                    TextButton({ pay = null }) { Text("إغلاق") }
                }
            },
            title = { Text(b.name) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    NumField("المبلغ المدفوع", amount) { amount = it }
                    ChipRow(accounts, accounts.firstOrNull { it.id == accId }, { it.name }) { accId = it.id }
                    if (payErr.isNotEmpty()) Text(payErr, color = Expense)
                }
            }
        )
    }
}
