package com.ralviria.expensemanager.logic

import com.ralviria.expensemanager.data.Bill
import java.util.Calendar

/** Bills engine logic: recurrence advance, reminders, cash-flow plan. Pure functions. */
object Planner {

    private val longLead = setOf("SUBSCRIPTION", "INSTALLMENT", "INSURANCE")

    /** Reminder lead days: long-lead kinds (subscription/installment/insurance) get at least 7 days. */
    fun reminderDays(b: Bill): Int =
        if (b.kind in longLead) maxOf(b.remindDaysBefore, 7) else b.remindDaysBefore

    /** Advance a next-due date by [times] of the bill's repetition. Unknown repetition → null (one-off). */
    fun advance(from: Long, repeat: String, times: Int = 1): Long? {
        val c = Calendar.getInstance().apply { timeInMillis = from }
        when (repeat) {
            "WEEKLY" -> c.add(Calendar.DAY_OF_YEAR, 7 * times)
            "MONTHLY" -> c.add(Calendar.MONTH, times)
            "YEARLY" -> c.add(Calendar.YEAR, times)
            else -> return null
        }
        return c.timeInMillis
    }

    /** Simulate upcoming due dates for a bill up to [horizonMonths] ahead. */
    fun schedule(b: Bill, now: Long, horizonMonths: Int = 12): List<Long> {
        // Dates after horizonMonths from now are dropped; overdue dates before now are still
        // listed.
        val limit = Calendar.getInstance().apply { timeInMillis = now; add(Calendar.MONTH, horizonMonths) }.timeInMillis
        val out = mutableListOf<Long>()
        var due: Long? = b.nextDue
        var guard = 0
        // A one-off bill yields only its first date; the guard caps the list at 400 entries. Each
        // date counts from the first, so a bill due on the 31st is back on it after a short month.
        while (due != null && due <= limit && guard++ < 400) {
            out += due
            due = advance(b.nextDue, b.repeat, guard)
        }
        return out
    }

    /** Expected monthly cost (non-recurring bills count as zero). */
    fun monthlyCost(b: Bill): Long = when (b.repeat) {
        "MONTHLY" -> b.expectedMinor
        "YEARLY" -> b.expectedMinor / 12
        "WEEKLY" -> b.expectedMinor * 52 / 12
        else -> 0L
    }

    data class SalaryPlan(val salary: Long, val fixed: Long, val saving: Long, val free: Long, val perDay: Long)

    /** Savings target from the money left after fixed costs, daily allowance from the rest. */
    fun salaryPlan(salary: Long, fixed: Long, savingPercent: Int = 20, daysInMonth: Int = 30): SalaryPlan {
        /**
         * Fixed above salary gives zero, not negative. Example: salary 10000, fixed 4000, 20%
         * gives saving 1200, free 4800, perDay 160.
         */
        val afterFixed = (salary - fixed).coerceAtLeast(0)
        val saving = afterFixed * savingPercent.coerceIn(0, 100) / 100
        val free = afterFixed - saving
        return SalaryPlan(salary, fixed, saving, free, free / daysInMonth.coerceAtLeast(1))
    }
}
