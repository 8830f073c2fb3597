package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ralviria.expensemanager.data.AuditLog
import com.ralviria.expensemanager.data.Txn
import kotlinx.coroutines.CoroutineScope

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
            Card2(onClick = { go(route) }) {
                Text(label)
            }
        }
    }
}

// ─────────────────── TRASH / AUDIT ───────────────────
@Composable
fun TrashScreen(d: Data, back: () -> Unit) {
    val trash by d.repo.db.txns().observeTrash().collectAsState(initial = emptyList())
    // Work launched by trash rows through this scope is cancelled once the screen leaves
    // composition.
    val scope = rememberCoroutineScope()
    LazyScreen("سلة المحذوفات", onBack = back) {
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
private fun trashItem(t: Txn, d: Data, scope: CoroutineScope) = Card2 {
    TxRow(t, d, d.repo.hideBalance) {}
    t.deletedAt?.let { Text("اتحذفت ${fmtTime(it)}", fontSize = 11.sp, color = Muted) }
    Row {
        TextButton(RestoreTxnAction(scope, d, t)) { Text("استرجاع") }
        TextButton(PurgeTxnAction(scope, d, t)) { Text("حذف نهائي", color = Expense) }
    }
}

@Composable
private fun trashEmptyMessage() = Text("السلة فاضية.", color = Muted)

/** One audit row: what was done to what, its detail and when. */
@Composable
private fun auditItem(a: AuditLog) = Card2 {
    val action = when (a.action) {
        "ADD" -> "إضافة"; "EDIT" -> "تعديل"; "DELETE" -> "حذف"; "RESTORE" -> "استرجاع"; "PURGE" -> "حذف نهائي"
        "ITEMS" -> "بنود الفاتورة"; "REPAY" -> "سداد"; "SAVE" -> "إيداع"; "WITHDRAW" -> "سحب"; "PAY" -> "دفع"
        else -> a.action
    }
    val entity = when (a.entity) { "TXN" -> "عملية"; "DEBT" -> "دين"; "GOAL" -> "هدف"; "BILL" -> "فاتورة"; else -> a.entity }
    Text("$action $entity #${a.entityId}", fontWeight = FontWeight.Bold)
    if (a.detail.isNotBlank()) Text(a.detail, fontSize = 12.sp)
    Text(fmtTime(a.ts), fontSize = 11.sp, color = Muted)
}

@Composable
private fun auditEmptyMessage() = Text("مفيش تعديلات متسجلة لسه.", color = Muted)
