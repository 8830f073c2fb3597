/*
 * Two screens fed by flows from d.repo.db: notifications with alert preferences, and recurring
 * transactions with an add dialog. Both collect their flow into Compose state that starts as an
 * empty list. Notification preferences are written to d.repo field by field as they change, and
 * they are persisted only when Save runs savePrefs in a coroutine. The recurring screen keeps the
 * dialog form in MutableState objects and hands them, along with addState, to RecurringSaveAction,
 * which reads them when tapped.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.logic.Money
import kotlinx.coroutines.launch

/* ───────── الإشعارات + السجل ───────── */

@Composable
fun NotificationsScreen(d: Data, back: () -> Unit) {
    // The list is empty until the first emission, so the empty message can show briefly when the
    // screen opens.
    val list by d.repo.db.misc().observeNotifs().collectAsState(emptyList())
    val scope = rememberCoroutineScope(); val ctx = LocalContext.current
    // Copied from the repo on first composition only; after that the toggle keeps it in step.
    var hideAmts by remember { mutableStateOf(d.repo.hideNotifAmounts) }
    // A zero threshold shows as an empty field, so an untouched field reads as "off".
    var low by remember { mutableStateOf(if (d.repo.lowBalanceMinor > 0L) Money.plain(d.repo.lowBalanceMinor) else "") }

    // The Save action is passed as Screen's third argument, and it persists whatever the fields
    // have already written into d.repo.
    Screen("الإشعارات والتنبيهات", back, { TextButton({
        scope.launch { d.repo.savePrefs() }
    }) { Text("حفظ") } }) {
        AppCard { Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Toggle("إخفاء المبلغ في الإشعار (لشاشة القفل)", hideAmts) { hideAmts = it; d.repo.hideNotifAmounts = it }
            NumField("تنبيه عند نزول الرصيد تحت (لكل حساب) — ٠=إيقاف", low, null) {
                // Converts the typed major amount to minor units, so "12.5" becomes 1250.
                // Unparsable input counts as 0, which turns the alert off. Both settings go into
                // d.repo on every change, but only the Save button calls savePrefs.
                low = it; d.repo.lowBalanceMinor = Money.parse(it) ?: 0L
            }
        }}
        // snack runs only after runChecks returns, since both run in order in the same coroutine.
        OutlinedButton({ scope.launch {
            com.ralviria.expensemanager.logic.Notifier.runChecks(ctx, d.repo)
            snack("تم تحديث الإشعارات")
        }}, Modifier.fillMaxWidth()) { Text("فحص الآن واستخراج الإشعارات القادمة") }
        Text("التطبيق بيفحص الفواتير والديون والميزانيات والرصيد كل ٦ ساعات تقريبًا، والعمليات المتكررة بتتسجل في مواعيدها.", fontSize = 12.sp)
        // Each stored notification becomes one card, in the order the flow emits them.
        list.forEach { n -> AppCard {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(n.title, fontWeight = FontWeight.Bold)
                    Text(n.body, fontSize = 12.sp)
                    // The time shown comes from the stored ts through fmtTime.
                    Text(fmtTime(n.ts), fontSize = 10.sp, color = Muted)
                }
            }
        } }
        if (list.isEmpty()) Text("مفيش إشعارات لسه.")
    }
}

/* ───────── العمليات المتكررة ───────── */

@Composable
fun RecurringScreen(d: Data, back: () -> Unit) {
    val rec by d.repo.db.recurring().observeAll().collectAsState(emptyList())
    // add is backed by a named state object so that RecurringSaveAction can receive it and close
    // the dialog.
    val scope = rememberCoroutineScope(); val addState = remember { mutableStateOf(false) }; var add by addState
    Screen("العمليات المتكررة", back, { Button({ add = true }) { Text("+ جديد") } }) {
        // Each item gets the screen's scope so its own actions can launch coroutines.
        rec.forEach { r -> AppCard { RecurringItemContent(r, d, scope) } }
        if (rec.isEmpty()) Text("مفيش عمليات متكررة. أضف راتب شهري أو اشتراك.")
    }
    // The dialog and its remembered fields exist only while add is true.
    if (add) {
        // These states are remembered only while the dialog is shown, so every reopening starts
        // with empty fields.
        val typeState = remember { mutableStateOf("EXPENSE") }; var type by typeState
        // Each field keeps its MutableState handle, so RecurringSaveAction reads the values
        // current at tap time rather than values captured at composition.
        val titleState = remember { mutableStateOf("") }; var title by titleState
        val amtState = remember { mutableStateOf("") }; var amt by amtState
        val periodState = remember { mutableStateOf("MONTHLY") }; var period by periodState
        val catState = remember { mutableStateOf<Long?>(null) }; var cat by catState
        // Archived and paused accounts can't be chosen. If none remain, accId is null and adding
        // is refused.
        val accs = d.accounts.filter { !it.archived && !it.paused }
        // The first active account is preselected.
        val accState = remember { mutableStateOf(accs.firstOrNull()?.id) }; var accId by accState
        // Dismissing clears add, which drops every typed field along with the dialog.
        AlertDialog({ add = false },
            // A non-positive amount or no selectable account leaves the dialog open and saves
            // nothing.
            confirmButton = { TextButton(RecurringSaveAction(scope, amtState, accState, d, typeState, titleState, catState, periodState, addState)) { Text("إضافة") } },
            dismissButton = { TextButton({ add = false }) { Text("إلغاء") } },
            title = { Text("عملية متكررة") },
            text = { Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                // The category list depends on the type, so switching type clears a category that
                // would no longer be offered.
                ChipRow(listOf("EXPENSE", "INCOME"), type, ::typeLabel) { type = it; cat = null }
                NumField("المبلغ", amt) { amt = it }; TextF("الاسم", title) { title = it }
                // Any period other than DAILY or WEEKLY falls to the monthly label, which matches
                // the third chip.
                ChipRow(listOf("DAILY", "WEEKLY", "MONTHLY"), period, { when (it) { "DAILY" -> "يومي"; "WEEKLY" -> "أسبوعي"; else -> "شهري" } }) { period = it }
                // The leading null entry is the "no category" choice.
                ChipRow((listOf<Long?>(null) + d.cats.filter { cc -> cc.kind == (if (type == "INCOME") "INCOME" else "EXPENSE") }.map { it.id }),
                    cat, { it?.let { id -> d.cats.find { c -> c.id == id }?.let { "${it.emoji} ${it.name}" } } ?: "بدون تصنيف" }) { cat = it }
                // The selected chip is the account whose id matches accId, or none if that account
                // is no longer in accs.
                ChipRow(accs, accs.firstOrNull { it.id == accId }, { it.name }) { accId = it.id }
                Text("أول تسجيل بكرة، وبعدها في مواعيدها.", fontSize = 11.sp)
            } })
    }
}
