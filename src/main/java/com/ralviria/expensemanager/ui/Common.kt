package com.ralviria.expensemanager.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.data.Account
import com.ralviria.expensemanager.data.ReceiptItem
import com.ralviria.expensemanager.data.Txn
import com.ralviria.expensemanager.logic.Ledger
import com.ralviria.expensemanager.logic.Money
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Composes nothing; the RowScope receiver lets it fill any row-content slot, such as a button's.
 */
private val emptyAction: @Composable RowScope.() -> Unit = {}

private val backLabel: @Composable RowScope.() -> Unit = { Text("→ رجوع") }

/** A screen: top bar (back when onBack is given, title, actions), optional floating button, scrolling column. */
@Composable
fun Screen(
    title: String, onBack: (() -> Unit)? = null, actions: @Composable RowScope.() -> Unit = emptyAction,
    floatingActionButton: @Composable () -> Unit = {}, content: @Composable ColumnScope.() -> Unit,
) {
    Scaffold(topBar = { TopBar(title, onBack, backLabel, actions) }, floatingActionButton = floatingActionButton,
        contentWindowInsets = WindowInsets(0, 0, 0, 0)) { pad ->
        Column(Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp), content = content)
    }
}

/** Like Screen, with lazy list content for long lists. */
@Composable
fun LazyScreen(title: String, onBack: (() -> Unit)? = null, content: LazyListScope.() -> Unit) {
    Scaffold(topBar = { TopBar(title, onBack, backLabel, emptyAction) },
        contentWindowInsets = WindowInsets(0, 0, 0, 0)) { pad ->
        LazyColumn(Modifier.padding(pad).fillMaxSize(), contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp), content = content)
    }
}

@Composable
private fun TopBar(title: String, onBack: (() -> Unit)?, back: @Composable RowScope.() -> Unit,
                   actions: @Composable RowScope.() -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        if (onBack != null) TextButton(onClick = onBack, content = back)
        Text(title, Modifier.weight(1f).padding(horizontal = 8.dp), fontSize = 20.sp, fontWeight = FontWeight.Bold)
        actions()
    }
}

/** A full-width card; the whole card is clickable when onClick is given. */
@Composable
fun AppCard(modifier: Modifier = Modifier, onClick: (() -> Unit)? = null, content: @Composable ColumnScope.() -> Unit) {
    Card(modifier.fillMaxWidth().then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp), content = content)
    }
}

/** One chip per item, the one equal to selected highlighted; the row scrolls sideways when long. */
@Composable
fun <T> ChipRow(items: List<T>, selected: T?, label: (T) -> String, onSelect: (T) -> Unit) {
    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        items.forEach { FilterChip(selected = it == selected, onClick = { onSelect(it) }, label = { Text(label(it)) }) }
    }
}

/** A full-width text field; the text is kept as typed. */
@Composable
fun TextF(label: String, value: String, placeholder: String? = null, singleLine: Boolean = true, onChange: (String) -> Unit) {
    OutlinedTextField(value, onChange, Modifier.fillMaxWidth(), label = { Text(label) },
        placeholder = if (placeholder != null) { { Text(placeholder) } } else null, singleLine = singleLine)
}

/** A text field with the number keyboard; the caller parses the text. */
@Composable
fun NumField(label: String, value: String, placeholder: String? = null, onChange: (String) -> Unit) {
    OutlinedTextField(value, onChange, Modifier.fillMaxWidth(), label = { Text(label) },
        placeholder = if (placeholder != null) { { Text(placeholder) } } else null,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal), singleLine = true)
}

@Composable
fun Toggle(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f)); Switch(checked, onChange)
    }
}

/** An amount in minor units with its currency, or dots while hide is on. */
@Composable
fun AmountText(minor: Long, cur: String, hide: Boolean, color: Color = Color.Unspecified, sizeSp: Int = 14, bold: Boolean = false) {
    Text(if (hide) "••••" else Money.format(minor, cur), color = color, fontSize = sizeSp.sp,
        fontWeight = if (bold) FontWeight.Bold else null)
}

/**
 * One transaction: category emoji, title (or category), category and date, and the amount signed as
 * it moves the account; transfers are shown unsigned.
 */
@Composable
fun TxRow(t: Txn, d: Data, hide: Boolean, onClick: () -> Unit) {
    val c = d.cat(t.categoryId)
    val signed = if (t.type == "TRANSFER") t.amountMinor else Ledger.effects(t).firstOrNull()?.second ?: t.amountMinor
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(c?.emoji ?: "📦", fontSize = 22.sp)
        Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
            Text(t.title.ifBlank { c?.name ?: typeLabel(t.type) }, fontWeight = FontWeight.Bold)
            Text((c?.name ?: typeLabel(t.type)) + " • " + fmtDate(t.ts), fontSize = 12.sp, color = Muted)
        }
        AmountText(signed, t.currency, hide, if (t.type == "TRANSFER") Color.Unspecified else if (signed < 0) Expense else Income)
    }
}

/** Home's balance card: total balance, then this month's income and expense. */
@Composable
fun Balance(total: Long, cur: String, hide: Boolean, inM: Long, exM: Long) {
    Text("إجمالي الرصيد", fontSize = 13.sp, color = Muted)
    AmountText(total, cur, hide, sizeSp = 30, bold = true)
    Row {
        Column(Modifier.weight(1f)) { Text("دخل الشهر", fontSize = 12.sp, color = Muted); AmountText(inM, cur, hide, Income) }
        Column(Modifier.weight(1f)) { Text("مصروف الشهر", fontSize = 12.sp, color = Muted); AmountText(exM, cur, hide, Expense) }
    }
}

/** A small titled total. */
@Composable
fun Summary(title: String, minor: Long, cur: String, hide: Boolean) {
    Text(title, fontSize = 12.sp, color = Muted)
    AmountText(minor, cur, hide, sizeSp = 18, bold = true)
}

/** An account's name, type and balance. */
@Composable
fun AccountRow(d: Data, a: Account, hide: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(a.name + (if (a.archived) " (مؤرشف)" else "") + (if (a.paused) " (متوقف)" else ""), fontWeight = FontWeight.Bold)
            Text(accTypeLabel(a.type) + " • " + a.currency, fontSize = 12.sp, color = Muted)
        }
        AmountText(d.balances[a.id] ?: 0L, a.currency, hide, bold = true)
    }
}

@Composable
fun EmptyState() {
    Text("مفيش عمليات.", color = Muted)
}

/** A plain text line with its size in sp and an optional bold weight. */
@Composable
fun PlainText(text: String, bold: Boolean = false, fontSize: Int = 14) {
    Text(text, fontSize = fontSize.sp, fontWeight = if (bold) FontWeight.Bold else null)
}

/** A label and its amount on one line. */
@Composable
fun TaxRow(label: String, minor: Long, cur: String, bold: Boolean = false) {
    val w = if (bold) FontWeight.Bold else null
    Row(Modifier.fillMaxWidth()) { Text(label, Modifier.weight(1f), fontWeight = w); Text(Money.format(minor, cur), fontWeight = w) }
}

/** Receipt lines of a transaction: the list with remove buttons, then name, quantity and unit price to add one. */
@Composable
fun ItemsEditor(
    d: Data, items: MutableState<List<ReceiptItem>>, name: MutableState<String>, qty: MutableState<String>,
    unit: MutableState<String>, err: MutableState<String>, amount: MutableState<String>,
) {
    items.value.forEachIndexed { i, item ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("${item.name} × ${qtyText(item.qty)}", Modifier.weight(1f), fontSize = 13.sp)
            Text(Money.format(item.totalMinor, d.repo.currency), fontSize = 13.sp)
            TextButton(RemoveItemAt(items, i)) { Text("✕") }
        }
    }
    TextF("اسم البند", name.value, onChange = ItNameSetter(name))
    NumField("الكمية", qty.value, onChange = ItQtySetter(qty))
    NumField("سعر الوحدة", unit.value, onChange = ItUnitSetter(unit))
    Button(AddItemAction(unit, qty, name, err, items, amount)) { Text("إضافة بند") }
}

fun fmtDate(ts: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(ts))

fun fmtTime(ts: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(ts))

/** Display name of a transaction type; an unknown type shows as is. */
fun typeLabel(type: String): String = when (type) {
    "EXPENSE" -> "مصروف"; "INCOME" -> "دخل"; "TRANSFER" -> "تحويل"
    "DEBT_LENT" -> "سلّفت"; "DEBT_BORROWED" -> "استلفت"
    "DEBT_REPAY_IN" -> "سداد دين ليك"; "DEBT_REPAY_OUT" -> "سداد دين عليك"
    "SAVING_DEPOSIT" -> "إيداع ادخار"; "SAVING_WITHDRAW" -> "سحب من الادخار"; "ADJUST" -> "تسوية رصيد"
    else -> type
}

/** Display name of an account type; an unknown type shows as is. */
fun accTypeLabel(type: String): String = when (type) {
    "CASH" -> "نقدي"; "BANK" -> "بنك"; "WALLET" -> "محفظة"; "CARD" -> "بطاقة"; "SAVINGS" -> "ادخار"; "CUSTOM" -> "مخصص"
    else -> type
}

/** App-wide scope for work that should not stop when the screen that starts it leaves. */
val Scope = MainScope()

/** Shown by the snackbar host in Root's Scaffold. */
val snackHost = SnackbarHostState()

/** Shows a short message at the bottom of the app. */
fun snack(msg: String) {
    Scope.launch { snackHost.showSnackbar(msg) }
}
