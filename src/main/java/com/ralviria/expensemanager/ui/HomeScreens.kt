/*
 * Builds the main screens: first-run onboarding, the home dashboard, the searchable transaction
 * list and the add/edit transaction form. Each screen reads Data (accounts, transactions,
 * categories, debts, balances) and its Repo, recomputes totals and filtered lists on every
 * composition, and navigates through the go or back callbacks. Form fields are remembered
 * MutableState objects handed whole to helpers such as saveOnboarding, AddTxSaveAction and
 * ItemsEditor, so those helpers work on the current values when they run, not on values captured
 * when the screen was drawn. Storage writes go through Repo inside coroutines from
 * rememberCoroutineScope.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.data.ReceiptItem
import com.ralviria.expensemanager.logic.Ledger
import com.ralviria.expensemanager.logic.Money
import com.ralviria.expensemanager.logic.Repo
import java.text.DecimalFormat
import kotlinx.coroutines.launch

/**
 * Only saveOnboarding touches repo, so leaving before the last step saves no currency, account or
 * mode. The state objects are kept in their own vals so they can be passed to saveOnboarding,
 * while the delegated vars serve the fields.
 */
@Composable fun Onboarding(repo: Repo, done: () -> Unit) {
    var step by remember { mutableStateOf(0) }
    // The base currency starts as EGP and the account name has a preset value, so both steps can
    // be passed without typing.
    val currencyState = remember { mutableStateOf("EGP") }; var currency by currencyState
    val openingState = remember { mutableStateOf("") }; var opening by openingState
    val accNameState = remember { mutableStateOf("نقدي") }; var accName by accNameState
    val easyState = remember { mutableStateOf(false) }; var easy by easyState
    // err is only set and shown in step 2.
    var err by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally) {
        // Steps run 0, 1, 2. Any value from 3 up falls into the last branch, which is the only one
        // that saves.
        when (step) {
            0 -> {
                Text("💰", fontSize = 64.sp)
                Spacer(Modifier.height(12.dp))
                Text("إدارة المصروفات", fontSize = 28.sp, fontWeight = FontWeight.Bold)
                Text("Expense Manager", color = Gold)
                Spacer(Modifier.height(12.dp))
                Text("اعرف فلوسك راحت فين، وكام معاك، وكام عليك. بياناتك على موبايلك بس.", textAlignCenter())
                Spacer(Modifier.height(24.dp))
                Button(onClick = { step = 1 }) { Text("ابدأ") }
            }
            1 -> {
                Text("اختار العملة الأساسية", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(12.dp))
                // The label function is identity, so the currency codes are shown exactly as
                // stored.
                ChipRow(listOf("EGP","USD","EUR","SAR","AED","GBP"), currency, { it }) { currency = it }
                Spacer(Modifier.height(24.dp))
                Button(onClick = { step = 2 }) { Text("التالي") }
            }
            2 -> {
                Text("حسابك الأول والرصيد الافتتاحي", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(12.dp))
                TextF("اسم الحساب", accName) { accName = it }
                Spacer(Modifier.height(8.dp))
                NumField("الرصيد الحالي (اتركه فاضي لو صفر)", opening) { opening = it }
                if (err.isNotEmpty()) Text(err, color = Expense)
                Spacer(Modifier.height(16.dp))
                Button(onClick = {
                    val v = if (opening.isBlank()) 0L else Money.parse(opening)
                    if (v != null && !accName.isBlank()) {
                        err = ""
                        // The parsed value is written back in canonical form, so the final step
                        // re-parses the exact amount that passed validation here. A blank field
                        // becomes 0.
                        opening = Money.plain(v)
                        step = 3
                    } else err = "اكتب رقم صحيح واسم للحساب"
                }) { Text("التالي") }
            }
            else -> {
                Text("اختار طريقة الاستخدام", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(12.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    FilterChip(selected = !easy, onClick = { easy = false }, label = { Text("حساب واحد") })
                    FilterChip(selected = easy, onClick = { easy = true }, label = { Text("أكتر من حساب") })
                }
                Spacer(Modifier.height(24.dp))
                // If parsing fails here, the opening balance falls back to 0. Easy mode is on when
                // several accounts were chosen.
                Button(onClick = { saveOnboarding(scope, repo, done, currencyState, easyState, accNameState, openingState) }) { Text("ابدأ") }
            }
        }
    }
}

/**
 * Shared centered style for the welcome sentence at step 0.
 */
private fun textAlignCenter() = TextStyle(textAlign = TextAlign.Center)

/**
 * A private overload taking a TextStyle as the second argument, which lets the step 0 sentence
 * pass its style positionally.
 */
@Composable private fun Text(s: String, st: TextStyle) = androidx.compose.material3.Text(s, style = st)

/* ---------- الرئيسية ---------- */
@Composable fun HomeScreen(d: Data, go: (Route) -> Unit, demo: Boolean = false) {
    val repo = d.repo
    // The initial value is read from repo, and each toggle writes back so the choice persists.
    val hideState = remember { mutableStateOf(repo.hideBalance) }; var hide by hideState
    // Archived accounts are left out of the total. An account with no entry in balances counts as
    // 0.
    val totalBal = d.accounts.filter { !it.archived }.sumOf { d.balances[it.id] ?: 0L }
    // Only open debts count. Lent debts are owed to the user, and the rest are owed by the user.
    val owedToMe = d.debts.filter { it.lent && !it.closed }.sumOf { Ledger.debtRemaining(it, d.txns) }
    // Both debt totals add up only the remaining amounts that Ledger.debtRemaining works out from
    // the transactions.
    val iOwe = d.debts.filter { !it.lent && !it.closed }.sumOf { Ledger.debtRemaining(it, d.txns) }
    // now is read on each composition, so the month windows move on after a month boundary once
    // the screen recomposes.
    val now = System.currentTimeMillis()
    // Month windows are half-open, from start up to but not including the next start. The previous
    // month therefore ends exactly at mStart, with no overlap.
    val mStart = Ledger.monthStart(now); val mEnd = Ledger.monthStart(now, 1)
    val prevStart = Ledger.monthStart(now, -1)
    // This month and the previous one use the same Ledger income and expense functions, so the
    // comparison card compares like with like.
    val inM = Ledger.income(d.txns, mStart, mEnd)
    val exM = Ledger.expense(d.txns, mStart, mEnd)
    val exPrev = Ledger.expense(d.txns, prevStart, mStart)
    val inPrev = Ledger.income(d.txns, prevStart, mStart)

    // The toggle sets local state and writes the same value to repo in one click, so it survives
    // leaving the screen.
    Screen("إدارة المصروفات", actions = { TextButton({ hide = !hide; repo.hideBalance = hide }) { Text(if (hide) "👁" else "🙈") } }) {
        if (demo) Text("🎬 وضع العرض التجريبي: البيانات دي وهمية", color = Gold, fontSize = 12.sp)
        // Balance receives hide, so the total and this month's figures are masked together.
        AppCard { Balance(totalBal, d.repo.currency, hide, inM, exM) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            AppCard(Modifier.weight(1f)) { Summary("ليك", owedToMe, d.repo.currency, hide) }
            AppCard(Modifier.weight(1f)) { Summary("عليك", iOwe, d.repo.currency, hide) }
        }
        Text("إجراءات سريعة", fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button({ go(Route.AddTx("EXPENSE")) }, Modifier.weight(1f)) { Text("➖ مصروف") }
            Button({ go(Route.AddTx("INCOME")) }, Modifier.weight(1f)) { Text("➕ دخل") }
            OutlinedButton({ go(Route.AddTx("TRANSFER")) }, Modifier.weight(1f)) { Text("🔁 تحويل") }
        }
        // ComparisonContent gets the hide state object rather than its value, so it follows the
        // current toggle.
        AppCard { ComparisonContent(exM, d.repo.currency, exPrev, inM, inPrev, hideState) }
        // This uses the same window and type as exM, so the category shares are parts of that
        // month's expense total. Transactions with a null categoryId are grouped together.
        val month = d.txns.filter { it.type == "EXPENSE" && it.ts >= mStart && it.ts < mEnd }
        // Amounts are summed per category and the five largest are kept. For example, expenses of
        // 30 and 20 in one category and 40 in another give 50 then 40.
        val top = month.groupBy { it.categoryId }.mapValues { (_, l) -> l.sumOf { it.amountMinor } }
            .entries.sortedByDescending { it.value }.take(5)
        // top is empty when there is no expense this month, and then the breakdown card is left
        // out.
        if (top.isNotEmpty()) AppCard { CategoryBreakdownContent(top, d, exM, d.repo.currency, hideState) }
        Text("آخر العمليات", fontWeight = FontWeight.Bold)
        // The empty hint is based on all transactions, not only this month's.
        if (d.txns.isEmpty()) Text("لسه مفيش عمليات. اضغط ➖ مصروف أو ➕ دخل.", fontSize = 13.sp)
        // The first six transactions in d.txns order are shown, and tapping one opens it for
        // editing by id.
        d.txns.take(6).forEach { TxRow(it, d, hide) { go(Route.AddTx(it.type, it.id)) } }
    }
}

/* ---------- العمليات ---------- */
@Composable fun TxListScreen(d: Data, go: (Route) -> Unit) {
    // The state objects, not their values, go to the search and chip items, so those items can
    // change the query and filter that drive filtered.
    val qState = remember { mutableStateOf("") }; val q by qState
    val typeState = remember { mutableStateOf<String?>(null) }; val type by typeState
    // The value is read once per composition. This screen has no toggle of its own.
    val repo = d.repo; val hide = repo.hideBalance
    // البحث بالأرقام العربية أو الإنجليزية
    val s = Money.toWesternDigits(q).trim()
    // Title, note and counterparty match case-insensitively, while category and account names are
    // case-sensitive. The amount must equal Money.plain exactly, so "50" does not match 150.
    val filtered = d.txns.filter { t ->
        (type == null || t.type == type) && (s.isEmpty() ||
            t.title.contains(s, true) || t.note.contains(s, true) ||
            t.counterparty.contains(s, true) || (d.cat(t.categoryId)?.name?.contains(s) == true) ||
            (d.acc(t.accountId)?.name?.contains(s) == true) || Money.plain(t.amountMinor) == s ||
            fmtDate(t.ts).contains(s))
    }
    LazyScreen("العمليات") {
        // SearchFieldItem and TypeChipsItem build the first two list items from the shared query
        // and type state.
        item(content = SearchFieldItem(qState))
        item(content = TypeChipsItem(typeState))
        // The count shows how many rows match, so it reads 0 when nothing matches.
        item { Text("${filtered.size} عملية", fontSize = 13.sp) }
        // Keying by id keeps row state attached to the right transaction when filtering changes
        // the list.
        items(filtered, key = { it.id }) { t -> TxRow(t, d, hide) { go(Route.AddTx(t.type, t.id)) } }
        // The empty state appears below the count when the filter matches nothing.
        if (filtered.isEmpty()) item { EmptyState() }
    }
}

/* ---------- إضافة/تعديل عملية ---------- */
@Composable fun AddTxScreen(d: Data, r: Route.AddTx, back: () -> Unit) {
    val repo = d.repo
    // Keyed on editId only, so changes to d.txns after the first composition do not refresh the
    // loaded transaction.
    val existing = remember(r.editId) { d.txns.firstOrNull { it.id == r.editId } }
    // Debt and saving entries have other types. They can't be saved from this screen, but the
    // delete button stays available.
    val readOnly = existing != null && existing.type !in listOf("EXPENSE", "INCOME", "TRANSFER")
    // An edit keeps the stored type, and a new transaction starts with the type carried by the
    // route.
    val typeState = remember { mutableStateOf(existing?.type ?: r.type) }; var type by typeState
    // The stored minor amount is turned back into text with Money.plain, the same form the parse
    // on save reads.
    val amountState = remember { mutableStateOf(existing?.let { Money.plain(it.amountMinor) } ?: "") }; var amount by amountState
    val titleState = remember { mutableStateOf(existing?.title ?: "") }; var title by titleState
    val noteState = remember { mutableStateOf(existing?.note ?: "") }; var note by noteState
    val counterpartyState = remember { mutableStateOf(existing?.counterparty ?: "") }; var counterparty by counterpartyState
    val categoryIdState = remember { mutableStateOf(existing?.categoryId) }; var categoryId by categoryIdState
    // Archived and paused accounts can't be picked as source or destination.
    val sourceAccs = d.accounts.filter { !it.archived && !it.paused }
    // This defaults to the first account that is neither archived nor paused, also when the
    // accounts arrive after the first frame (a start with go=), and stays null if there is none.
    val accountIdState = remember { mutableStateOf(existing?.accountId ?: sourceAccs.firstOrNull()?.id) }; var accountId by accountIdState
    // Keyed on the first pickable account id, so it reruns when that account appears or changes.
    // It fills accountId only when it is still null and never overrides a choice.
    LaunchedEffect(sourceAccs.firstOrNull()?.id) { if (accountId == null) accountId = sourceAccs.firstOrNull()?.id }
    val toAccountIdState = remember { mutableStateOf(existing?.toAccountId) }; var toAccountId by toAccountIdState
    var withItems by remember { mutableStateOf(false) }
    // Receipt lines and their input fields live here and are handed as state to ItemsEditor, so
    // they survive collapsing the items section.
    val itemsState = remember { mutableStateOf<List<ReceiptItem>>(emptyList()) }; var receiptItems by itemsState
    val itemName = remember { mutableStateOf("") }
    // A new receipt line starts with quantity 1.
    val itemQty = remember { mutableStateOf("1") }
    val itemPrice = remember { mutableStateOf("") }
    val errorState = remember { mutableStateOf("") }; var error by errorState
    var confirmDel by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // An editId above 0 marks an edit. The saved receipt lines are loaded once, and the items
    // section opens only if there are any.
    LaunchedEffect(r.editId) {
        // A new transaction has no stored lines to load, so nothing is fetched.
        if (r.editId > 0) {
            receiptItems = repo.db.txns().items(r.editId)
            if (receiptItems.isNotEmpty()) withItems = true
        }
    }

    // A transfer falls back to expense categories, but the category picker is hidden for transfers
    // anyway.
    val catKind = if (type == "INCOME") "INCOME" else "EXPENSE"

    Screen(if (existing == null) "عملية جديدة" else "تعديل عملية", onBack = back) {
        if (readOnly) Text("دي عملية مرتبطة بدين أو ادخار. عدّلها من شاشتها. ممكن تحذفها.",
            color = Expense)
        /* نوع العملية */
        if (existing == null) {
            // The type can only be picked for a new transaction. An edit keeps its original type.
            ChipRow(listOf("EXPENSE", "INCOME", "TRANSFER"), type, { typeLabel(it) }) { type = it }
        }
        // The amount stays as text until the save action parses it.
        NumField("المبلغ", amount) { amount = it }
        TextF("اسم العملية", title) { title = it }
        if (type != "TRANSFER") {
            Text("التصنيف", fontSize = 13.sp)
            val cats = d.cats.filter { it.kind == catKind }
            ChipRow(cats, d.cats.firstOrNull { it.id == categoryId }, { it.name }) { categoryId = it.id }
            TextF("الشخص أو الجهة (اختياري)", counterparty) { counterparty = it }
        }
        Text(if (type == "TRANSFER") "من حساب" else "الحساب", fontSize = 13.sp)
        // The selected chip is looked up in sourceAccs, so an edited transaction whose account is
        // archived or paused shows no selection but keeps its accountId.
        ChipRow(sourceAccs, sourceAccs.firstOrNull { it.id == accountId }, { it.name }) { accountId = it.id }
        if (type == "TRANSFER") {
            Text("إلى حساب", fontSize = 13.sp)
            // The destination list leaves out the currently chosen source account, so a transfer
            // can't target the account it comes from.
            val dsts = sourceAccs.filter { it.id != accountId }
            ChipRow(dsts, sourceAccs.firstOrNull { it.id == toAccountId }, { it.name }) { toAccountId = it.id }
        }
        if (type != "TRANSFER") {
            // The items section can be opened by hand even when no lines are saved.
            TextButton({ withItems = !withItems }) { Text(if (withItems) "▲ تفاصيل الفاتورة" else "▼ تفاصيل الفاتورة") }
            if (withItems) AppCard {
                // ItemsEditor receives the amount and error state objects, so it can change the
                // amount and error shown on this screen.
                ItemsEditor(d, itemsState, itemName, itemQty, itemPrice, errorState, amountState)
            }
        }
        TextF("ملاحظات", note, singleLine = false) { note = it }
        if (error.isNotEmpty()) Text(error, color = Expense)
        // The save action receives every field as a state object, so it reads the values present
        // at click time. It is left out entirely for read-only entries.
        if (!readOnly) Button(AddTxSaveAction(scope, amountState, errorState, accountIdState, typeState, toAccountIdState, d,
            existing, back, titleState, categoryIdState, counterpartyState, noteState, itemsState),
            modifier = Modifier.fillMaxWidth()) { Text("حفظ") }
        // Delete is offered only when editing, including for read-only entries.
        if (existing != null) OutlinedButton({ confirmDel = true }, modifier = Modifier.fillMaxWidth()) { Text("حذف") }
    }
    // The dialog closes and back runs only after deleteTxn returns, inside the same coroutine.
    if (confirmDel && existing != null) AlertDialog(
        onDismissRequest = { confirmDel = false },
        title = { Text("حذف العملية؟") },
        text = { Text("مش هتقدر ترجعها.") },
        confirmButton = { TextButton({ scope.launch { repo.deleteTxn(existing.id); confirmDel = false; back() } }) { Text("أيوه، احذف") } },
        dismissButton = { TextButton({ confirmDel = false }) { Text("لا") } })
}

// كتابة العدد بشكل نضيف: أرقام صحيحة تطلع صحيحة
internal fun qtyText(q: Double): String =
    if (q == q.toLong().toDouble()) q.toLong().toString()
    else DecimalFormat("0.##").format(q)
