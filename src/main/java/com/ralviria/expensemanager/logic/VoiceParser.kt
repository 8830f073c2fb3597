/*
 * Turns a spoken Arabic sentence into a money amount and an intent. parse normalizes the text,
 * takes the amount from amount, then picks a Kind through keyword checks whose order settles
 * overlaps. matchCategory links the same normalized text to a category id. norm is applied to the
 * input and to every keyword or name, so spelling variants compare equal.
 */
package com.ralviria.expensemanager.logic

/**
 * محلل جُمل الإدخال الصوتي بالعربية (محلّي، بلا إنترنت).
 */
object VoiceParser {

    data class Parsed(val kind: Kind, val amountMinor: Long? = null, val words: String = "")
    enum class Kind { EXPENSE, INCOME, BALANCE, MONTH_SPEND, UNKNOWN }

    /**
     * Unifies alef forms, ta marbuta and alef maqsura, converts digits and strips diacritics, so
     * "أربعة" and "اربعة" become the same word.
     */
    private fun norm(s: String): String = Money.toWesternDigits(s)
        .replace("أ", "ا").replace("إ", "ا").replace("ة", "ه").replace("ى", "ي")
        .replace(Regex("[\\u064B-\\u0652]"), "").trim()   // إزالة التشكيل

    // أرقام عربية مكتوبة (١-٩٠٠)
    private val units = mapOf(
        "واحد" to 1, "اتنين" to 2, "اثنين" to 2, "تلاتة" to 3, "ثلاثة" to 3, "تلات" to 3,
        "اربعة" to 4, "أربعة" to 4, "اربع" to 4, "خمسة" to 5, "خمس" to 5,
        "ستة" to 6, "ست" to 6, "سبعة" to 7, "سبع" to 7, "تمانية" to 8, "ثمانية" to 8,
        "تمن" to 8, "تسعة" to 9, "تسع" to 9, "عشرة" to 10, "عشر" to 10,
        "عشرين" to 20, "تلاتين" to 30, "ثلاثين" to 30, "اربعين" to 40, "أربعين" to 40,
        "خمسين" to 50, "ستين" to 60, "سبعين" to 70, "تمانين" to 80, "ثمانين" to 80,
        "تسعين" to 90, "ميت" to 100, "مية" to 100, "مائة" to 100,
        "ميتين" to 200, "تلتميت" to 300, "تلاتميت" to 300, "ربعميت" to 400,
        "خمسميت" to 500, "ستميت" to 600, "سبعميت" to 700, "تمنميت" to 800, "تسعميت" to 900
    )

    /** يحوّل جملة عربية إلى مبلغ بالوحدة الصغرى، أو null إن لم يجد مبلغاً */
    fun amount(text: String): Long? {
        val s = Money.toWesternDigits(text)
        // 1) أرقام ظاهرة + وحدة (ألف / ألاف)
        val mDigits = Regex("(\\d+(?:[.,٫]\\d+)?)\\s*(الف|ألف|الاف|آلاف|الف)?").find(s)
        // The first digit match wins and number words are then never tried; if Money.parse rejects
        // that match, the result is null.
        if (mDigits != null) {
            val base = Money.parse(mDigits.groupValues[1].replace(',', '.')) ?: return null
            // Example: "150 الف" gives the parsed 150 times 1000.
            val thousand = mDigits.groupValues[2].isNotEmpty()
            return if (thousand) base * 1000 else base
        }
        // 2) أرقام كلامية
        val words = norm(s).split(Regex("\\s+")).map { it.removePrefix("و") }
        var total = 0L; var cur = 0L; var found = false
        // Keys are normalized the same way as the words, so both spellings of a number hit the
        // same entry.
        val map = units.mapKeys { norm(it.key) }
        for (w in words) {
            // حرف جر ملتصق (ب/ل) يُحذف قبل البحث
            val v = map[w] ?: if (w.startsWith("ب") || w.startsWith("ل")) map[w.drop(1)] else null
            when {
                v != null -> { cur += v; found = true }
                // A bare "الف" counts as one thousand. For "خمس الاف", cur becomes 5, then total
                // becomes 5000, which gives 500000 minor units.
                w == "الف" || w == "الاف" -> { if (cur == 0L) cur = 1; total += cur * 1000; cur = 0; found = true }
                w == "نص" -> { /* نصف: يُتجاهل */ }
            }
        }
        // Without found, a sentence with no number word returns null instead of zero.
        if (!found) return null
        return (total + cur) * 100 // الوحدة الصغرى = 1/100
    }

    /** يحدد نية الجملة ويستخرج المبلغ والمحتوى */
    fun parse(text: String): Parsed {
        val n = norm(text)
        val amt = amount(text)
        fun has(vararg ks: String) = ks.any { n.contains(norm(it)) }
        // Balance and month queries match only when there is no amount. Income is tested before
        // expense, so a sentence with both kinds of keyword becomes INCOME.
        return when {
            has("رصيدي", "معايا كام", "كام فلوس", "اجمالي فلوسي") && amt == null ->
                Parsed(Kind.BALANCE, null, n)
            has("صرفت كام", "مصروفاتي", "صرفت ايه") && has("الشهر", "شهر") && amt == null ->
                Parsed(Kind.MONTH_SPEND, null, n)
            // دخل: قبضت/استلمت/اتحول لي/جالي/دخل/مرتب + مبلغ
            amt != null && has("قبضت", "استلمت", "اتحول لي", "جالي", "دخل", "مرتب", "قبض", "ايراد", "كسبت") ->
                Parsed(Kind.INCOME, amt, n)
            // مصروف: صرفت/دفعت/اشتريت/جبت/مصروف + مبلغ
            amt != null && has("صرفت", "دفعت", "اشتريت", "جبت", "مصروف", "دفع", "خدت", "اخدت", "حاسبت", "اتصرف") ->
                Parsed(Kind.EXPENSE, amt, n)
            else -> Parsed(Kind.UNKNOWN, amt, n)
        }
    }

    /** يطابق كلمة في الجملة باسم فئة موجودة (names = id to name) */
    fun matchCategory(text: String, names: List<Pair<Long, String>>): Long? {
        val n = norm(text)
        // Blank names are skipped because every text contains an empty string. Among matching
        // names the longest wins, and the first one wins on ties.
        return names.filter { norm(it.second).isNotBlank() && n.contains(norm(it.second)) }
            .maxByOrNull { it.second.length }?.first
    }
}
