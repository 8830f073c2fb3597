/*
 * Compose screens for accounts, debts, the More menu, trash, audit log, settings and about. Every
 * screen reads a snapshot from d (accounts, balances, txns, debts) and from d.repo settings during
 * composition, so any recomposition redraws it with fresh figures. Dialogs keep their input in
 * remembered MutableState objects. They pass those objects, with a scope from
 * rememberCoroutineScope, to click-handler builders such as AccountDialogSubmit or DebtDialogSave,
 * which read the latest input when tapped and write errors back. Screens leave through go(Route)
 * or back, and the trash and audit lists follow database flows through collectAsState.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.data.AuditLog
import com.ralviria.expensemanager.data.Txn
import com.ralviria.expensemanager.logic.Totals
import com.ralviria.expensemanager.logic.Ledger
import com.ralviria.expensemanager.logic.Money
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shows every account under a card with the converted total. Tapping a row navigates through
 * AccountDetailClick, while adding happens in a dialog on this same screen.
 */
@Composable
fun AccountsScreen(d: Data, go: (Route) -> Unit) {
    // Remembered across recompositions, but it resets to false whenever the screen leaves
    // composition, so the dialog never reopens by itself after navigating away.
    var showAdd by remember { mutableStateOf(false) }
    // Privacy mode: hide balance values when Hide Balance is on.
    val hb = d.repo.hideBalance
    // Both add buttons only flip showAdd; the dialog is composed after Screen returns, outside the
    // screen's content.
    Screen("الحسابات والمحافظ", floatingActionButton = {
            Button(
                onClick = { showAdd = true }
            ) { Text("إضافة حساب") }
        }) {
        // Read on every recomposition, so a currency change made in settings shows here the next
        // time this screen recomposes.
        val base = d.repo.currency
        // Header total covers only non-archived accounts, valued in the display currency.
        val live = d.accounts.filter { !it.archived }
        // d.repo::rateOf is a bound reference, so Totals looks rates up on the repository while it
        // converts each account into base.
        val total = Totals.accountsBaseTotal(live, d.balances, base, d.repo::rateOf)
        // AccountsTotalContent returns a function, which is then called with the card lambda's
        // receiver as its argument.
        AppCard {
            // The total is computed even when balances are hidden; only the rendering switches to
            // the hidden amount.
            AccountsTotalContent(total, base, hb)(this)
        }
        // Lists every account, archived ones included, so the rows can show more than the header
        // total counts.
        d.accounts.forEach { a ->
            AppCard(onClick = AccountDetailClick(a, go)) { AccountRow(d, a, hb) }
        }
        // Like the floating button, this opens the in-place dialog.
        OutlinedButton(onClick = {
            showAdd = true }, modifier = Modifier.fillMaxWidth()) { Text("إضافة حساب جديد") }
    }
    // The dismiss callback must clear the flag, or the dialog stays shown.
    if (showAdd) AccountDialog(d) { showAdd = false }
}

/**
 * Collects name, type, currency and opening balance for a new account. The submit handler gets the
 * state holders rather than their values, so it sees what was typed at the moment of the tap and
 * can set the error text.
 */
@Composable
fun AccountDialog(d: Data, close:()->Unit){
    // Currency starts from the repository's default as read at first composition.
    val nameS=remember{mutableStateOf("")}; var name by nameS; val typeS=remember{mutableStateOf("BANK")}; var type by typeS; val openS=remember{mutableStateOf("")}; var open by openS; val curS=remember{mutableStateOf(d.repo.currency)}; var cur by curS
    // Work launched from this scope is cancelled if the dialog leaves composition before it
    // finishes.
    val errS=remember{mutableStateOf("")}; var err by errS; val scope=rememberCoroutineScope()
    // Tapping outside or pressing back runs the same close as the cancel button, and the typed
    // input is dropped with the dialog.
    AlertDialog(onDismissRequest=close,
        // A blank opening balance counts as 0; a blank name or unparseable balance keeps the entered
        // values and shows the message below the fields.
        confirmButton={TextButton(onClick=AccountDialogSubmit(openS, errS, typeS, nameS, curS, scope, d, close)) { Text("إضافة 💾") } },
        dismissButton={TextButton(close){ Text("إلغاء") }},
        title={Text("📝 حساب جديد")},
        text={Column(verticalArrangement=Arrangement.spacedBy(8.dp)){
            TextF("الاسم", name){name=it}
            // type holds the stored code, not the shown label; accTypeLabel is used only to render
            // each chip.
            val types=listOf("CASH","BANK","WALLET","CARD","SAVINGS","CUSTOM")
            ChipRow(types, type, ::accTypeLabel) { type=it }
            // Currency codes serve as their own chip labels, and cur keeps the chosen code as
            // text.
            ChipRow(listOf("EGP","USD","EUR","SAR","AED","GBP"), cur, {it}) { cur=it }
            NumField("الرصيد الافتتاحي", open){open=it}
            // The error line appears only after the submit handler writes a message into errS.
            if(err.isNotEmpty()) Text(err, color=Expense)
        }})
}

// Account detail screen: balance card, action buttons, the account's transactions
// and the balance adjustment dialog.
@Composable
fun AccountDetailScreen(d: Data, id: Long, go: (Route) -> Unit, back: () -> Unit) {
    // An id with no account leaves the screen at once; the early return keeps the rest from using
    // a null account.
    val a = d.acc(id) ?: run { back(); return }
    // Shared by the archive, pause and adjustment handlers, so their work stops when this screen
    // leaves composition.
    val scope = rememberCoroutineScope()
    // The state object goes to the open, close and confirm handlers, while adjust only reads it to
    // decide whether the dialog is composed.
    val adjustState = remember { mutableStateOf(false) }; val adjust by adjustState
    // Kept at screen level. CloseAdjustment receives only adjustState, so it leaves the typed text
    // in place for the next time the dialog opens.
    val adjValState = remember { mutableStateOf("") }; var adjVal by adjValState
    // Of the handlers here, only ArchiveClick receives this state, so the message under the
    // buttons comes from archiving.
    val adjMsgState = remember { mutableStateOf("") }; val adjMsg by adjMsgState
    // Transfers into this account are listed too, not only ones it sends from.
    val items = d.txns.filter { it.accountId == id || it.toAccountId == id }
    // An account with no balance entry shows 0.
    val bal = d.balances[id] ?: 0L
    Screen(a.name, back) {
        // Besides bal, the balance card gets the account and d, and draws itself through its
        // Content member.
        AppCard { with(AccountDetailBalance(bal, a, d)) { Content() } }
        // الإجراءات
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Only raises the flag. The dialog's confirm handler is built with bal as read in the
            // current composition.
            OutlinedButton(onClick = OpenAdjustment(adjustState), modifier = Modifier.weight(1f)) {
                Text("ضبط رصيد")
            }
            // Archiving the last account is refused with a message shown below.
            OutlinedButton(onClick = ArchiveClick(scope, a, d, adjMsgState), modifier = Modifier.weight(1f)) {
                // The label is built from the account as read in this composition.
                with(ArchiveButtonLabel(a)) { Label() }
            }
            // TogglePausedClick gets the account object itself, so it acts on the paused state
            // read in this composition.
            OutlinedButton(onClick = TogglePausedClick(scope, d, a), modifier = Modifier.weight(1f)) {
                with(PausedButtonLabel(a)) { Label() }
            }
        }
        // Shown under the buttons in the expense color; an empty message hides the line.
        if (adjMsg.isNotEmpty()) Text(adjMsg, color = Expense)
        Text("العمليات", fontWeight = FontWeight.Bold)
        // Tapping a row goes to Route.AddTx with that transaction's type and id.
        items.forEach { TxRow(it, d, d.repo.hideBalance) { go(Route.AddTx(it.type, it.id)) } }
        // Checked after the loop, so only this message shows when no transaction touches the
        // account.
        if (items.isEmpty()) Text("مفيش عمليات على الحساب ده.")
    }
    // Confirm records only the difference actual - bal, e.g. balance 500 and typed 350 gives -150.
    // Non-numeric input leaves the dialog open and records nothing.
    if (adjust) AlertDialog(
        onDismissRequest = CloseAdjustment(adjustState),
        confirmButton = { TextButton(onClick = AdjustmentConfirm(scope, adjValState, bal, d, a, id, adjustState)) { Text("تطبيق") } },
        dismissButton = { TextButton(onClick = CloseAdjustment(adjustState)) { Text("إلغاء") } },
        title = { Text("ضبط الرصيد") },
        text = { Column { Text("اكتب الرصيد الفعلي، والفرق هيتسجل كتسوية (مش دخل ولا مصروف).")
            // onChange only updates adjVal; nothing is checked until the confirm handler parses
            // the text.
            NumField("الرصيد الفعلي", adjVal, onChange = { adjVal = it }) } },
    )
}

/**
 * Lists debts with running totals in both directions; tapping a card opens its detail route.
 */
@Composable
fun DebtsScreen(d: Data, go: (Route) -> Unit) {
    // Same in-place dialog flag as the accounts screen.
    var showAdd by remember { mutableStateOf(false) }
    val hide = d.repo.hideBalance

    // The add button sits in the top-bar actions slot instead of a floating button.
    Screen("الديون والسلف",
        actions = {
            Button(onClick = { showAdd = true }) { Text("+ دين") }
        }) {
        // Because closed is a plain flag, every debt falls in exactly one of these lists, so the
        // combined list below shows each debt once.
        val open = d.debts.filter { !it.closed }
        val closed = d.debts.filter { it.closed }
        // Totals only count open debts
        val (owedToMe, owedByMe) = run {
            // When the balance is hidden the sums are never computed, and both totals show the
            // same mask.
            val a = if (hide) "••••" else Money.format(
                open.filter { it.lent }.sumOf { Ledger.debtRemaining(it, d.txns) }, d.repo.currency)
            val b = if (hide) "••••" else Money.format(
                open.filter { !it.lent }.sumOf { Ledger.debtRemaining(it, d.txns) }, d.repo.currency)
            a to b
        }
        // owedToMe sums the remainders of debts with lent set and is drawn in the income color;
        // the other total covers the rest in the expense color.
        Text("لي عند الناس: $owedToMe", color = Income)
        Text("عليّ للناس: $owedByMe", color = Expense)
        // Open debts are listed first, closed ones after
        (open + closed).forEach { debt ->
            AppCard(onClick = { go(Route.DebtDetail(debt.id)) }) {
                // Closed debts get a suffix after the person's name, so they stand apart in the
                // combined list.
                Text("${debt.person}${if (debt.closed) " (مغلق)" else ""}", fontWeight = FontWeight.Bold)
                Text(fmtDate(debt.date))
                // lent picks both the direction label and its color, in line with the two totals
                // above.
                Text(if (debt.lent) "لك عنده" else "عليك له",
                    color = if (debt.lent) Income else Expense)
                // Recomputed per card from all transactions, closed debts included, although the
                // totals above skip closed debts.
                val rem = Ledger.debtRemaining(debt, d.txns)
                Text("المتبقي: ${if (hide) "••••" else Money.format(rem, d.repo.currency)}")
            }
        }
        // With no debts the totals above still appear, as formatted zero sums or the mask.
        if (d.debts.isEmpty()) Text("مفيش ديون مسجلة.")
    }
    // The dismiss callback clears showAdd, closing the dialog.
    if (showAdd) DebtDialog(d) { showAdd = false }
}

// Dialog for recording a new debt; only accounts that are neither archived nor paused can be picked.
@Composable
fun DebtDialog(d:Data,close:()->Unit){
 // Every input is kept as a state object and handed whole to DebtDialogSave, which reads the
 // values when Save is tapped.
 val person=remember{mutableStateOf("")}; val phone=remember{mutableStateOf("")}
 // lent starts true, so the first direction chip is selected when the dialog opens.
 val amt=remember{mutableStateOf("")}; val lent=remember{mutableStateOf(true)}
 // err starts empty, so no message shows until a save attempt fails.
 val details=remember{mutableStateOf("")}; val err=remember{mutableStateOf("")}
 // acc is fixed from the first visible account on first composition, and stays null when none
 // qualify.
 val visible=d.accounts.filter{!it.archived&&!it.paused}; val acc=remember{mutableStateOf(visible.firstOrNull()?.id)}; val scope=rememberCoroutineScope()
 // A blank name, a bad amount or no account shows the message; the dialog closes only after
 // addDebt returns.
 AlertDialog(onDismissRequest=close,confirmButton={TextButton(onClick=DebtDialogSave(scope,amt,person,acc,err,d,close,phone,lent,details)){Text("حفظ")}},dismissButton={TextButton(onClick=close){Text("إلغاء")}},title={Text("دين جديد")},text={
  Column(verticalArrangement=Arrangement.spacedBy(8.dp),horizontalAlignment=Alignment.Start){
   // Both chips share one flag, so exactly one is always selected.
   Row(horizontalArrangement=Arrangement.spacedBy(8.dp),verticalAlignment=Alignment.Top){FilterChip(selected=lent.value,onClick={lent.value=true},label={Text("سلفة لي")});FilterChip(selected=!lent.value,onClick={lent.value=false},label={Text("لأحد عليّ")})}
   TextF("اسم الشخص",person.value){person.value=it}
   TextF("الهاتف (اختياري)",phone.value){phone.value=it}
   // The amount stays raw text here; it is parsed only by the save handler.
   NumField("المبلغ",amt.value){amt.value=it}
   // If acc is no longer among the visible accounts, no chip appears selected.
   ChipRow(visible,visible.firstOrNull{it.id==acc.value},{it.name}){acc.value=it.id}
   TextF("تفاصيل",details.value){details.value=it}
   // Drawn below all fields, and only while the save handler has left a message.
   if(err.value.isNotEmpty()) Text(err.value,color=Expense)
  }})
}

/**
 * Shows a debt's principal, paid and remaining amounts, a payment form while the debt is open, and
 * every transaction linked to it.
 */
@Composable
fun DebtDetailScreen(d: Data, id: Long, back: () -> Unit) {
    // A debt that no longer exists just leaves the screen.
    val debt = d.debts.firstOrNull { it.id == id } ?: return back()
    val scope = rememberCoroutineScope()
    // Both figures come from scanning d.txns on each recomposition, so a new payment updates them
    // as soon as d includes it.
    val remaining = Ledger.debtRemaining(debt, d.txns)
    val paid = Ledger.debtPaid(debt, d.txns)
    // The state objects go to the pay handlers, so they read the amount at tap time and can set
    // the error.
    val payAmountState = remember { mutableStateOf("") }; var payAmount by payAmountState
    val errorState = remember { mutableStateOf("") }; val error by errorState
    // Archived and paused accounts are left out of the chips.
    val accs = d.accounts.filter { !it.archived && !it.paused }
    // Starts on the debt's own account. If that account is archived or paused, no chip is
    // highlighted, but payments still use it until another chip is picked.
    val accIdState = remember { mutableStateOf(debt.accountId) }; var accId by accIdState
    // The payment history is every transaction linked to this debt, whatever account it used.
    val pays = d.txns.filter { it.debtId == id }
    Screen(debt.person, back) {
        AppCard {
            // These amounts use Money.plain and are shown whatever hideBalance is set to.
            Text("${debt.person} — ${Money.plain(debt.principalMinor)}", fontWeight = FontWeight.Medium)
            Text("المدفوع ${Money.plain(paid)}")
            Text("المتبقي ${Money.plain(remaining)}", color = Expense)
        }
        // A closed debt shows only the done message, so no payment can be entered for it here.
        if (!debt.closed) {
            Text("تسجيل سداد", fontWeight = FontWeight.Bold)
            // The label shows the remainder as the cap, the same value the full-payment button
            // pays.
            NumField("المبلغ (حتى ${Money.plain(remaining)})", payAmount, onChange = { payAmount = it })
            ChipRow(accs, accs.firstOrNull { it.id == accId }, { it.name }, { accId = it.id })
            if (error.isNotEmpty()) Text(error, color = Expense)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A blank field or bad text shows the error instead of paying; zero and more than
                // the remainder show Repo's refusal.
                Button(onClick = DebtDetailPayPartial(scope, payAmountState, errorState, d, id, accIdState), modifier = Modifier.weight(1f)) { Text("سداد جزئي") }
                // Pays the remaining amount as read when the screen was last drawn. It is
                // recomputed from d.txns on every recomposition, so each tap uses the current
                // balance.
                OutlinedButton(onClick = DebtDetailPayRemainder(scope, d, id, remaining, accIdState, errorState), modifier = Modifier.weight(1f)) { Text("سداد كامل") }
            }
        } else {
            Text("✅ الدين اتسدد بالكامل", color = Income)
        }
        Text("سجل الدفعات", fontWeight = FontWeight.Bold)
        // Rows here pass false for hiding and an empty click, so amounts always show and tapping
        // does nothing.
        pays.forEach { t -> TxRow(t, d, false, {}) }
    }
}

// ─────────────────── MORE ───────────────────
@Composable
fun MoreScreen(d: Data, go: (Route) -> Unit) {
    Screen("المزيد") {
        // The menu shows in this list's order, one card per route.
        for ((label, route) in listOf(
            "👤 الملفات الشخصية" to Route.Profiles,
            "📥 استيراد كشف حساب" to Route.Import,
            "🖼️ تقرير مصوّر" to Route.ImgReport,
            "🏷️ مقارنة سعر" to Route.Price,
            "📅 المراجعة الأسبوعية" to Route.Weekly,
            "🎙️ بحث بالصوت" to Route.VSearch,
            "🧾 تقرير الفريلانس" to Route.Tax,
            "🏢 حسب العميل" to Route.Clients,
            "➗ تقسيم فاتورة" to Route.Split,
            "📲 تحصيل الديون" to Route.Collect,
            "🏆 تحدي التوفير" to Route.Challenge,
            "🔁 الاشتراكات والأقساط" to Route.Subs,
            "⚡ اختصارات سريعة" to Route.Shortcuts,
            "💵 تخطيط الراتب" to Route.Salary,
            "🧠 تحليل وتوقعات" to Route.Insights,
            "🔍 بحث" to Route.Search,
            "💱 العملات" to Route.Currency,
            "📷 مسح فاتورة" to Route.Ocr,
            "🎤 المساعد الصوتي" to Route.Voice,
            "🔒 الأمان والنسخ الاحتياطي" to Route.Security,
            "🔔 الإشعارات والتنبيهات" to Route.Notifs,
            "🔁 العمليات المتكررة" to Route.Recurring,
            "📈 التقارير والتصدير" to Route.Reports,
            "🏷️ إدارة التصنيفات" to Route.Categories,
            "📊 الميزانيات" to Route.Budgets,
            "🐖 الادخار والأهداف" to Route.Goals,
            "🧾 الفواتير والالتزامات" to Route.Bills,
            "⚙️ الإعدادات" to Route.Settings,
            "🗑️ سلة المحذوفات" to Route.Trash,
            "📝 سجل التعديلات" to Route.Audit,
            "🔄 التحديثات" to Route.Updates,
            "❓ المساعدة" to Route.Help,
            "©️ حقوق الملكية" to Route.Ip,
            "ℹ️ حول التطبيق" to Route.About
        )) {
            // Each card captures its own route from the loop, so a tap goes to the entry that was
            // drawn.
            AppCard(onClick = { go(route) }) {
                Text(label)
            }
        }
    }
}

// ─────────────────── TRASH / AUDIT ───────────────────
@Composable
fun TrashScreen(d: Data, back: () -> Unit) {
    // collectAsState subscribes to the trash query while the screen is composed, and each emission
    // recomposes the list.
    val trash by d.repo.db.txns().observeTrash().collectAsState(initial = emptyList())
    // Work launched by trash rows through this scope is cancelled once the screen leaves
    // composition.
    val scope = rememberCoroutineScope()
    // Content is built in a lazy list scope, so rows are composed only as they scroll into view.
    LazyScreen("سلة المحذوفات", onBack = back) {
        // TrashRetentionText returns a function that is called with the item scope, placing the
        // retention note first in the list.
        item { TrashRetentionText(d)(this) }
        // Keys must be unique in the list, since a duplicate id makes the lazy list throw; they
        // also keep each row's state with its transaction as rows leave the trash.
        items(trash, key = { it.id }) { t ->
            trashItem(t, d, scope)
        }
        // The flow starts from an empty list, so this message also shows on the first frames
        // before the database delivers its rows.
        if (trash.isEmpty()) {
            item { trashEmptyMessage() }
        }
    }
}

@Composable
fun AuditScreen(d: Data, back: () -> Unit) {
    // Same flow pattern as the trash screen, fed by the audit query.
    val log by d.repo.db.misc().observeAudit().collectAsState(initial = emptyList())
    LazyScreen("سجل التعديلات", onBack = back) {
        items(log, key = { it.id }) { entry ->
            auditItem(entry)
        }
        // Like the trash screen, this shows briefly before the first audit rows arrive.
        if (log.isEmpty()) {
            item { auditEmptyMessage() }
        }
    }
}

/** A deleted transaction as listed, with its restore and purge buttons. */
@Composable
private fun trashItem(t: Txn, d: Data, scope: CoroutineScope) = AppCard {
    // Passes an empty click, so tapping a trashed row does nothing; only the two buttons below
    // act.
    TxRow(t, d, d.repo.hideBalance) {}
    // Rows with no deletedAt get no deletion-time line.
    t.deletedAt?.let { Text("اتحذفت ${fmtTime(it)}", fontSize = 11.sp, color = Muted) }
    Row {
        // Both handlers get the transaction and the screen's scope, so their work stops if the
        // screen closes.
        TextButton(RestoreTxnAction(scope, d, t)) { Text("استرجاع") }
        TextButton(PurgeTxnAction(scope, d, t)) { Text("حذف نهائي", color = Expense) }
    }
}

@Composable
private fun trashEmptyMessage() = Text("السلة فاضية.", color = Muted)

/** One audit row: what was done to what, its detail and when. */
@Composable
private fun auditItem(a: AuditLog) = AppCard {
    // Known action codes map to labels. Any other code is shown as stored, so unlisted actions
    // still display.
    val action = when (a.action) {
        "ADD" -> "إضافة"; "EDIT" -> "تعديل"; "DELETE" -> "حذف"; "RESTORE" -> "استرجاع"; "PURGE" -> "حذف نهائي"
        "ITEMS" -> "بنود الفاتورة"; "REPAY" -> "سداد"; "SAVE" -> "إيداع"; "WITHDRAW" -> "سحب"; "PAY" -> "دفع"
        else -> a.action
    }
    // Entity codes follow the same rule, with unknown ones shown raw.
    val entity = when (a.entity) { "TXN" -> "عملية"; "DEBT" -> "دين"; "GOAL" -> "هدف"; "BILL" -> "فاتورة"; else -> a.entity }
    // The entity id follows a hash sign, so an EDIT on TXN 42 ends with #42.
    Text("$action $entity #${a.entityId}", fontWeight = FontWeight.Bold)
    // Blank details, including whitespace only, are skipped.
    if (a.detail.isNotBlank()) Text(a.detail, fontSize = 12.sp)
    Text(fmtTime(a.ts), fontSize = 11.sp, color = Muted)
}

@Composable
private fun auditEmptyMessage() = Text("مفيش تعديلات متسجلة لسه.", color = Muted)

/**
 * Theme and font changes are reported through callbacks, and currency is written to the repository
 * here. Easy mode goes through SettingsEasyModeListener, and demo mode is owned entirely by the
 * caller.
 */
@Composable
fun SettingsScreen(d:Data,onTheme:(String)->Unit,onFont:(Float)->Unit,demo:Boolean,setDemo:(Boolean)->Unit,back:()->Unit){
    // Each value is read from repo only on first composition, so later changes to repo are not
    // shown here until the screen leaves composition and returns.
    var theme by remember{mutableStateOf(d.repo.theme)}
    // SettingsEasyModeListener receives d and this state object and serves as the switch's change
    // handler.
    val easyState=remember{mutableStateOf(d.repo.easyMode)}; val easy by easyState
    var scale by remember{mutableStateOf(d.repo.fontScale)}
    var cur by remember{mutableStateOf(d.repo.currency)}
    Screen("الإعدادات",back){
        // Local state is updated before the callback, so the chip highlights at once. Saving is
        // left to onTheme.
        Text("المظهر",fontWeight=FontWeight.Bold); ChipRow(listOf("SYSTEM","DARK","LIGHT"),theme,{when(it){"SYSTEM"->"النظام";"DARK"->"داكن";else->"فاتح"}}){theme=it;onTheme(it)}
        // The label is the scale times 100, truncated to an integer, so 1f shows as 100%.
        Text("حجم الخط",fontWeight=FontWeight.Bold); ChipRow(listOf(.9f,1f,1.15f,1.3f),scale,{"${(it*100).toInt()}%"}){scale=it;onFont(it)}
        // The write runs in Scope without waiting, so the chip can change before the new currency
        // is stored.
        Text("العملة الأساسية",fontWeight=FontWeight.Bold); ChipRow(listOf("EGP","USD","EUR","SAR","AED","GBP"),cur,{it}){cur=it;Scope.launch{d.repo.currency=it}}
        // weight(1f) lets the label take the free width, so the switch sits at the end of the row.
        Row(verticalAlignment=Alignment.CenterVertically){Text("الوضع المبسّط",modifier=Modifier.weight(1f)); Switch(easy,SettingsEasyModeListener(d,easyState))}
        // There is no local state here, so the switch shows whatever the caller passes back in
        // demo.
        Row(verticalAlignment=Alignment.CenterVertically){Text("وضع العرض التجريبي (بيانات وهمية للتصوير)",modifier=Modifier.weight(1f)); Switch(demo,{setDemo(it)})}
        Text("وضع العرض بيستخدم قاعدة بيانات منفصلة ببيانات وهمية. بياناتك الحقيقية محفوظة زي ما هي، وترجع أول ما تقفله.",fontSize=12.sp)
        Text("(الوضع المبسّط الكامل بتصميمه المخصص جاي في مرحلة الشاشات.)",fontSize=12.sp)
    }
}

/**
 * This screen holds no state of its own; back goes to Screen as its navigation callback.
 */
@Composable
fun AboutScreen(back: () -> Unit) {
    // Reads no data and shows only fixed text in one card.
    Screen("حول التطبيق", back) {
        AppCard {
            Text("مدير المصروفات", fontWeight = FontWeight.Bold)
            Text("تطبيق شخصي محلي بالكامل لإدارة المصروفات والجرد والمشاريع والمديونيات. لا يرفع بياناته إلى سيرفر خارجي إلا عند تفعيل المزامنة السحابية اختيارياً.", color = Muted)
            Text("النسخة: 0.22.1", color = Muted)
        }
    }
}

// Setters for the text-field states of the account dialog.
private fun accountDialogSetter6(state: MutableState<String>, s: String) { state.value = s }

/**
 * Each call replaces the whole value, and Compose recomposes only the code that reads this state.
 */
private fun accountDialogSetter9(state: MutableState<String>, s: String) { state.value = s }

/**
 * Under mutableStateOf's default structural policy, writing a string equal to the current one does
 * not mark readers for recomposition.
 */
private fun accountDialogSetter12(state: MutableState<String>, s: String) { state.value = s }

private fun accountDialogSetter15(state: MutableState<String>, s: String) { state.value = s }

private fun accountDialogSetter18(state: MutableState<String>, s: String) { state.value = s }

// Setters for the account detail screen.
private fun accountDetailSetter25(state: MutableState<String>, s: String) { state.value = s }

private fun accountDetailSetter28(state: MutableState<String>, s: String) { state.value = s }

// Setters for the debt dialog.
private fun debtDialogSetter37(state: MutableState<String>, s: String) { state.value = s }

private fun debtDialogSetter40(state: MutableState<String>, s: String) { state.value = s }

private fun debtDialogSetter43(state: MutableState<String>, s: String) { state.value = s }

private fun debtDialogSetter49(state: MutableState<String>, s: String) { state.value = s }

private fun debtDialogSetter52(state: MutableState<String>, s: String) { state.value = s }

/**
 * This is the only setter here that holds a Long rather than a String, so it cannot share a
 * signature with the String setters.
 */
private fun debtDialogSetter56(state: MutableState<Long>, l: Long) { state.value = l }

// Setters for the debt detail screen.
private fun debtDetailSetter61(state: MutableState<String>, s: String) { state.value = s }

private fun debtDetailSetter64(state: MutableState<String>, s: String) { state.value = s }

// Readers for the observed lists of the trash and audit screens.
private fun trashScreenValue70(state: State<List<Txn>>): List<Txn> = state.value

/**
 * Reading value during composition subscribes the caller, so the audit list recomposes whenever
 * the observed state changes; the trash reader above works the same way.
 */
private fun auditScreenValue71(state: State<List<AuditLog>>): List<AuditLog> = state.value

// Setters for the settings screen.
private fun settingsSetter75(state: MutableState<String>, s: String) { state.value = s }

private fun settingsSetter84(state: MutableState<String>, s: String) { state.value = s }
