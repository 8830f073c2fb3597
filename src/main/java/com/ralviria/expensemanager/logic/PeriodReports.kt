/*
 * Builds weekly spending summaries, parses offline voice queries into a category and period,
 * totals income and expense per calendar quarter for tax prep, and decides when a backup is due.
 * Every function works only from its arguments. Period windows come from Ledger's week and month
 * starts. A voiceQuery result's Period is turned into a timestamp window by range. A tax result's
 * net can be passed to taxEstimate.
 */
package com.ralviria.expensemanager.logic

import com.ralviria.expensemanager.data.Txn
import java.util.Calendar

/**
 * Weekly insight, offline voice queries,
 * tax prep + the weekly-backup reminder logic. All pure.
 */
object PeriodReports {

    /**
     * Equals 604,800,000 ms; it is both the offset back to the previous week and the minimum gap
     * between backups.
     */
    const val WEEK_MS = 7L * 24 * 60 * 60 * 1000

    // ── Weekly insight ──
    data class Week(
        val spent: Long,
        val prevSpent: Long,
        val income: Long,
        val topCategoryId: Long?,
        val topAmount: Long,
        val count: Int,
    )

    /**
     * The current window includes both ends, [start, now]; the previous window is half-open,
     * [start - WEEK_MS, start), so no transaction falls in both.
     */
    fun week(txns: List<Txn>, now: Long): Week {
        val start = Ledger.weekStart(now)
        val prevStart = start - WEEK_MS
        val cur = txns.filter { it.ts in start..now }
        val prev = txns.filter { it.ts in prevStart until start }
        val curExp = cur.filter { it.type == "EXPENSE" }
        /**
         * A null categoryId forms its own group. If no expenses exist, top is null and topAmount
         * becomes 0.
         */
        val top = curExp.groupBy { it.categoryId }
            .mapValues { (_, v) -> v.sumOf { it.amountMinor } }
            .maxByOrNull { it.value }
        return Week(
            spent = curExp.sumOf { it.amountMinor },
            prevSpent = prev.filter { it.type == "EXPENSE" }.sumOf { it.amountMinor },
            income = cur.filter { it.type == "INCOME" }.sumOf { it.amountMinor },
            topCategoryId = top?.key,
            topAmount = top?.value ?: 0L,
            count = curExp.size,
        )
    }

    fun weekText(w: Week, catName: String?, fmt: (Long) -> String): String {
        // Returns early whenever there are no expenses, even when income was recorded this week.
        if (w.count == 0) return "الأسبوع ده لسه ما سجلتش فيه أي مصروف."
        val sb = StringBuilder()
        sb.append("صرفت الأسبوع ده ${fmt(w.spent)} في ${w.count} عملية. ")
        sb.append("أكبر بند ${catName ?: "من غير تصنيف"} بمبلغ ${fmt(w.topAmount)}. ")
        if (w.prevSpent > 0) {
            // For example, spent 1500 against 1000 gives diff 500, the "more" sentence. Spent 800
            // gives diff -200, which is negated to show 200.
            val diff = w.spent - w.prevSpent
            if (diff > 0) sb.append("ده أكتر من الأسبوع اللي فات بـ ${fmt(diff)}. ")
            else if (diff < 0) sb.append(
                "ده أقل من الأسبوع اللي فات بـ ${fmt(-diff)}. ")
            else sb.append("ده زي الأسبوع اللي فات. ")
        }
        // When this is skipped, trim removes the trailing space left by the earlier sentences.
        if (w.income > 0) sb.append("ودخلك ${fmt(w.income)}.")
        return sb.toString().trim()
    }

    // ── Offline voice queries ──
    data class VQuery(val categoryName: String?, val period: Period,
                      val income: Boolean)
    enum class Period { THIS_WEEK, THIS_MONTH, LAST_MONTH, ALL }

    fun voiceQuery(text: String, categoryNames: List<String>): VQuery {
        val t = Search.norm(text)
        // Checks run in order, so a past-time phrase wins over the week or month word.
        val period = when {
            t.contains("اللي فات") || t.contains("الماضي") ||
                t.contains("اللى فات") -> Period.LAST_MONTH
            t.contains("الاسبوع") -> Period.THIS_WEEK
            t.contains("الشهر") || t.contains("شهر") -> Period.THIS_MONTH
            else -> Period.ALL
        }
        // Match the longest category name that appears in the spoken text.
        val matched = categoryNames
            .filter { Search.norm(it).isNotBlank() && t.contains(Search.norm(it)) }
            .maxByOrNull { it.length }
        val income = t.contains("دخل") || t.contains("ايراد")
        // LAST_MONTH survives only if the month word also appears; otherwise it falls back to
        // THIS_MONTH.
        return VQuery(matched, if (period == Period.LAST_MONTH &&
            !t.contains("شهر")) Period.THIS_MONTH else period, income)
    }

    /** Resolve a period to a [from, to] ts window. */
    fun range(p: Period, now: Long): Pair<Long, Long> = when (p) {
        Period.THIS_WEEK -> Ledger.weekStart(now) to now
        Period.THIS_MONTH -> Ledger.monthStart(now) to now
        Period.LAST_MONTH -> Ledger.monthStart(now, -1) to Ledger.monthStart(now)
        // ALL starts at epoch 0.
        Period.ALL -> 0L to now
    }

    // ── Tax prep ──
    data class Quarter(val q: Int, val income: Long, val expense: Long) {
        val net: Long get() = income - expense
    }

    data class Tax(val year: Int, val income: Long, val expense: Long,
                   val quarters: List<Quarter>) {
        val net: Long get() = income - expense
    }

    /**
     * Only INCOME and EXPENSE rows dated inside the given year count toward the totals.
     */
    fun tax(txns: List<Txn>, year: Int): Tax {
        val q = Array(4) { longArrayOf(0L, 0L) } // [income, expense] per quarter Q1..Q4
        txns.forEach { tx ->
            if (tx.type != "INCOME" && tx.type != "EXPENSE") return@forEach
            // Each transaction gets a fresh Calendar in the device's default time zone, which
            // decides the year and month.
            val c = Calendar.getInstance().apply { timeInMillis = tx.ts }
            if (c.get(Calendar.YEAR) != year) return@forEach
            // MONTH is zero-based, so May (4) gives index 1, which is Q2.
            val quarter = c.get(Calendar.MONTH) / 3
            if (tx.type == "INCOME") q[quarter][0] += tx.amountMinor
            else q[quarter][1] += tx.amountMinor
        }
        // Index i becomes the quarter number i + 1, in the range 1..4.
        val quarters = q.mapIndexed { i, v -> Quarter(i + 1, v[0], v[1]) }
        return Tax(year, quarters.sumOf { it.income }, quarters.sumOf { it.expense },
            quarters)
    }

    /** Tax on a positive net; percent is percent*100 (e.g. 2000 = 20.00%). */
    fun taxEstimate(netMinor: Long, percentTimes100: Int): Long {
        if (netMinor <= 0) return 0L
        // Integer division truncates. For example, 123,456 at 2000 gives 246,912,000 / 10000 =
        // 24,691.
        return netMinor * percentTimes100 / 10000
    }

    // ── Weekly backup reminder ──
    fun backupDue(lastBackup: Long, now: Long, hasData: Boolean): Boolean =
        hasData && (now - lastBackup) >= WEEK_MS
}
