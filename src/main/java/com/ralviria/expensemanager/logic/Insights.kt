package com.ralviria.expensemanager.logic

import com.ralviria.expensemanager.data.Bill
import com.ralviria.expensemanager.data.Debt
import com.ralviria.expensemanager.data.Txn
import java.util.Calendar

/**
 * Month-level figures computed from the stored data.
 * "Real available" = balance − active bills and own unclosed debts due before next month.
 * The daily allowance divides only the real available amount.
 */
object Insights {

    data class Available(val balance: Long, val bills: Long, val debts: Long) {
        /**
         * Can be negative when bills and debts exceed the balance; dailyAllowance then returns 0.
         */
        val real: Long get() = balance - bills - debts
    }

    fun daysInMonth(ts: Long): Int =
        Calendar.getInstance().apply { timeInMillis = ts }
            .getActualMaximum(Calendar.DAY_OF_MONTH)

    fun dayOfMonth(ts: Long): Int =
        Calendar.getInstance().apply { timeInMillis = ts }
            .get(Calendar.DAY_OF_MONTH)

    /** Days left in the month, today included. */
    fun daysLeft(now: Long): Int = daysInMonth(now) - dayOfMonth(now) + 1

    fun available(balance: Long, bills: List<Bill>, debts: List<Debt>, txns: List<Txn>, now: Long): Available {
        val monthEnd = Ledger.monthStart(now, 1)
        val billsDue = bills
            .filter { it.active && it.nextDue < monthEnd }
            .sumOf { it.expectedMinor }
        val debtsDue = debts
            .filter { !it.lent && !it.closed && (it.dueDate ?: Long.MAX_VALUE) < monthEnd }
            .sumOf { Ledger.debtRemaining(it, txns) }
        return Available(balance, billsDue, debtsDue)
    }

    /** Daily allowance = real available / days left. 0 when nothing is left. */
    fun dailyAllowance(realAvailable: Long, now: Long): Long =
        if (realAvailable <= 0L) 0L else realAvailable / daysLeft(now)

    data class Delta(val categoryId: Long?, val now: Long, val before: Long) {
        val diff get() = now - before
    }

    /** This month vs the previous month-to-date, per category (expenses only). */
    fun categoryDeltas(txns: List<Txn>, now: Long): List<Delta> {
        val monthStart = Ledger.monthStart(now)
        val prevStart = Ledger.monthStart(now, -1)
        val prevSameDay = minOf(prevStart + (now - monthStart), monthStart) // same offset into last month, capped at this month's start
        val current = txns.filter { !it.deleted && it.type == "EXPENSE" && it.ts in monthStart..now }
            .groupBy { it.categoryId }.mapValues { (_, v) -> v.sumOf { it.amountMinor } }
        // Half-open here but inclusive of now above. Ten days into this month, last month is
        // counted from its start up to, not including, its day-10 offset.
        val previous = txns.filter { !it.deleted && it.type == "EXPENSE" && it.ts in prevStart until prevSameDay }
            .groupBy { it.categoryId }.mapValues { (_, v) -> v.sumOf { it.amountMinor } }
        // Union of both months' keys, so a category spent in only one month still appears, with 0
        // on the other side. Largest increase comes first.
        return (current.keys + previous.keys).map { id ->
            Delta(id, current[id] ?: 0L, previous[id] ?: 0L)
        }.sortedByDescending { it.diff }
    }

    /** Average daily expense over the last 30 days (excluding today). */
    fun dailyAverage(txns: List<Txn>, now: Long): Long {
        val todayStart = Ledger.dayStart(now)
        val from = todayStart - 30 * Ledger.DAY
        return txns.filter { !it.deleted && it.type == "EXPENSE" && it.ts in from until todayStart }
            .sumOf { it.amountMinor } / 30
    }

    fun todaySpend(txns: List<Txn>, now: Long): Long {
        val todayStart = Ledger.dayStart(now)
        // Transactions dated after now are excluded.
        return txns.filter { !it.deleted && it.type == "EXPENSE" && it.ts >= todayStart && it.ts <= now }
            .sumOf { it.amountMinor }
    }
}
