package com.ralviria.expensemanager.ui

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope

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
                cardLabel(label)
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
        item { trashHeader(d) }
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
