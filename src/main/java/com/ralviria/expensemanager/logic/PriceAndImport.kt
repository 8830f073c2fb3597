package com.ralviria.expensemanager.logic

import java.text.SimpleDateFormat
import java.util.Locale

object PriceAndImport {

    // ---------- مقارنة سعر الوحدة ----------

    // سعر الوحدة = السعر الإجمالي ÷ الكمية.
    // لو السعر أو الكمية مش أكبر من صفر مفيش مقارنة. نسبة الوفر صفر لو سعر الوحدة واحد في الاتنين.
    data class Compare(
        val unitA: Double,         // سعر الوحدة في A (السعر ÷ الكمية).
        val unitB: Double,
        val cheaper: Char,         // 'A' | 'B' | '='.
        val savingPercent: Double, // نسبة الوفر من سعر الوحدة الأغلى.
    )

    // يحسب سعر الوحدة لكلا السعرين ويُقرّر الأرخص + نسبة الوفر. يرجع null لو السعر أو الكمية مش موجبة.
    fun comparePrice(priceA: Long, qtyA: Double, priceB: Long, qtyB: Double): Compare? {
        if (priceA <= 0 || priceB <= 0 || qtyA <= 0.0 || qtyB <= 0.0) return null
        val unitA = priceA / qtyA
        val unitB = priceB / qtyB
        if (unitA == unitB) return Compare(unitA, unitB, '=', 0.0)
        return if (unitA < unitB) {
            // Example: A is 1000/2 = 500 and B is 1200/2 = 600, so the saving is (600-500)/600 ≈
            // 16.67%.
            Compare(unitA, unitB, 'A', ((unitB - unitA) / unitB) * 100.0)
        } else {
            Compare(unitA, unitB, 'B', ((unitA - unitB) / unitA) * 100.0)
        }
    }

    // ---------- استيراد CSV كشف بنكي ----------

    // صف مستورد: تاريخ + مبلغ (موحّد مدين/دائن) + وصف.
    data class Row(val ts: Long, val amountMinor: Long, val desc: String)

    data class Parsed(val rows: List<Row>, val skipped: Int, val error: String?)

    // صيغ التاريخ اللي بنجربها بالترتيب. الأرقام العربية بتتحول للإنجليزية قبل الـparse.
    // The formats with a time come first, since a date-only format also matches their date part.
    private val dateFmts = listOf(
        "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm", "yyyy-MM-dd", "dd/MM/yyyy", "dd-MM-yyyy",
        "d/M/yyyy", "yyyy/MM/dd", "dd.MM.yyyy",
    )

    // يفصل سطر CSV واحد مع دعم الاقتباسات ("" جوه الاقتباس تعني ").
    fun splitLine(line: String, d: Char): List<String> {
        val fields = ArrayList<String>()
        val cur = StringBuilder()
        var q = false
        var i = 0
        while (i < line.length) {
            val c = line[i]
            when {
                q -> when {
                    // A quote outside quotes starts quoted mode even in the middle of a field.
                    c == '"' && i + 1 < line.length && line[i + 1] == '"' -> { cur.append('"'); i++ }
                    c == '"' -> q = false
                    else -> cur.append(c)
                }
                c == '"' -> q = true
                c == d -> { fields.add(cur.toString().trim()); cur.clear() }
                else -> cur.append(c)
            }
            i++
        }
        fields.add(cur.toString().trim())
        return fields
    }

    fun parseDate(s: String): Long? {
        val n = Money.toWesternDigits(s).trim()
        for (f in dateFmts) {
            try {
                val sdf = SimpleDateFormat(f, Locale.US).apply { isLenient = false }
                return sdf.parse(n)!!.time
            } catch (e: Exception) { /* جرّب التالي */ }
        }
        return null
    }

    // مبلغ كنص. إشارة سالبة قبله أو بعده، أو أقواس حواليه، تعني سالب.
    // نُبقي الأرقام والفاصلة والنقطة والفاصلة العشرية (٫) بس ونسلّمها لـMoney.parse.
    fun parseAmount(s: String): Long? {
        val n = Money.toWesternDigits(s).trim()
        if (n.isEmpty()) return null
        val neg = n.startsWith("-") || (n.startsWith("(") && n.endsWith(")")) || n.endsWith("-")
        val clean = buildString { for (c in n) if (c.isDigit() || c == '.' || c == ',' || c == '٫') append(c) }
        if (clean.isEmpty()) return null
        val v = Money.parse(clean) ?: return null
        return if (neg) -v else v
    }

    // يرجع رقم أول عمود في الترويسة اسمه (بعد التطبيع) يحتوي أحد الأسماء، أو -1.
    private fun idx(h: List<String>, names: List<String>) = h.indexOfFirst { c ->
        names.any { Search.norm(c).contains(Search.norm(it)) }
    }

    fun parseCsv(text: String): Parsed {
        // The BOM is removed so that the first header name can still match.
        val lines = text.removePrefix("\uFEFF").lines().filter { it.isNotBlank() }
        if (lines.size < 2) return Parsed(emptyList(), 0, "الملف فاضي أو من غير عمليات")
        // فاصل محتمل: فاصلة/semicolon/tab — نختار الأكثر وروداً في الترويسة.
        val delimCandidates = listOf(',', ';', '\t')
        // Ties go to the earlier candidate, so a header with none of these characters is split on
        // commas.
        val d = delimCandidates.maxBy { c -> lines[0].count { it == c } }
        val header = splitLine(lines[0], d)
        // Matching is by substring, so the first header that contains a name wins; the debit and
        // credit columns ("Debit Amount") are not taken as the single amount column.
        val ci = idx(header, listOf("date", "التاريخ", "تاريخ"))
        val di = idx(header, listOf("debit", "مدين", "سحب", "withdrawal"))
        val cr = idx(header, listOf("credit", "دائن", "ايداع", "deposit"))
        val ai = idx(header.mapIndexed { i, c -> if (i == di || i == cr) "" else c }, listOf("amount", "المبلغ", "القيمة"))
        val bi = idx(header, listOf("description","details","البيان","الوصف","التفاصيل","desc","note","ملاحظ"))
        if (ci < 0 || (ai < 0 && di < 0 && cr < 0)) {
            return Parsed(emptyList(), 0, "مش لاقي عمود التاريخ والمبلغ. لازم العناوين تبقى زي: التاريخ، المبلغ، البيان (أو date, amount, description).")
        }
        val rows = ArrayList<Row>(); var skipped = 0
        for (line in lines.drop(1)) {
            val f = splitLine(line, d)
            // SimpleDateFormat.parse accepts a leading match and ignores the rest, so a time that
            // none of the time formats reads is dropped and the date alone is kept.
            val ts = parseDate(f.getOrNull(ci) ?: "")
            // A single amount column takes precedence over the debit/credit pair.
            val amt = if (ai >= 0) {
                parseAmount(f.getOrNull(ai) ?: "")
            } else {
                val deb = parseAmount(f.getOrNull(di) ?: "") ?: 0L
                val cre = parseAmount(f.getOrNull(cr) ?: "") ?: 0L
                if (deb == 0L && cre == 0L) null
                else (kotlin.math.abs(cre) - kotlin.math.abs(deb)) // موجب=إيداع، سالب=سحب
            }
            // Rows with an amount of zero are counted as skipped, just like unreadable rows.
            if (ts == null || amt == null || amt == 0L) { skipped++; continue }
            // A missing description column gives an index of -1, so getOrNull returns null and the
            // description is empty.
            rows += Row(ts, amt, (f.getOrNull(bi) ?: "").take(80))
        }
        return Parsed(rows, skipped, null)
    }

    // ---------- مفتاح Dedup ثابت ----------

    // مفتاح مستقر: حساب + تاريخ + مبلغ + هاش الوصف. ثابت على إعادة الاستيراد.
    fun importUuid(accountId: Long, r: Row): String =
        "imp:${accountId}:${r.ts}:${r.amountMinor}:${r.desc.hashCode()}"
}
