package com.ralviria.expensemanager.ui

import com.ralviria.expensemanager.logic.Batch3
import com.ralviria.expensemanager.logic.Batch4
import com.ralviria.expensemanager.logic.Batch5
import com.ralviria.expensemanager.logic.Batch6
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
        assertEquals("201012345678", Batch3.waNumber("00201012345678"))
        assertEquals("201012345678", Batch3.waNumber("٠١٠١٢٣٤٥٦٧٨"))
        assertEquals("201012345678", Batch3.waNumber("+20 101 234 5678"))
        assertNull(Batch3.waNumber("0101234"))
        assertEquals(listOf(1L, 1L, 0L), Batch3.splitEqual(2, 3))
        assertEquals(emptyList<Long>(), Batch3.splitEqual(1_000, 0))
        val today = Ledger.dayStart(System.currentTimeMillis())
        assertFalse(Batch3.canCheckToday(today, today + 3_600_000))
        assertTrue(Batch3.canCheckToday(today, today + 86_400_000))
    }

    @Test fun statementColumnsDelimitersAndBadRows() {
        val p = Batch5.parseCsv("\uFEFFDate;Debit;Credit;Details\n2026-03-01;150.00;;Rent\n2026-03-02;;75.5;Refund\n2026-03-03;;;Nothing\n")
        assertEquals(listOf(-15_000L, 7_550L), p.rows.map { it.amountMinor })
        assertEquals(listOf("Rent", "Refund"), p.rows.map { it.desc }); assertEquals(1, p.skipped)
        assertEquals(listOf(-20_000L), Batch5.parseCsv("التاريخ,المبلغ\n01/03/2026,(200)\n").rows.map { it.amountMinor })
        assertTrue(Batch5.parseCsv("البيان,المبلغ\nx,1\n").error!!.startsWith("مش لاقي عمود التاريخ"))
        assertEquals("الملف فاضي أو من غير عمليات", Batch5.parseCsv("التاريخ,المبلغ\n").error)
        // "Debit Amount" and "Credit Amount" are the pair, not a single amount column.
        assertEquals(listOf(-15_000L, 7_550L), Batch5.parseCsv("Date,Debit Amount,Credit Amount\n2026-03-01,150.00,\n2026-03-02,,75.5\n").rows.map { it.amountMinor })
        // A time of day is kept, so two like purchases on one day keep keys of their own.
        val timed = Batch5.parseCsv("Date,Amount,Details\n2026-03-01 09:15:00,-50,Coffee\n2026-03-01 17:40:00,-50,Coffee\n").rows
        assertEquals(2, timed.map { Batch5.importUuid(1, it) }.toSet().size)
    }

    @Test fun receiptTotalPrefersTheTotalLine() {
        assertEquals(123_450L, OcrParser.bestAmount("Bread 2,000.00\nالإجمالي 1 234.50\nCash 5,000"))
        assertEquals(4_550L, OcrParser.bestAmount("Bread 12.00\nMilk 45.50"))
        assertNull(OcrParser.bestAmount("شكرا لزيارتكم"))
    }

    @Test fun voiceSentencesAndQueries() {
        assertEquals(VoiceParser.Parsed(Kind.INCOME, 500_000, "قبضت 5000 مرتب"), VoiceParser.parse("قبضت ٥٠٠٠ مرتب"))
        assertEquals(Kind.EXPENSE to 25_000L, VoiceParser.parse("دفعت ميتين وخمسين للسباك").let { it.kind to it.amountMinor })
        assertEquals(Kind.MONTH_SPEND, VoiceParser.parse("صرفت كام الشهر ده").kind)
        assertEquals(Kind.UNKNOWN, VoiceParser.parse("رصيدي ٥٠").kind)
        assertEquals(2L, VoiceParser.matchCategory("صرفت على الطعام والشراب", listOf(1L to "الطعام", 2L to "الطعام والشراب")))
        val names = listOf("الطعام والشراب", "الراتب")
        assertEquals(Batch4.VQuery(null, Batch4.Period.LAST_MONTH, true), Batch4.voiceQuery("دخل الشهر اللي فات", names))
        assertEquals(Batch4.Period.THIS_MONTH, Batch4.voiceQuery("مصاريف الطعام والشراب اللي فات", names).period)
        assertEquals(Batch4.Period.THIS_WEEK, Batch4.voiceQuery("صرفت ايه الاسبوع ده", names).period)
    }

    @Test fun priceAndTaxEdges() {
        assertEquals('=', Batch5.comparePrice(1_000, 2.0, 500, 1.0)!!.cheaper)
        assertEquals('B', Batch5.comparePrice(1_000, 1.0, 1_800, 2.0)!!.cheaper)
        assertNull(Batch5.comparePrice(1_000, 1.0, 0, 1.0))
        assertEquals(0L, Batch4.taxEstimate(-50_000, 2_000))
        assertEquals(12L, Batch6.itemTotal(1.15, 10))
    }
}
