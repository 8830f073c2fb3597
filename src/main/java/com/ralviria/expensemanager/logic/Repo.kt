/*
 * Central data and settings access for the expense app: every read and write goes through `db`,
 * which picks the demo database or the current profile's database from the stored demo flag each
 * time it is read. Typed properties wrap SharedPreferences, and exchange rates sit in a second
 * preferences file. Transaction, debt, goal and bill operations run inside `db.withTransaction`,
 * validate their inputs and add an audit row, so a thrown check rolls back the whole step.
 * Switching profile replaces `realDb`, and `setDemo` flips the flag before seeding so that seeding
 * lands in the demo database.
 */
package com.ralviria.expensemanager.logic

import android.content.Context
import android.content.SharedPreferences
import androidx.room.withTransaction
import com.ralviria.expensemanager.data.AppDatabase
import com.ralviria.expensemanager.data.AuditLog
import com.ralviria.expensemanager.data.Bill
import com.ralviria.expensemanager.data.Category
import com.ralviria.expensemanager.data.Debt
import com.ralviria.expensemanager.data.ReceiptItem
import com.ralviria.expensemanager.data.TxSplit
import com.ralviria.expensemanager.data.Txn
import java.math.BigDecimal

/**
 * مصدر الحقيقة الوحيد. فيه قاعدتين: realDb للجد، demoDb معزولة تماماً.
 * الوضع التجريبي بيدخل قاعدة تانية من الأول، فش مسار فيها كتابة حقيقي.
 */
class Repo(
    val ctx: Context,
    initialDb: AppDatabase,
    private val demoDbProvider: () -> AppDatabase
) {
    /**
     * This is reassigned by `init` and `switchProfile`, so the database handed in is kept only
     * while the stored profile is the default one.
     */
    private var realDb: AppDatabase = initialDb
    /**
     * Built through the provider on first access and then kept for this Repo's lifetime, so
     * turning demo mode off and on again reuses the same database.
     */
    private val demoDb by lazy(demoDbProvider)
    /**
     * Every property below reads this preferences file on each access, so nothing is cached and a
     * value written with apply() is seen by the next get.
     */
    private val prefs = ctx.getSharedPreferences("em_settings", Context.MODE_PRIVATE)
    /**
     * The number of days a soft-deleted transaction is kept before `purgeExpiredTrash` removes it.
     */
    val trashRetentionDays = 30

    /**
     * This is evaluated on every access, so a caller that stores the result keeps the old database
     * after a profile switch or a demo toggle.
     */
    val db: AppDatabase get() = if (demo) demoDb else realDb

    /**
     * The setter is private, so `setDemo` is the only place that changes this flag.
     */
    var demo: Boolean
        get() = prefs.getBoolean("demo", false)
        private set(v) = prefs.edit().putBoolean("demo", v).apply()

    /**
     * The flag is written first so that `db` already resolves to the demo database when seeding
     * and `DemoData.fill` run; turning demo mode off only flips the flag and leaves the demo data
     * in place.
     */
    suspend fun setDemo(on: Boolean) {
        demo = on
        if (on) { seedIfNeeded(); DemoData.fill(this) }
    }

    // ── الأمان والإشعارات ──
    var hideNotifAmounts: Boolean
        get() = prefs.getBoolean("hideNotifAmounts", false)
        set(v) = prefs.edit().putBoolean("hideNotifAmounts", v).apply()
    var lowBalanceMinor: Long
        get() = prefs.getLong("lowBalance", 0L)
        set(v) = prefs.edit().putLong("lowBalance", v).apply()
    /**
     * This stays null until it is set, and storing null removes the key again.
     */
    var pinHash: String?
        get() = prefs.getString("pinHash", null)
        set(v) = prefs.edit().putString("pinHash", v).apply()
    var biometric: Boolean
        get() = prefs.getBoolean("biometric", false)
        set(v) = prefs.edit().putBoolean("biometric", v).apply()
    /**
     * This is 30 seconds when it has never been set.
     */
    var lockAfterSec: Int
        get() = prefs.getInt("lockAfter", 30)
        set(v) = prefs.edit().putInt("lockAfter", v).apply()
    /**
     * `failCount` and `lockedUntil` are only stored here; Repo itself applies no lockout rule to
     * them.
     */
    var failCount: Int
        get() = prefs.getInt("failCount", 0)
        set(v) = prefs.edit().putInt("failCount", v).apply()
    var lockedUntil: Long
        get() = prefs.getLong("lockedUntil", 0L)
        set(v) = prefs.edit().putLong("lockedUntil", v).apply()
    /**
     * A missing or blank stored value falls back to the built-in feed address, so setting an empty
     * string restores the default.
     */
    var updateFeedUrl: String
        get() = (prefs.getString("updateFeed", "") ?: "").ifBlank { "https://updates.example/release.json" }
        set(v) = prefs.edit().putString("updateFeed", v).apply()
    /**
     * The default holds three newline-separated entries, each ending in "|".
     */
    var shortcuts: String
        get() = prefs.getString("shortcuts", "مشاوير|\nسوبر ماركت|\nقهوة|") ?: ""
        set(v) = prefs.edit().putString("shortcuts", v).apply()

    // ── التحدي ──
    var chName: String
        get() = prefs.getString("chName", "") ?: ""
        set(v) = prefs.edit().putString("chName", v).apply()
    var chStep: Long
        get() = prefs.getLong("chStep", 0L)
        set(v) = prefs.edit().putLong("chStep", v).apply()
    var chCount: Int
        get() = prefs.getInt("chCount", 0)
        set(v) = prefs.edit().putInt("chCount", v).apply()
    var chLastDay: Long
        get() = prefs.getLong("chLastDay", 0L)
        set(v) = prefs.edit().putLong("chLastDay", v).apply()
    var lastBackup: Long
        get() = prefs.getLong("lastBackup", 0L)
        set(v) = prefs.edit().putLong("lastBackup", v).apply()

    /**
     * The keys combine week and index, so week 12 with index 3 uses "review_12_3"; a missing key
     * reads as "".
     */
    fun reviewGet(week: Long, i: Int): String = prefs.getString("review_${week}_$i", "") ?: ""
    fun reviewSet(week: Long, i: Int, v: String) = prefs.edit().putString("review_${week}_$i", v).apply()

    var savedTotal: Long
        get() = prefs.getLong("savedTotal", 0L)
        set(v) = prefs.edit().putLong("savedTotal", v).apply()

    // ── الملفات الشخصية ──
    var profile: String
        get() = prefs.getString("profile", "default") ?: "default"
        /**
         * Only `switchProfile` writes this, and it does so together with rebuilding `realDb`.
         */
        private set(v) = prefs.edit().putString("profile", v).apply()

    /**
     * The literal "default" is merged with the stored set, duplicates are dropped and the result
     * is sorted in natural string order, so a stored set {"work", "default"} gives ["default",
     * "work"].
     */
    fun profiles(): List<String> {
        val set = prefs.getStringSet("profiles", emptySet()) ?: emptySet()
        return (listOf("default") + set).distinct().sorted()
    }

    // بترجع رسالة الخطأ، أو null لو اتضاف
    fun addProfile(raw: String): String? {
        // A null from the cleaner means the name was rejected, so the error text is returned; the
        // success path below returns null.
        val s = Profiles.cleanProfileName(raw) ?: return "الاسم لازم يكون من 2 لـ20 حرف، حروف أو أرقام بس"
        // The duplicate check uses the cleaned name, so raw input that cleans to an existing
        // profile is rejected as well.
        if (s in profiles()) return "الملف ده موجود بالفعل"
        // `set + s` builds a new set, leaving the instance returned by getStringSet unmodified.
        val set = prefs.getStringSet("profiles", emptySet()) ?: emptySet()
        prefs.edit().putStringSet("profiles", set + s).apply()
        return null
    }

    /**
     * Returns false for an unknown name and true without rebuilding when the name is already
     * current. Otherwise it stores the name and builds that profile's database; while demo mode is
     * on, `db` still returns the demo database.
     */
    fun switchProfile(name: String): Boolean {
        if (name !in profiles()) return false
        if (name == profile) return true
        profile = name
        realDb = AppDatabase.build(ctx, Profiles.dbNameFor(name))
        return true
    }

    // The stored profile's database replaces the default one handed in; Room opens neither yet.
    init { if (profile != Profiles.DEFAULT) realDb = AppDatabase.build(ctx, Profiles.dbNameFor(profile)) }

    /**
     * In demo mode the file name is fixed; otherwise it comes from the current profile.
     */
    fun dbFileName(): String = if (demo) "expense_demo.db" else Profiles.dbNameFor(profile)

    // ── التحديثات ──
    var lastUpdateCheckAt: Long
        get() = prefs.getLong("lastUpdCheck", 0L)
        set(v) = prefs.edit().putLong("lastUpdCheck", v).apply()
    var lastNotifiedUpdate: Int
        get() = prefs.getInt("lastUpdNotified", 0)
        set(v) = prefs.edit().putInt("lastUpdNotified", v).apply()
    var pendingUpdateCode: Int
        get() = prefs.getInt("updPendCode", 0)
        set(v) = prefs.edit().putInt("updPendCode", v).apply()
    var pendingUpdateName: String
        get() = prefs.getString("updPendName", "") ?: ""
        set(v) = prefs.edit().putString("updPendName", v).apply()
    var pendingUpdateUrl: String
        get() = prefs.getString("updPendUrl", "") ?: ""
        set(v) = prefs.edit().putString("updPendUrl", v).apply()
    var pendingUpdateNotes: String
        get() = prefs.getString("updPendNotes", "") ?: ""
        set(v) = prefs.edit().putString("updPendNotes", v).apply()

    // ── أسعار الصرف ──
    private val ratePrefs: SharedPreferences by lazy { ctx.getSharedPreferences("em_rates", Context.MODE_PRIVATE) }

    // سعر العملة مقابل العملة الأساسية، أو null لو مش متسجل أو مش صالح
    fun rateOf(code: String): BigDecimal? {
        // The base currency always has rate 1, whatever is stored for it.
        if (code == currency) return BigDecimal.ONE
        // A missing key returns the "" default rather than null; BigDecimal("") then throws and
        // the catch returns null.
        val s = ratePrefs.getString(code, "") ?: return null
        return try {
            // The Arabic decimal separator is turned into a dot before parsing, and zero or
            // negative rates become null, so "0" or "-2" give null.
            BigDecimal(Money.toWesternDigits(s).replace("٫", ".")).takeIf { it.signum() > 0 }
        } catch (e: Exception) {
            null
        }
    }

    // ── إعدادات عامة ──
    var easyMode: Boolean
        get() = prefs.getBoolean("easy", false)
        set(v) = prefs.edit().putBoolean("easy", v).apply()
    /**
     * This falls back to "EGP" when no currency has been stored.
     */
    var currency: String
        get() = prefs.getString("currency", "EGP")!!
        set(v) = prefs.edit().putString("currency", v).apply()
    var theme: String
        get() = prefs.getString("theme", "SYSTEM")!!
        set(v) = prefs.edit().putString("theme", v).apply()
    var hideBalance: Boolean
        get() = prefs.getBoolean("hideBalance", false)
        set(v) = prefs.edit().putBoolean("hideBalance", v).apply()
    var fontScale: Float
        get() = prefs.getFloat("fontScale", 1f)
        set(v) = prefs.edit().putFloat("fontScale", v).apply()
    var onboarded: Boolean
        get() = prefs.getBoolean("onboarded", false)
        set(v) = prefs.edit().putBoolean("onboarded", v).apply()

    /** The settings are stored as they are set; this waits until they are on disk. */
    fun savePrefs() { prefs.edit().commit() }

    /**
     * This returns early when any category exists in the current database, so seeding runs once
     * per database, whether real or demo.
     */
    suspend fun seedIfNeeded() {
        if (db.categories().count() > 0) return
        // Seventeen expense categories are listed, matching the seventeen colours below, so each
        // gets its own colour.
        val exp = listOf(
            "الطعام والشراب" to "🍽️", "المواصلات" to "🚌", "السكن والإيجار" to "🏠",
            "الكهرباء والمياه والغاز" to "💡", "الاتصالات والإنترنت" to "📶", "الصحة والأدوية" to "💊",
            "الملابس" to "👕", "التعليم" to "🎓", "الترفيه" to "🎬", "التسوق" to "🛍️",
            "الأسرة" to "👪", "الأطفال" to "🧒", "الصيانة" to "🔧", "السفر" to "✈️",
            "التبرعات" to "🤲", "الاشتراكات" to "🔁", "أخرى" to "📦"
        )
        val colors = listOf(
            0xFFE57373, 0xFF64B5F6, 0xFFFFB74D, 0xFFFFD54F, 0xFF4DB6AC, 0xFFF06292,
            0xFFBA68C8, 0xFF7986CB, 0xFF4DD0E1, 0xFFA1887F, 0xFF81C784, 0xFFFF8A65,
            0xFF90A4AE, 0xFF9575CD, 0xFFAED581, 0xFFDCE775, 0xFF78909C
        )
        // `sortOrder` is the list index, keeping the listed order; `i % colors.size` would wrap
        // around if the list grew past the colours.
        exp.forEachIndexed { i, (name, emoji) ->
            db.categories().insert(Category(name = name, emoji = emoji, colorHex = colors[i % colors.size], kind = "EXPENSE", builtIn = true, sortOrder = i))
        }
        // All nine income categories share one colour, and their `sortOrder` starts again at 0,
        // separate from the expense categories.
        val inc = listOf(
            "الراتب" to "💼", "العمل الإضافي" to "⏱️", "العمل الحر" to "💻", "المشاريع" to "🏗️",
            "الأرباح" to "📈", "المكافآت" to "🎁", "الهدايا" to "🎀", "الإيجارات" to "🏘️", "مصادر أخرى" to "💰"
        )
        inc.forEachIndexed { i, (name, emoji) ->
            db.categories().insert(Category(name = name, emoji = emoji, colorHex = 0xFF66BB6A, kind = "INCOME", builtIn = true, sortOrder = i))
        }
    }

    /**
     * The audit row goes to whichever database `db` currently resolves to, so demo actions are
     * logged only in the demo database.
     */
    suspend fun audit(action: String, entity: String, id: Long, detail: String = "") {
        db.misc().addAudit(AuditLog(action = action, entity = entity, entityId = id, detail = detail))
    }

    // ═════════════════ الحركات ═════════════════
    // هنا بتتحفظ الحركة وأصنافها في نفس الوقت، أو مفيش حاجة أصلاً
    suspend fun addTxn(
        t: Txn,
        splits: List<TxSplit> = emptyList(),
        items: List<ReceiptItem> = emptyList()
    ): Long = db.withTransaction { insertTxn(t, splits, items) }

    /**
     * Existing items are cleared first, then each new item gets this `txnId` and its list index as
     * `position`; an empty list just clears them. The audit detail is the item count.
     */
    suspend fun setItems(txnId: Long, items: List<ReceiptItem>) = db.withTransaction {
        db.txns().clearItems(txnId)
        if (items.isNotEmpty()) db.txns().insertItems(items.mapIndexed { i, it -> it.copy(txnId = txnId, position = i) })
        audit("ITEMS", "TXN", txnId, "${items.size}")
    }

    /**
     * An unknown id returns silently without an audit row. ADJUST transactions may carry zero or
     * negative amounts, while every other type needs a positive one, and a failed check throws
     * before anything is written.
     */
    suspend fun editTxn(t: Txn) = db.withTransaction {
        val old = db.txns().get(t.id) ?: return@withTransaction
        require(t.type == "ADJUST" || t.amountMinor > 0) { "المبلغ لازم يكون أكبر من صفر" }
        db.txns().update(t)
        audit("EDIT", "TXN", t.id, "قبل: ${old.amountMinor} ${old.title} ${old.categoryId} | بعد: ${t.amountMinor} ${t.title} ${t.categoryId}")
    }

    /**
     * This is a soft delete: the flag and the deletion time are set before the debt is
     * re-evaluated, so the recount sees this transaction already marked deleted.
     */
    suspend fun deleteTxn(id: Long) = db.withTransaction {
        val t = db.txns().get(id) ?: return@withTransaction
        db.txns().update(t.copy(deleted = true, deletedAt = System.currentTimeMillis()))
        reopenDebtIfNeeded(t)
        audit("DELETE", "TXN", id, "${t.amountMinor} ${t.title}")
    }

    /**
     * Only the deleted flag and the deletion time are reset; an unknown id is ignored.
     */
    suspend fun restoreTxn(id: Long) = db.withTransaction {
        val t = db.txns().get(id) ?: return@withTransaction
        db.txns().update(t.copy(deleted = false, deletedAt = null))
        audit("RESTORE", "TXN", id)
    }

    // حذف نهائي للحركة مع تقسيماتها وأصنافها
    suspend fun purgeTxn(id: Long) {
        // Splits and items go before the transaction row, so no child row is left pointing at the
        // removed id.
        db.txns().clearSplits(id); db.txns().clearItems(id); db.txns().purge(id)
        audit("PURGE", "TXN", id)
    }

    suspend fun purgeExpiredTrash() {
        // The cutoff is now minus 30 days in Ledger.DAY units; old items are purged before the
        // transactions they belong to.
        val cutoff = System.currentTimeMillis() - trashRetentionDays * Ledger.DAY
        db.txns().purgeItemsOlderThan(cutoff)
        db.txns().purgeOlderThan(cutoff)
    }

    /**
     * Only transactions linked to a debt matter. `closed` is recomputed both ways: a remaining
     * amount of 400 reopens the debt, and 0 closes it.
     */
    private suspend fun reopenDebtIfNeeded(t: Txn) {
        val did = t.debtId ?: return
        val d = db.debts().get(did) ?: return
        val remaining = Ledger.debtRemaining(d, db.txns().live())
        db.debts().update(d.copy(closed = remaining == 0L))
    }

    // ═════════════════ الديون ═════════════════
    suspend fun addDebt(d: Debt): Long = db.withTransaction { insertDebt(d) }

    /**
     * The uuid can be passed in so a caller can give a repayment a stable id. The direction
     * follows `d.lent`, and the debt closes only when the payment equals the remaining amount:
     * with 500 remaining, paying 500 closes it, while paying 300 leaves 200 open.
     */
    suspend fun repayDebt(debtId: Long, amountMinor: Long, accountId: Long, ts: Long = System.currentTimeMillis(), uuid: String = java.util.UUID.randomUUID().toString()) =
        db.withTransaction {
            // error() throws IllegalStateException, which rolls back the surrounding transaction.
            val d = db.debts().get(debtId) ?: error("الدين مش موجود")
            val remaining = Ledger.debtRemaining(d, db.txns().live())
            require(amountMinor > 0) { "المبلغ لازم يكون أكبر من صفر" }
            require(amountMinor <= remaining) { "المبلغ أكبر من المتبقي" }
            val tx = Txn(
                uuid = uuid,
                type = if (d.lent) "DEBT_REPAY_IN" else "DEBT_REPAY_OUT",
                amountMinor = amountMinor, currency = d.currency,
                title = if (d.lent) "سداد من ${d.person}" else "سداد إلى ${d.person}",
                accountId = accountId, counterparty = d.person, debtId = debtId, ts = ts
            )
            val id = db.txns().insert(tx)
            // When the insert reports -1, the debt stays open, no audit row is written and -1 is
            // returned.
            if (id != -1L && amountMinor == remaining) db.debts().update(d.copy(closed = true))
            if (id != -1L) audit("REPAY", "DEBT", debtId, "$amountMinor")
            id
        }

    // ═════════════════ الأهداف ═════════════════
    suspend fun contribute(goalId: Long, amountMinor: Long, accountId: Long, withdraw: Boolean = false, ts: Long = System.currentTimeMillis()) =
        db.withTransaction {
            val g = db.goals().get(goalId) ?: error("الهدف مش موجود")
            require(amountMinor > 0) { "المبلغ لازم يكون أكبر من صفر" }
            // Only withdrawals are capped by the saved amount; deposits have no upper limit.
            if (withdraw) {
                val saved = Ledger.goalSaved(goalId, db.txns().live())
                require(amountMinor <= saved) { "المبلغ أكبر من المدخر" }
            }
            val tx = Txn(
                uuid = java.util.UUID.randomUUID().toString(),
                type = if (withdraw) "SAVING_WITHDRAW" else "SAVING_DEPOSIT",
                amountMinor = amountMinor, currency = g.currency,
                title = if (withdraw) "سحب من ${g.name}" else "ادخار في ${g.name}",
                accountId = accountId, goalId = goalId, ts = ts
            )
            val id = db.txns().insert(tx)
            audit(if (withdraw) "WITHDRAW" else "SAVE", "GOAL", goalId, "$amountMinor")
            id
        }

    // ═════════════════ الفواتير ═════════════════
    suspend fun payBill(billId: Long, amountMinor: Long, accountId: Long, ts: Long = System.currentTimeMillis()) =
        db.withTransaction {
            // Any positive amount is accepted, and it is recorded as an EXPENSE in the bill's
            // category, linked through `billId`.
            val b = db.bills().get(billId) ?: error("الفاتورة مش موجودة")
            require(amountMinor > 0) { "المبلغ لازم يكون أكبر من صفر" }
            val tx = Txn(
                uuid = java.util.UUID.randomUUID().toString(),
                type = "EXPENSE", amountMinor = amountMinor, currency = b.currency,
                title = b.name, categoryId = b.categoryId, accountId = accountId,
                ts = ts, billId = billId
            )
            val id = db.txns().insert(tx)
            // The next due date is advanced from the previous due date, not from ts. With repeat
            // "NONE" the date stays the same and the bill becomes inactive.
            db.bills().update(b.copy(nextDue = nextDue(b.nextDue, b.repeat), active = b.repeat != "NONE"))
            audit("PAY", "BILL", billId, "$amountMinor")
            id
        }

    /**
     * This uses Calendar in the default time zone. Adding a month clamps to the month's end, so 31
     * January gives 28 or 29 February, and an unknown repeat returns `from` unchanged.
     */
    fun nextDue(from: Long, repeat: String): Long {
        val c = java.util.Calendar.getInstance().apply { timeInMillis = from }
        when (repeat) {
            "WEEKLY" -> c.add(java.util.Calendar.DAY_OF_YEAR, 7)
            "MONTHLY" -> c.add(java.util.Calendar.MONTH, 1)
            "YEARLY" -> c.add(java.util.Calendar.YEAR, 1)
            else -> {}
        }
        return c.timeInMillis
    }

    // تخطي موعد الفاتورة: الموعد الجاي بيتحرك بالتكرار من غير ما تتسجل حركة
    suspend fun skipBill(b: Bill) =
        db.bills().update(b.copy(nextDue = nextDue(b.nextDue, b.repeat), active = b.repeat != "NONE"))

    // تسجيل حركة من مصدر خارجي، مرة واحدة بس لكل معرّف؛ بترجع -1 لو متسجلة قبل كده
    suspend fun addExternal(externalId: String, source: String, type: String, amountMinor: Long, title: String, categoryName: String?, accountId: Long?, ts: Long): Long {
        // The uuid is the deduplication key: source "sms" with id "42" gives "ext:sms:42", and a
        // second call with the same pair returns -1.
        val uuid = "ext:$source:$externalId"
        if (db.txns().byUuid(uuid) != null) return -1L
        // Without an explicit account, the first account that is neither archived nor paused is
        // used; if there is none, this throws.
        val acc = accountId ?: db.accounts().all().firstOrNull { !it.archived && !it.paused }?.id ?: error("مفيش حساب")
        // The first category whose name contains the given name, or is contained by it, wins, so
        // "الطعام" matches "الطعام والشراب".
        val cat = categoryName?.let { n -> db.categories().all().firstOrNull { it.name.contains(n) || n.contains(it.name) }?.id }
        // Any type other than "INCOME" is stored as EXPENSE, and the currency comes from the
        // account, falling back to the base currency.
        val t = Txn(uuid = uuid, type = if (type == "INCOME") "INCOME" else "EXPENSE",
            amountMinor = amountMinor, title = title,
            currency = db.accounts().get(acc)?.currency ?: currency,
            categoryId = cat, accountId = acc, ts = ts, source = "external:$source")
        // The insert goes through `addTxn`, so it runs inside a database transaction.
        return addTxn(t)
    }
}
