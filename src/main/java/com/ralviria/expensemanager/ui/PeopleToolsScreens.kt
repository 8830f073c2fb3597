/*
 * Screens for people-related tools: totals per client or party, an equal bill split, WhatsApp
 * reminders for money lent out, and a daily saving challenge. Each screen derives its lists from d
 * on every recomposition and keeps form input in remembered state. Saving, messaging and challenge
 * progress are handed to helpers that receive the MutableState objects they need, so they can
 * report back through msg or replace the challenge. The challenge state mirrors repo fields, which
 * are written directly when a challenge starts.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.logic.PeopleTools
import com.ralviria.expensemanager.logic.Ledger
import com.ralviria.expensemanager.logic.Money

/**
 * Labels are hard-coded Arabic literals, so they stay the same whatever the device locale.
 */
internal val saveShareLabel: @Composable RowScope.() -> Unit = { Text("سجّل نصيبي بس كمصروف") }

internal val waMessageLabel: @Composable RowScope.() -> Unit = { Text("افتح رسالة واتساب") }

internal val startChallengeLabel: @Composable RowScope.() -> Unit = { Text("ابدأ التحدي") }

internal val endChallengeLabel: @Composable RowScope.() -> Unit = { Text("إنهاء التحدي") }

// ══════════ حسب العميل ══════════
@Composable fun ClientsScreen(d: Data, back: () -> Unit) {
    // false means the current month, and the chip row flips it.
    var all by remember { mutableStateOf(false) }
    val cur = d.repo.currency
    // "From the start" passes 0L, so every transaction counts. Otherwise only those from the start
    // of the current month are included.
    val from = if (all) 0L else Ledger.monthStart(System.currentTimeMillis())
    // Recomputed on every recomposition from d.txns and the chosen start.
    val rows = PeopleTools.byClient(d.txns, from)
    Screen("حسب العميل أو الجهة", back) {
        Text("بيجمّع العمليات اللي كتبت فيها «الشخص أو الجهة» (مثلًا اسم عميل الوكالة).", fontSize = 12.sp)
        ChipRow(listOf(false, true), all, { if (it) "من البداية" else "الشهر الحالي" }) { all = it }
        if (rows.isEmpty()) Text("مفيش عمليات بجهة في الفترة دي.")
        for (r in rows) AppCard { ClientsRowCard(r, cur) }
    }
}

// ══════════ تقسيم فاتورة ══════════
@Composable fun SplitBillScreen(d: Data, back: () -> Unit) {
    val scope = androidx.compose.runtime.rememberCoroutineScope()
    val cur = d.repo.currency
    var total by remember { mutableStateOf("") }
    var people by remember { mutableStateOf("2") }
    // Title and message stay as state objects so SplitBillSaveAction can read the title and write
    // its result message.
    val titleS = remember { mutableStateOf("") }; var title by titleS
    val msgS = remember { mutableStateOf("") }; var msg by msgS
    // Null when every account is archived or paused. It is passed to SplitBillSaveAction as is.
    val acc = d.accounts.firstOrNull { !it.archived && !it.paused }
    Screen("تقسيم فاتورة", back) {
        NumField("إجمالي الفاتورة", total) { total = it }
        NumField("عدد الأشخاص (بيك)", people) { people = it }
        TextF("اسم الفاتورة (للتسجيل)", title) { title = it }
        // An unparsable total counts as 0, which hides the split card, the same as an empty field.
        val t = Money.parse(total) ?: 0L
        // A head count that is not a plain integer becomes 0, which hides the split card.
        val n = people.toIntOrNull() ?: 0
        // At least one person is required because the count includes you.
        if (t > 0 && n >= 1) {
            // splitEqual receives the total in minor units and the head count, so a total of "300"
            // with 3 people passes 30000 and 3; the same parts go to both the card and the save
            // action.
            val parts = PeopleTools.splitEqual(t, n)
            AppCard { SplitBillParts(parts, cur) }
            Button(SplitBillSaveAction(acc, scope, d, parts, cur, titleS, msgS), content = saveShareLabel)
            Text("التسجيل بيكون لنصيبك أنت بس، ومبنسجلش حاجة للباقيين. لو إنت دافع الفاتورة كلها وعايز تتابع اللي عليهم سجّلهم في «الديون».", fontSize = 11.sp)
        }
        // Shows the result text that SplitBillSaveAction writes through msgS.
        if (msg.isNotEmpty()) Text(msg)
    }
}

// ══════════ تحصيل ديون الآخرين ══════════
@Composable fun CollectScreen(d: Data, back: () -> Unit) {
    val ctx = LocalContext.current
    val cur = d.repo.currency
    // CollectDebtItem gets msgS to report a problem, which then shows in the error color above the
    // list.
    val msgS = remember { mutableStateOf("") }; val msg by msgS
    // Debts whose remaining balance has reached zero are dropped here even if they are not yet
    // marked closed, so a fully repaid loan gets no reminder card.
    val lent = d.debts.filter { it.lent && !it.closed }.map { it to Ledger.debtRemaining(it, d.txns) }.filter { it.second > 0 }
    Screen("تحصيل الديون", back) {
        Text("بنجهّز رسالة واتساب جاهزة وبتتفتح عندك، وإنت اللي بتدوس إرسال. التطبيق مش بيبعت حاجة لوحده.", fontSize = 12.sp)
        if (msg.isNotEmpty()) Text(msg, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
        if (lent.isEmpty()) Text("مفيش ديون ليك عند حد.")
        // Each pair holds a debt and its remaining amount, which is passed to the card as rem.
        for ((x, rem) in lent) AppCard { CollectDebtItem(x, rem, cur, ctx, msgS) }
    }
}

// ══════════ تحديات توفير ══════════
@Composable fun ChallengeScreen(d: Data, back: () -> Unit) {
    val r = d.repo; val cur = r.currency
    // Read once per composition, so the card sees the time of the last recomposition.
    val now = System.currentTimeMillis()
    // remember reads the repo fields only on first composition. Later changes reach the screen
    // only through assignments to c.
    var c by remember { mutableStateOf(PeopleTools.Challenge(r.chName, r.chStep, r.chCount, r.chLastDay)) }
    // These form fields are used only while no challenge is active.
    var name by remember { mutableStateOf("") }
    var step by remember { mutableStateOf("") }
    var err by remember { mutableStateOf("") }
    Screen("تحدي التوفير", back) {
        Text("عدّاد بتسجّل فيه كل يوم وفّرت فيه المبلغ المحدد. ده متتبّع للالتزام بس: مبيحرّكش فلوس من حساباتك.", fontSize = 12.sp)
        // A blank name means no challenge is running, so the start form shows instead of the
        // progress card.
        if (c.name.isBlank()) {
            TextF("اسم التحدي (مثلًا: ٢٠ جنيه كل يوم)", name) { name = it }
            NumField("المبلغ اللي هتوفره كل يوم", step) { step = it }
            if (err.isNotEmpty()) Text(err, color = MaterialTheme.colorScheme.error)
            Button({
                // A step that fails to parse counts as 0 and is rejected just below.
                val amt = Money.parse(step) ?: 0L
                // Clearing the error first lets a successful start remove an old error message.
                err = ""
                if (amt <= 0 || name.isBlank()) { err = "ادخل اسم التحدي والمبلغ"; return@Button }
                val nc = PeopleTools.Challenge(name, amt, 0, 0L)
                // The repo is written before c changes, so the saved challenge and the shown one
                // match. A new challenge always starts at count 0 with no last day.
                r.chName = nc.name; r.chStep = nc.stepMinor; r.chCount = 0; r.chLastDay = 0L
                c = nc
            }, content = startChallengeLabel)
        } else {
            // ChallengeProgressCard gets the repo and a callback that replaces c, so progress it
            // records appears here without reading the repo again.
            AppCard { ChallengeProgressCard(cur, now, c, r) { c = it } }
        }
    }
}
