package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.data.Bill
import kotlin.comparisons.compareValues

// يرتّب الفواتير حسب تاريخ الاستحقاق التالي
private class NextDueComparator : Comparator<Bill> {
    /**
     * Ascending order, so the earliest nextDue comes first.
     */
    override fun compare(a: Bill, b: Bill) = compareValues(a.nextDue, b.nextDue)

}
