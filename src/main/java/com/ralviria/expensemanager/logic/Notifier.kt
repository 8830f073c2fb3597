/*
 * Turns the app's ledger data into financial alerts and update notices, and schedules a background
 * worker every six hours. Every alert goes through notify, which records it in the notification
 * log under a dedupe key before posting it, so a key already in the log is never alerted again.
 * runChecks first posts any recurring transactions that have come due, then loads the transactions
 * and runs the bill, debt, budget, backup, update and low-balance checks in that order. The
 * channel must exist on API 26+ before posting, so schedule creates it first.
 */
package com.ralviria.expensemanager.logic

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.ralviria.expensemanager.MainActivity
import com.ralviria.expensemanager.data.NotifLog
import com.ralviria.expensemanager.data.Txn
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object Notifier {
    /**
     * Both notification builders post to this channel, so changing the ID creates a second channel
     * and leaves the old one's user settings behind.
     */
    const val CHANNEL_ID = "em_alerts"
    /**
     * Creating a channel whose ID already exists keeps the existing channel and its user settings,
     * so repeated calls do no harm.
     */
    fun ensureChannel(ctx: Context) {
        if (Build.VERSION.SDK_INT >= 26) {
            val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(NotificationChannel(CHANNEL_ID, "تنبيهات مالية", NotificationManager.IMPORTANCE_DEFAULT))
        }
    }

    fun schedule(ctx: Context) {
        ensureChannel(ctx)
        val req = PeriodicWorkRequest.Builder(DailyWorker::class.java, 6, TimeUnit.HOURS).build()
        // KEEP leaves an already enqueued "em_daily" request in place, so calling schedule on
        // every launch does not reset the six-hour timing.
        WorkManager.getInstance(ctx).enqueueUniquePeriodicWork("em_daily", ExistingPeriodicWorkPolicy.KEEP, req)
    }

    suspend fun notify(ctx: Context, repo: Repo, kind: String, title: String, body: String, key: String) {
        // A key that is already logged skips both the log write and the system notification.
        if (repo.db.misc().notifExists(key) > 0) return
        // Only the body is masked; the title is logged and shown as given.
        val displayBody = if (repo.hideNotifAmounts) maskDigits(body) else body
        // The log row is written before the permission check, so the alert stays in the log even
        // when it cannot be shown, and its row id becomes the notification id, giving each alert
        // its own slot.
        val id = repo.db.misc().addNotif(NotifLog(kind = kind, title = title, body = displayBody, dedupeKey = key))
        if (Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            val b = NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(displayBody)
                .setAutoCancel(true)
                .build()
            NotificationManagerCompat.from(ctx).notify(id.toInt(), b)
        }
    }

    // يستبدل أي أرقام بـ "••••" عند تفعيل "إخفاء المبالغ في التنبيهات".
    // يعمل على العربية (٠-٩، فواصل) واللاتينية. الرسالة تظل مفهومة بلا مبالغ.
    fun maskDigits(s: String): String =
        Regex("[0-9٠-٩][0-9٠-٩.,٫]*").replace(s, "••••")

    // يرسل إشعار "تحديث متاح" — مرّة واحدة لكل إصدار. idempotent.
    // ملاحظة: نُسجّل الإشعار في سجلّ التنبيهات أولاً (محفوظ دائماً)،
    // ثم نُظهره كإشعار نظام فقط لو مُنحت الإذن — حتى لا يُضيع التحديث بصمت.
    suspend fun notifyUpdate(ctx: Context, repo: Repo, info: Updater.Info) {
        // Stops once a notice for this version code or a newer one has been handled.
        if (repo.lastNotifiedUpdate >= info.code) return
        val notes = info.notes.ifBlank { "في نسخة أحدث من التطبيق. افتح صفحة التحديثات." }
        val key = "update:${info.code}"
        try {
            // The log write is keyed per version code, and any exception from it is ignored so
            // that the system notification can still be attempted.
            if (repo.db.misc().notifExists(key) == 0) {
                repo.db.misc().addNotif(NotifLog(
                    kind = "UPDATE",
                    title = "تحديث متاح: إدارة المصروفات ${info.name}",
                    body = notes,
                    dedupeKey = key
                ))
            }
        } catch (_: Exception) {}
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // بلا إذن إشعارات نظام — التنبيه مُسجّل في "التنبيهات" أعلاه فقط.
            // نُسجّل إقرار تسجيل (حتى لا نُعيد تسجيله كل مرة) دون إظهار إشعار نظام.
            repo.lastNotifiedUpdate = info.code
            return
        }

        val open = Intent(ctx, MainActivity::class.java).apply {
            putExtra("go", "updates")   // يقفز مباشرة لصفحة التحديثات
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // Distinct request codes 1001 and 1002 keep the two PendingIntents apart, and
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier intent that has the same code.
        val openPi = PendingIntent.getActivity(ctx, 1001, open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val dlUrl = if (info.url.startsWith("https://")) info.url
            else "https://downloads.example/app-release.apk"
        val dl = Intent(Intent.ACTION_VIEW, Uri.parse(dlUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val dlPi = PendingIntent.getActivity(ctx, 1002, dl,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val text = info.notes.ifBlank { "في نسخة أحدث من التطبيق. اضغط للتحميل." }
        val notif = NotificationCompat.Builder(ctx, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle("تحديث متاح: إدارة المصروفات ${info.name}")
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setAutoCancel(true)
            .setContentIntent(openPi)
            .addAction(0, "تحميل التحديث", dlPi)
            .build()
        try {
            // The fixed id 9001 makes a newer update notice replace the previous one.
            // lastNotifiedUpdate is still set after a SecurityException, so that version is not
            // retried.
            NotificationManagerCompat.from(ctx).notify(9001, notif)
        } catch (_: SecurityException) {}
        repo.lastNotifiedUpdate = info.code
    }

    suspend fun runChecks(ctx: Context, repo: Repo, now: Long = System.currentTimeMillis()) {
        runRecurring(repo, now)
        // Loaded after runRecurring, so the transactions it just created are included.
        val txns = repo.db.txns().live()
        // 1) فواتير قريبة/متأخرة
        repo.db.bills().active().forEach { b ->
            val days = ((b.nextDue - now) / Ledger.DAY).toInt()
            // Integer division truncates toward zero, so a bill 12 hours overdue gives days = 0.
            // Lateness is therefore judged from the raw difference.
            val late = b.nextDue - now < 0
            // The key includes nextDue, so each due cycle alerts once, and the late and upcoming
            // keys differ, so one cycle can produce both alerts.
            if (late) notify(ctx, repo, "BILL", "فاتورة متأخرة: ${b.name}", "كانت مستحقة في ${SimpleDateFormat("d MMM", Locale("ar")).format(Date(b.nextDue))} بقيمة ${Money.format(b.expectedMinor, b.currency)}", "bill-late:${b.id}:${b.nextDue}")
            else if (days <= Planner.reminderDays(b)) notify(ctx, repo, "BILL", "فاتورة قريبة: ${b.name}", "تستحق خلال ${days.coerceAtLeast(0)} يوم بقيمة ${Money.format(b.expectedMinor, b.currency)}", "bill:${b.id}:${b.nextDue}")
        }
        // 2) استحقاقات الديون
        repo.db.debts().all().forEach { d ->
            val due = d.dueDate ?: return@forEach
            if (d.closed) return@forEach
            val rem = Ledger.debtRemaining(d, txns)
            // Fires from two days before the due date and at any time after it while an amount
            // remains, once per due date because of the key.
            if (rem > 0 && due - now < 2 * Ledger.DAY) {
                val t = if (d.lent) "ميعاد تحصيل من ${d.person}" else "ميعاد سداد لـ ${d.person}"
                notify(ctx, repo, "DEBT", t, "المتبقي ${Money.format(rem, d.currency)}", "debt:${d.id}:$due")
            }
        }
        // 3) تجاوز الميزانية بنِسَب قابلة للضبط.
        repo.db.budgets().active().forEach { b ->
            val spent = Ledger.budgetSpent(b, txns, now)
            // Prevents a division by zero on the next line.
            if (b.limitMinor <= 0) return@forEach
            // For example, spent 8500 against a limit of 10000 gives 85. With alertPercents "50,
            // 80,100", both 50 and 80 pass the filter and the level is 80.
            val pct = (spent * 100 / b.limitMinor).toInt()
            val start = when (b.period) {
                "DAY" -> Ledger.dayStart(now)
                "WEEK" -> Ledger.weekStart(now)
                "MONTH" -> Ledger.monthStart(now)
                else -> b.startMs ?: 0L
            }
            // نختار أعلى نسبة وصلنا لها، ونطلق إشعار لها مرّة واحدة في الفترة.
            val level = b.alertPercents.split(",")
                .mapNotNull { it.trim().toIntOrNull() }
                .filter { pct >= it }
                .maxOrNull()
            // The key combines the period start with the level, so each threshold fires once per
            // period, and reaching 100 later in the same period still gives a new key.
            level?.let {
                notify(ctx, repo, "BUDGET",
                    "ميزانية ${b.name}: وصلت $it%",
                    "صرفت ${Money.format(spent, repo.currency)} من ${Money.format(b.limitMinor, repo.currency)}",
                    "budget:${b.id}:$start:$it")
            }
        }
        // 4) تذكير النسخة الاحتياطية الأسبوعية.
        if (PeriodReports.backupDue(repo.lastBackup, now, txns.isNotEmpty())) {
            // مفتاح بطابع الأسبوع: يُطلق مرّة واحدة في الأسبوع.
            val weekStart = Ledger.weekStart(now)
            notify(ctx, repo, "BACKUP", "وقت النسخة الاحتياطية",
                "عدّى أسبوع على آخر نسخة احتياطية. افتح المزيد > الأمان واعمل نسخة.",
                "backup:$weekStart")
        }
        // 5) فحص التحديث — أي خطأ فيه يُتجاهل.
        try { UpdateCheck.run(ctx, repo) } catch (_: Exception) {}
        // 6) حدّ الرصيد المنخفض (لو مُفعَّل)
        val threshold = repo.lowBalanceMinor
        // A threshold of zero or less turns this check off.
        if (threshold > 0) {
            // Sums the balances of the unarchived accounts. The key holds the day's start, so this
            // alert fires at most once a day.
            val bal = Ledger.balances(repo.db.accounts().all().filter { !it.archived }, txns).values.sum()
            if (bal < threshold) notify(ctx, repo, "LOW", "الرصيد قليل", "إجمالي رصيدك ${Money.format(bal, repo.currency)} أقل من الحد اللي حددته ${Money.format(threshold, repo.currency)}", "low:${Ledger.dayStart(now)}")
        }
    }

    /** تنفيذ العمليات المتكررة حتى الآن */
    suspend fun runRecurring(repo: Repo, now: Long) {
        for (r in repo.db.recurring().active()) {
            var next = r.nextRun
            var guard = 0
            // The guard caps each run at 60 occurrences per item. For example, a daily item 100
            // days behind posts 60 now and the remaining 40 on later runs, because the advanced
            // nextRun is saved.
            while (next <= now && guard < 60) {
                guard++
                repo.addTxn(Txn(
                    uuid = "rec:${r.id}:$next",
                    type = r.type,
                    amountMinor = r.amountMinor,
                    title = r.title,
                    categoryId = r.categoryId,
                    accountId = r.accountId,
                    ts = next,
                    recurringId = r.id,
                    source = "recurring"
                ))
                next = advance(next, r.period)
            }
            // The row is written only when at least one occurrence was posted.
            if (next != r.nextRun) repo.db.recurring().update(r.copy(nextRun = next))
        }
    }

    /**
     * Uses the default time zone, and any period other than DAILY or WEEKLY is treated as monthly.
     * Adding a month clamps to the month's end, so Jan 31 becomes Feb 28, and later steps continue
     * from the 28th.
     */
    fun advance(from: Long, period: String): Long {
        val c = Calendar.getInstance().apply { timeInMillis = from }
        when (period) {
            "DAILY" -> c.add(Calendar.DAY_OF_YEAR, 1)
            "WEEKLY" -> c.add(Calendar.DAY_OF_YEAR, 7)
            else -> c.add(Calendar.MONTH, 1)
        }
        return c.timeInMillis
    }
}
