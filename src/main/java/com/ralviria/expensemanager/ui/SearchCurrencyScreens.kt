/*
 * Two screens that work directly on Data. The search screen filters transactions, accounts and
 * debts by a typed query through Search.matches and opens the chosen item's route. The currency
 * screen keeps hand-typed rates in SharedPreferences and converts an amount into the repo currency
 * with Search.convert. The query, rates and amount live only in remembered Compose state, and the
 * filtering and conversion are recomputed on every recomposition.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.logic.Money
import com.ralviria.expensemanager.logic.Search
import java.math.BigDecimal

@Composable
fun SearchScreen(d: Data, go: (Route) -> Unit, back: () -> Unit) {
    var q by remember { mutableStateOf("") }
    // لكل كيان: الحقول النصية المحسوسة — وبنلاقي بأي منها
    val tx = if (q.isBlank()) emptyList() else d.txns.filter {
        Search.matches(q, it.title, d.cat(it.categoryId)?.name,
            d.acc(it.accountId)?.name, Money.plain(it.amountMinor), typeLabel(it.type))
    }.sortedByDescending { it.ts }.take(50)
    // Accounts match on name only and debts on person or phone; neither list is capped.
    val accs = if (q.isBlank()) emptyList() else
        d.accounts.filter { Search.matches(q, it.name) }
    val debts = if (q.isBlank()) emptyList() else
        d.debts.filter { Search.matches(q, it.person, it.phone) }

    Screen("بحث", back) {
        TextF("ابحث في العمليات والحسابات والديون", q, onChange = { q = it })
        // A blank query shows nothing at all, not the no-results message.
        if (q.isNotBlank() && tx.isEmpty() && accs.isEmpty() && debts.isEmpty())
            Text("مفيش نتايج.")
        // Results are listed in a fixed order: accounts, then debts, then transactions.
        accs.forEach { a ->
            AppCard(onClick = { go(Route.AccountDetail(a.id)) }) {
                Text("🏦 " + a.name, fontWeight = FontWeight.Bold)
            }
        }
        debts.forEach { dbr ->
            AppCard(onClick = { go(Route.DebtDetail(dbr.id)) }) {
                Text("🤝 " + dbr.person, fontWeight = FontWeight.Bold)
            }
        }
        tx.forEach { t ->
            AppCard(onClick = { go(Route.AddTx(t.type, t.id)) }) {
                // A blank title falls back to the category name, and to an empty string when the
                // category lookup returns null.
                Text(typeLabel(t.type) + ": " + t.title.ifBlank { d.cat(t.categoryId)?.name ?: "" },
                    fontWeight = FontWeight.Bold)
                Text(Money.format(t.amountMinor, d.repo.currency) + " • " + fmtDate(t.ts),
                    fontSize = 12.sp)
            }
        }
        // Shown whenever exactly 50 transactions are listed, which includes a query with exactly
        // 50 matches, since the cap comes from take(50).
        if (tx.size == 50) Text("أول 50 نتيجة. دقّق البحث.", fontSize = 11.sp)
    }
}

/**
 * محوّل عملات يدوي: مفيش جلب أونلاين نهائياً — بنخزّن الأسعار اللي كاتبها.
 * الأداة دي مجرد حاسبة تحويل للمبالغ، ومش بتغيّر الأرصدة.
 */
@Composable
fun CurrencyScreen(d: Data, back: () -> Unit) {
    // Mode 0 is MODE_PRIVATE, so only this app reads the stored rates.
    val prefs = d.repo.ctx.getSharedPreferences("em_rates", 0)
    val codes = listOf("USD", "EUR", "SAR", "AED", "GBP", "KWD")
    // Prefs are read once per composition; a code never saved starts as an empty string.
    var rates by remember { mutableStateOf(codes.associateWith { prefs.getString(it, "") ?: "" }) }
    var amt by remember { mutableStateOf("") }
    var from by remember { mutableStateOf("USD") }
    Screen("العملات وأسعار الصرف", back) {
        Text("الأسعار بتتكتب بإيدك (مفيش جلب أونلاين)، والعملة الأساسية: ${d.repo.currency}. التحويل هنا تقدير للحساب بس، ومش بيغيّر أرصدتك.", fontSize = 12.sp)
        AppCard {
            Text("سعر الصرف: كام ${d.repo.currency} في ١ وحدة", fontWeight = FontWeight.Bold)
            codes.forEach { c ->
                NumField(c, rates[c] ?: "") { v ->
                    rates = rates + (c to v)
                    // Every keystroke is saved at once; apply() writes asynchronously.
                    prefs.edit().putString(c, v).apply()
                }
            }
        }
        AppCard {
            Text("حاسبة تحويل", fontWeight = FontWeight.Bold)
            ChipRow(codes, from, { it }, { from = it })
            NumField("المبلغ بـ $from", amt, onChange = { amt = it })
            // The rate text goes through Money.toWesternDigits and has the Arabic decimal
            // separator swapped for a dot before BigDecimal parses it; runCatching turns a parse
            // failure into null.
            val r = rates[from]?.let { v ->
                runCatching { BigDecimal(Money.toWesternDigits(v).replace("٫", ".")) }.getOrNull()
            }
            val a = Money.parse(amt)
            // Zero or negative rates and an unparsable amount show the prompt instead of a result.
            if (r == null || r.signum() <= 0 || a == null) {
                Text("اكتب سعر الصرف والمبلغ.", fontSize = 12.sp)
            } else {
                // The result is formatted with the same Money.format used for stored amounts,
                // always in the base currency.
                val res = Search.convert(a, r)
                Text("= ${Money.format(res, d.repo.currency)}", fontSize = 20.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
