package com.ralviria.expensemanager.logic

/** Pulls a sensible total amount (minor units) out of raw receipt text. */
object OcrParser {

    /**
     * First alternative: digits grouped by comma or space with an optional 1-2 digit decimal;
     * second: plain digits.
     */
    private val num = Regex("(\\d{1,3}(?:[,\\s]\\d{3})+(?:[.,]\\d{1,2})?|\\d+(?:[.,]\\d{1,2})?)")

    private val totalWords = listOf(
        "total", "grand total", "amount due", "net",
        "اجمالي", "إجمالي", "الاجمالي", "الإجمالي", "المجموع", "الصافي", "المطلوب"
    )

    /** Normalizes a numeric token: removes thousands separators, decimal = last sep with 1-2 digits. */
    fun toMinor(raw: String): Long? {
        val s = raw.replace("\\s".toRegex(), "")
        val lastSep = maxOf(s.lastIndexOf('.'), s.lastIndexOf(','))
        // Only a final separator followed by 1-2 digits is a decimal point: "1.234,50" gives
        // 123450, while "1,234" gives 123400.
        val normalized = if (lastSep >= 0 && s.length - lastSep - 1 in 1..2) {
            s.substring(0, lastSep).replace(".", "").replace(",", "") + "." +
                s.substring(lastSep + 1)
        } else {
            s.replace(".", "").replace(",", "")
        }
        return Money.parse(normalized)
    }

    private fun amounts(line: String): List<Long> =
        num.findAll(Money.toWesternDigits(line)).mapNotNull { toMinor(it.value) }
            .filter { it in 1..10_000_000_000L }
            .toList()

    /** Best guess for the receipt total. */
    fun bestAmount(text: String): Long? {
        val lines = text.lines()
        // 1) a line containing a "total" keyword, bottom-up
        for (line in lines.asReversed()) {
            val low = line.lowercase()
            if (totalWords.any { low.contains(it) }) {
                amounts(line).maxOrNull()?.let { return it }
            }
        }
        // 2) fallback: the largest plausible number on the receipt
        return lines.flatMap { amounts(it) }.maxOrNull()
    }
}
