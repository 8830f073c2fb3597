/*
 * Derives account balances, period totals, debt and goal progress, and budget spending from
 * transaction lists in integer minor units. effects turns each transaction into signed per-account
 * deltas, and balances adds them to opening amounts. The other totals skip deleted transactions
 * and filter by type and by a window that includes from and excludes to. The window helpers use
 * the default Calendar, so budgetSpent and projectedMonthExpense work on local-time boundaries.
 */
package com.ralviria.expensemanager.logic

import com.ralviria.expensemanager.data.Account
import com.ralviria.expensemanager.data.Budget
import com.ralviria.expensemanager.data.Debt
import com.ralviria.expensemanager.data.Txn
import java.util.Calendar

/**
 * How a transaction moves money; balances and totals are derived from transactions here.
 */
object Ledger {

    /** Signed account-balance effects (accountId -> delta) of one transaction. */
    fun effects(t: Txn): List<Pair<Long, Long>> = when (t.type) {
        "INCOME" -> listOf(t.accountId to t.amountMinor)
        "EXPENSE" -> listOf(t.accountId to -t.amountMinor)
        "TRANSFER" -> buildList {
            add(t.accountId to -t.amountMinor)
            // A transfer with no destination only debits the source; toAmountMinor, when set, lets
            // the credit differ from the debit, e.g. 10000 out and 9500 in.
            t.toAccountId?.let { add(it to (t.toAmountMinor ?: t.amountMinor)) }
        }
        "ADJUST" -> listOf(t.accountId to t.amountMinor)
        "SAVING_DEPOSIT" -> listOf(t.accountId to -t.amountMinor) // money moves into a goal
        "SAVING_WITHDRAW" -> listOf(t.accountId to t.amountMinor)
        "DEBT_LENT" -> listOf(t.accountId to -t.amountMinor)      // you gave money
        "DEBT_BORROWED" -> listOf(t.accountId to t.amountMinor)   // you received money
        "DEBT_REPAY_IN" -> listOf(t.accountId to t.amountMinor)   // a debtor paid you back
        "DEBT_REPAY_OUT" -> listOf(t.accountId to -t.amountMinor) // you paid back a creditor
        else -> emptyList()
    }

    /** Account balances = opening + sum of all non-deleted transaction effects. */
    fun balances(accounts: List<Account>, txns: List<Txn>): Map<Long, Long> {
        // An account with no transactions keeps its opening amount.
        val map = accounts.associate { it.id to it.openingMinor }.toMutableMap()
        for (t in txns) {
            if (t.deleted) continue
            for ((accId, delta) in effects(t)) {
                // Effects on ids not among the accounts are dropped, so the map keeps exactly one
                // key per passed account.
                if (map.containsKey(accId)) map[accId] = map.getValue(accId) + delta
            }
        }
        return map
    }

    /**
     * The window excludes its end, so adjacent months from monthStart(ts) and monthStart(ts, 1)
     * never count a transaction twice.
     */
    fun income(txns: List<Txn>, from: Long, to: Long): Long =
        txns.filter { !it.deleted && it.type == "INCOME" && it.ts in from until to }
            .sumOf { it.amountMinor }

    fun expense(txns: List<Txn>, from: Long, to: Long): Long =
        txns.filter { !it.deleted && it.type == "EXPENSE" && it.ts in from until to }
            .sumOf { it.amountMinor }

    fun debtPaid(debt: Debt, txns: List<Txn>): Long {
        // A lent debt shrinks by repayments coming in and a borrowed one by repayments going out;
        // other types with the same debtId are ignored.
        val want = if (debt.lent) "DEBT_REPAY_IN" else "DEBT_REPAY_OUT"
        return txns.filter { !it.deleted && it.debtId == debt.id && it.type == want }
            .sumOf { it.amountMinor }
    }

    /**
     * Overpayment clamps to zero: principal 5000 with 6000 repaid gives 0, not -1000.
     */
    fun debtRemaining(debt: Debt, txns: List<Txn>): Long =
        (debt.principalMinor - debtPaid(debt, txns)).coerceAtLeast(0)

    fun goalSaved(goalId: Long, txns: List<Txn>): Long =
        txns.filter { !it.deleted && it.goalId == goalId }.sumOf {
            // Withdrawals subtract, so the total goes negative if more is withdrawn than
            // deposited.
            when (it.type) { "SAVING_DEPOSIT" -> it.amountMinor; "SAVING_WITHDRAW" -> -it.amountMinor; else -> 0L }
        }

    // ---- Time windows (local timezone) ----
    fun monthStart(ts: Long, offset: Int = 0): Long {
        val c = Calendar.getInstance(); c.timeInMillis = ts
        c.set(Calendar.DAY_OF_MONTH, 1); c.set(Calendar.HOUR_OF_DAY, 0)
        c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0)
        // The month is added after snapping to the 1st, so offset 1 from 31 January gives 1
        // February at midnight.
        c.add(Calendar.MONTH, offset)
        return c.timeInMillis
    }

    fun dayStart(ts: Long, offset: Int = 0): Long {
        val c = Calendar.getInstance(); c.timeInMillis = ts
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0)
        // Days are added on the calendar, so a clock change keeps the result on local midnight.
        c.add(Calendar.DAY_OF_YEAR, offset)
        return c.timeInMillis
    }

    fun weekStart(ts: Long): Long {
        val c = Calendar.getInstance(); c.timeInMillis = dayStart(ts)
        // Saturday-start week
        val diff = (c.get(Calendar.DAY_OF_WEEK) - Calendar.SATURDAY).let { if (it < 0) it + 7 else it }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so diff is 0 on Saturday, 1 on
        // Sunday and 6 on Friday.
        c.add(Calendar.DAY_OF_YEAR, -diff)
        return c.timeInMillis
    }

    fun budgetSpent(b: Budget, txns: List<Txn>, now: Long): Long {
        // Any other period uses the budget's own bounds, open-ended on a side that is null.
        val (from, to) = when (b.period) {
            "DAY" -> dayStart(now) to dayStart(now) + DAY
            "WEEK" -> weekStart(now) to (weekStart(now) + DAY * 7)
            "MONTH" -> monthStart(now) to monthStart(now, 1)
            else -> (b.startMs ?: 0L) to (b.endMs ?: Long.MAX_VALUE)
        }
        return txns.filter {
            // A null category or account on the budget applies no filter on that field.
            !it.deleted && it.type == "EXPENSE" && it.ts in from until to &&
                (b.categoryId == null || it.categoryId == b.categoryId) &&
                (b.accountId == null || it.accountId == b.accountId)
        }.sumOf { it.amountMinor }
    }

    const val DAY = 24L * 60 * 60 * 1000

    /** Projects end-of-month spend from spend-to-date. */
    fun projectedMonthExpense(txns: List<Txn>, now: Long): Long {
        val from = monthStart(now); val to = monthStart(now, 1)
        val spent = expense(txns, from, to)
        val cal = Calendar.getInstance(); cal.timeInMillis = now
        val day = cal.get(Calendar.DAY_OF_MONTH)
        val daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        // 3000 spent by day 10 of a 30-day month projects 3000 * 30 / 10 = 9000; day is at least
        // 1, and integer division truncates.
        return spent * daysInMonth / day
    }
}
