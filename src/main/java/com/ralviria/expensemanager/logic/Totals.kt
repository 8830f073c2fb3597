package com.ralviria.expensemanager.logic

import com.ralviria.expensemanager.data.Account
import com.ralviria.expensemanager.data.ReceiptItem
import com.ralviria.expensemanager.data.SavingsGoal
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * الحسابات الصافية، فواتير الأصناف، وصناديق الخطط.
 * الحساب الصافي: يجمع رصيد كل حساب غير مؤرشف (يُوزَّن بسعر الصرف إن اختلف عملته).
 */
object Totals {

    /** قيمة صنف بالوحدة الصغرى: الكمية×السعر مقرَّباً (HALF_UP)، وصفر إن كانت الكمية أو السعر غير موجبين. */
    fun itemTotal(qty: Double, unitMinor: Long): Long {
        // Non-positive quantity or price yields 0, so negative or empty lines never reduce a
        // receipt total.
        if (qty <= 0.0 || unitMinor <= 0L) return 0L
        // BigDecimal.valueOf(qty) takes the quantity as written, so qty 1.15 × 10 gives 11.5, which
        // becomes 12. Throws ArithmeticException if the product exceeds the Long range.
        return BigDecimal(unitMinor)
            .multiply(BigDecimal.valueOf(qty))
            .setScale(0, RoundingMode.HALF_UP).longValueExact()
    }

    data class ItemsSum(val totalMinor: Long, val count: Int)

    /**
     * مجموع الأصناف الفعّال لفاتورة: يستخدم المجموع الصريح للصنف وإلا يحسبه بدقة BigDecimal.
     */
    fun itemsSum(items: List<ReceiptItem>): ItemsSum {
        /**
         * An explicit total of 0 counts as "not set". For example, qty 2 at 150 is recomputed to
         * 300 even if 0 was stored deliberately.
         */
        val total = items.sumOf { if (it.totalMinor != 0L) it.totalMinor else itemTotal(it.qty, it.unitMinor) }
        return ItemsSum(total, items.size)
    }

    /**
     * يحوّل مبلغاً بالعملة المعنية إلى أصغر وحدة للأساس بسعر الصرف (1 عملة = rate أساس).
     * يُعيد null عند تعذر التحويل (لا سعر).
     */
    fun convertToBase(amountMinor: Long, rate: BigDecimal?): Long? {
        // A null or non-positive rate returns null rather than 0, so callers can tell "no rate"
        // apart from a zero balance.
        if (rate == null || rate.signum() <= 0) return null
        return BigDecimal(amountMinor).multiply(rate)
            .setScale(0, RoundingMode.HALF_UP).longValueExact()
    }

    /**
     * يجمع أرصدة الحسابات بعملة الأساس:
     *  • نفس عملة الأساس = يضاف رصيدها كما هو.
     *  • عملة مختلفة = تحويل بسعر صرف (convertToBase).
     *    عملة بلا سعر لا تُضاف، ويُسرد اسمها إن كان رصيدها غير صفري.
     *  • الحسابات المؤرشفة تُستثنى.
     */
    fun accountsBaseTotal(accounts: List<Account>, balances: Map<Long, Long>, base: String,
                          rateOf: (String) -> BigDecimal?): AccTotal {
        var total = 0L
        val missing = ArrayList<String>()
        for (a in accounts) {
            if (a.archived) continue
            // An account with no entry in balances counts as a zero balance.
            val bal = balances[a.id] ?: 0L
            if (a.currency == base) { total += bal; continue }
            val conv = convertToBase(bal, rateOf(a.currency))
            if (conv == null) { // بلا سعر: نسجّل العملة المفقودة ولا نضيف شيئاً
                // Zero balances are not listed because they do not change the total. Each currency
                // appears once, in the order first met.
                if (bal != 0L && !missing.contains(a.currency)) missing.add(a.currency)
            } else total += conv
        }
        return AccTotal(total, missing)
    }
    data class AccTotal(val convertedMinor: Long, val missing: List<String>)

    data class FundLine(val kind: String, val savedMinor: Long, val targetMinor: Long)

    /**
     * ملخص صناديق الطوارئ/الرحلة غير المؤرشفة لكل نوع: المدّخر والمستهدف، مرتبة حسب النوع.
     */
    fun fundLines(goals: List<SavingsGoal>, savedOf: (Long) -> Long): List<FundLine> =
        goals.filter { !it.archived && (it.kind == "EMERGENCY" || it.kind == "TRIP") }
            .groupBy { it.kind }
            .map { (kind, gs) ->
                FundLine(kind, gs.sumOf { savedOf(it.id) }, gs.sumOf { it.targetMinor })
            }
            .sortedBy { it.kind }
}
