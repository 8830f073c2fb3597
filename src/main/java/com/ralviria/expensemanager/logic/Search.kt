package com.ralviria.expensemanager.logic

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

/**
 * Text matching and amount conversion helpers.
 */
object Search {

    /** Normalize Arabic text/numbers for matching: digits → ASCII, diacritics off, common letter variants folded. */
    fun norm(s: String): String {
        var x = Money.toWesternDigits(s).lowercase(Locale.ROOT)
        x = x.replace("أ", "ا").replace("إ", "ا").replace("آ", "ا")
        x = x.replace("ة", "ه").replace("ى", "ي")
        x = x.replace(Regex("[\\u064B-\\u0652]"), "") // tashkeel
        return x.trim()
    }

    /**
     * Every whitespace-separated term in [query] must appear (after norm) in the
     * normalized, space-joined non-null [fields].
     */
    fun matches(query: String, vararg fields: String?): Boolean {
        val terms = norm(query).split(Regex("\\s+")).filter { it.isNotEmpty() }
        // A blank or whitespace-only query matches nothing rather than everything.
        if (terms.isEmpty()) return false
        val hay = fields.filterNotNull().joinToString(" ") { norm(it) }
        return terms.all { hay.contains(it) }
    }

    /** Convert a minor-unit amount to another currency given an `amount * rate` rate value. */
    fun convert(amountMinor: Long, rate: BigDecimal): Long {
        // HALF_UP rounds halves away from zero, e.g. 3 × 0.5 = 1.5 becomes 2 and -1.5 becomes -2.
        val out = BigDecimal(amountMinor).multiply(rate)
            .setScale(0, RoundingMode.HALF_UP)
        // Throws ArithmeticException when the rounded result does not fit in a Long.
        return out.longValueExact()
    }
}
