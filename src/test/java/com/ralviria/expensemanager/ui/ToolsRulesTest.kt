/*
 * Checks the pure rules under the tools directly, without an app or screen: phone number clean-up,
 * equal splits, the daily check-in, bank statement parsing, receipt totals, voice sentences and
 * queries, price comparison and tax. Each test feeds edge inputs and compares the returned values.
 */
package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.logic.PeopleTools
import com.ralviria.expensemanager.logic.PeriodReports
import com.ralviria.expensemanager.logic.PriceAndImport
import com.ralviria.expensemanager.logic.Totals
import com.ralviria.expensemanager.logic.Ledger
import com.ralviria.expensemanager.logic.OcrParser
import com.ralviria.expensemanager.logic.VoiceParser
import com.ralviria.expensemanager.logic.VoiceParser.Kind
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules under the tools of issue 6, where their branches can break. */
class ToolsRulesTest {
    @Test fun whatsAppNumbersSplitsAndTheDailyCheckIn() {
        // A 00 prefix, Arabic-Indic digits and a local leading 0 all become the same digits with
        // the 20 country code; a number too short gives null.
        assertEquals("201012345678", PeopleTools.waNumber("00201012345678"))
        assertEquals("201012345678", PeopleTools.waNumber("٠١٠١٢٣٤٥٦٧٨"))
        assertEquals("201012345678", PeopleTools.waNumber("+20 101 234 5678"))
        assertNull(PeopleTools.waNumber("0101234"))
        // Two units among three people gives one each to the first two; zero people gives an empty
        // list.
        assertEquals(listOf(1L, 1L, 0L), PeopleTools.splitEqual(2, 3))
        assertEquals(emptyList<Long>(), PeopleTools.splitEqual(1_000, 0))
        val today = Ledger.dayStart(System.currentTimeMillis())
        // One hour after the last check-in is still the same day and is refused; a full day later
        // is allowed.
        assertFalse(PeopleTools.canCheckToday(today, today + 3_600_000))
        assertTrue(PeopleTools.canCheckToday(today, today + 86_400_000))
    }

    @Test fun statementColumnsDelimitersAndBadRows() {
        // Starts with a byte order mark, uses semicolons and splits debit from credit: debit
        // 150.00 becomes -15,000, credit 75.5 becomes 7,550, and the row with neither is skipped.
        val p = PriceAndImport.parseCsv("\uFEFFDate;Debit;Credit;Details\n2026-03-01;150.00;;Rent\n2026-03-02;;75.5;Refund\n2026-03-03;;;Nothing\n")
        assertEquals(listOf(-15_000L, 7_550L), p.rows.map { it.amountMinor })
        assertEquals(listOf("Rent", "Refund"), p.rows.map { it.desc }); assertEquals(1, p.skipped)
        // An amount in parentheses is negative, so (200) becomes -20,000.
        assertEquals(listOf(-20_000L), PriceAndImport.parseCsv("التاريخ,المبلغ\n01/03/2026,(200)\n").rows.map { it.amountMinor })
        assertTrue(PriceAndImport.parseCsv("البيان,المبلغ\nx,1\n").error!!.startsWith("مش لاقي عمود التاريخ"))
        assertEquals("الملف فاضي أو من غير عمليات", PriceAndImport.parseCsv("التاريخ,المبلغ\n").error)
        // "Debit Amount" and "Credit Amount" are the pair, not a single amount column.
        assertEquals(listOf(-15_000L, 7_550L), PriceAndImport.parseCsv("Date,Debit Amount,Credit Amount\n2026-03-01,150.00,\n2026-03-02,,75.5\n").rows.map { it.amountMinor })
        // A time of day is kept, so two like purchases on one day keep keys of their own.
        val timed = PriceAndImport.parseCsv("Date,Amount,Details\n2026-03-01 09:15:00,-50,Coffee\n2026-03-01 17:40:00,-50,Coffee\n").rows
        assertEquals(2, timed.map { PriceAndImport.importUuid(1, it) }.toSet().size)
    }

    @Test fun receiptTotalPrefersTheTotalLine() {
        // The total line wins over larger numbers elsewhere, and its space-grouped 1 234.50 reads
        // as 123,450.
        assertEquals(123_450L, OcrParser.bestAmount("Bread 2,000.00\nالإجمالي 1 234.50\nCash 5,000"))
        // Without a total line, 45.50 is chosen over 12.00.
        assertEquals(4_550L, OcrParser.bestAmount("Bread 12.00\nMilk 45.50"))
        assertNull(OcrParser.bestAmount("شكرا لزيارتكم"))
    }

    @Test fun voiceSentencesAndQueries() {
        assertEquals(VoiceParser.Parsed(Kind.INCOME, 500_000, "قبضت 5000 مرتب"), VoiceParser.parse("قبضت ٥٠٠٠ مرتب"))
        // The amount is written as words, not digits, and still gives 25,000.
        assertEquals(Kind.EXPENSE to 25_000L, VoiceParser.parse("دفعت ميتين وخمسين للسباك").let { it.kind to it.amountMinor })
        assertEquals(Kind.MONTH_SPEND, VoiceParser.parse("صرفت كام الشهر ده").kind)
        assertEquals(Kind.UNKNOWN, VoiceParser.parse("رصيدي ٥٠").kind)
        // The longer matching category name wins over the shorter one it contains.
        assertEquals(2L, VoiceParser.matchCategory("صرفت على الطعام والشراب", listOf(1L to "الطعام", 2L to "الطعام والشراب")))
        val names = listOf("الطعام والشراب", "الراتب")
        assertEquals(PeriodReports.VQuery(null, PeriodReports.Period.LAST_MONTH, true), PeriodReports.voiceQuery("دخل الشهر اللي فات", names))
        assertEquals(PeriodReports.Period.THIS_MONTH, PeriodReports.voiceQuery("مصاريف الطعام والشراب اللي فات", names).period)
        assertEquals(PeriodReports.Period.THIS_WEEK, PeriodReports.voiceQuery("صرفت ايه الاسبوع ده", names).period)
    }

    @Test fun priceAndTaxEdges() {
        // 1,000 for 2 units and 500 for 1 unit cost the same per unit; 1,800 for 2 units is
        // cheaper at 900 each, and a zero price gives null.
        assertEquals('=', PriceAndImport.comparePrice(1_000, 2.0, 500, 1.0)!!.cheaper)
        assertEquals('B', PriceAndImport.comparePrice(1_000, 1.0, 1_800, 2.0)!!.cheaper)
        assertNull(PriceAndImport.comparePrice(1_000, 1.0, 0, 1.0))
        assertEquals(0L, PeriodReports.taxEstimate(-50_000, 2_000))
        // 1.15 times 10 is 11.5, which gives 12.
        assertEquals(12L, Totals.itemTotal(1.15, 10))
    }
}
