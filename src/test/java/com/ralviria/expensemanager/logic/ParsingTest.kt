/*
 * Checks the pure parsers: Money's parsing of amounts into minor units, Intake's validation of
 * external records, and that Export's CSV and XLSX output reads back through PriceAndImport and
 * Xlsx.
 */
package com.ralviria.expensemanager.logic

import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParsingTest {
    @Test fun moneyParse() {
        assertEquals(150_050L, Money.parse("1,500.50"))
        // Arabic-Indic digits and the Arabic decimal separator are accepted: 45.5 gives 4,550.
        assertEquals(4_550L, Money.parse("٤٥٫٥"))
        assertEquals(123_000L, Money.parse("1230.000"))
        // 1.234 is refused, while 1230.000 above is read as 1,230.
        assertNull(Money.parse("1.234"))
        assertNull(Money.parse("abc"))
    }

    @Test fun intakeParse() {
        // The id is trimmed, the type is upper-cased, 12.50 becomes 1,250, and ts takes the value
        // of now, 1,000, when 0 is passed.
        val t = Intake.parse(" 7 ", "shop", "income", "12.50", "x", null, 0L, now = 1_000L)!!
        assertEquals(listOf("7", "INCOME", "1250", "1000"), listOf(t.externalId, t.type, "${t.amountMinor}", "${t.ts}"))
        assertNull(Intake.parse("7", "shop", "TRANSFER", "1", null, null, null))
        assertNull(Intake.parse("7", "shop", "EXPENSE", "0", null, null, null))
        assertNull(Intake.parse("", "shop", "EXPENSE", "1", null, null, null))
        assertNotNull(Intake.parse("7", "shop", "EXPENSE", "1", null, null, null))
    }

    @Test fun exportedCsvAndXlsxReadBack() {
        // The rows carry a comma, quotes, < and &, so escaping is exercised in both formats.
        val rows = listOf(listOf("التاريخ", "المبلغ", "البيان"), listOf("2026-12-01", "-45", "عيش, \"بلدي\""), listOf("2026-12-02", "100", "<راتب> & بونص"))
        val parsed = PriceAndImport.parseCsv(Export.csv(rows))
        assertEquals(listOf(-4_500L, 10_000L), parsed.rows.map { it.amountMinor })
        assertEquals("عيش, \"بلدي\"", parsed.rows[0].desc)
        val f = File(Files.createTempDirectory("x").toFile(), "a.xlsx")
        Export.xlsx(f, rows, listOf("الدخل" to "100"))
        assertEquals(rows, Xlsx.parse(f.readBytes()).rows)
    }
}
