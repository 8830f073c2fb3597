/*
 * Drives each tool screen end to end under Robolectric: AppTest's start opens MainActivity after
 * the lambda seeds data through Repo, then the test taps and types in the Compose tree and checks
 * both the text shown and what Repo stores. Amounts are given in minor units, so 5_000 is shown as
 * 50 ج.م. The helpers find text fields by label, open a tool from the More list, catch the intents
 * a screen sends out and answer file pickers with local files. PDF export is drawn through
 * ShadowPdfDocument, and the receipt test reads text drawn on a real bitmap.
 */
package com.ralviria.expensemanager.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import com.ralviria.expensemanager.AppTest
import com.ralviria.expensemanager.MainActivity
import com.ralviria.expensemanager.data.Account
import com.ralviria.expensemanager.data.Debt
import com.ralviria.expensemanager.data.ReceiptItem
import com.ralviria.expensemanager.data.Txn
import com.ralviria.expensemanager.logic.PriceAndImport
import com.ralviria.expensemanager.logic.Export
import com.ralviria.expensemanager.logic.Ledger
import com.ralviria.expensemanager.logic.Repo
import com.ralviria.expensemanager.logic.Xlsx
import android.graphics.pdf.PdfDocument
import java.io.File
import java.io.OutputStream
import java.util.Calendar
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.shadows.ShadowTextToSpeech

/** Issue 6: the tools, each tried as a new user would from MainActivity ("المزيد" and its list). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ToolsScreensTest : AppTest() {
    /**
     * Matches the nodes that both carry label as text and accept text input, which are the fields
     * labelled with it; several screens repeat a label, so callers choose one by index.
     */
    private fun fields(label: String) = rule.onAllNodes(hasText(label) and hasSetTextAction())
    /**
     * Replaces the whole content of the i-th such field, then waits for recomposition so the next
     * check sees the result.
     */
    private fun type(label: String, s: String, i: Int = 0) { waitFor(label); fields(label)[i].performTextReplacement(s); rule.waitForIdle() }
    /**
     * Two or more nodes showing More are taken to mean the tools list is already open, so More is
     * not tapped again; the tool is scrolled to first since it may lie below the visible part of
     * the list.
     */
    private fun open(tool: String) { if (rule.onAllNodesWithText("المزيد").fetchSemanticsNodes().size < 2) click("المزيد"); waitFor(tool); rule.onNodeWithText(tool).performScrollTo().performClick(); rule.waitForIdle() }
    /**
     * For a text shown more than once, such as one button per debt or per shortcut; i counts in
     * the tree's order.
     */
    private fun clickAt(text: String, i: Int) { waitFor(text); rule.onAllNodesWithText(text)[i].performScrollTo().performClick(); rule.waitForIdle() }
    /**
     * Reads the stored transactions as they are now, blocking the test thread.
     */
    private fun txns() = runBlocking { repo.db.txns().live() }
    /**
     * The same moment a number of calendar months earlier.
     */
    private fun ago(months: Int) = Calendar.getInstance().apply { add(Calendar.MONTH, -months) }.timeInMillis
    /**
     * Adds a transaction with a fresh random uuid, on the cash account by default; cat is a
     * category name turned into its id, and first throws if no category has it, so a misspelt name
     * fails the test.
     */
    private suspend fun Repo.tx(type: String, minor: Long, title: String = "", cat: String? = null, ts: Long = System.currentTimeMillis(), who: String = "", acc: Long = cash,
                                note: String = "", items: List<ReceiptItem> = emptyList()) =
        addTxn(Txn(uuid = UUID.randomUUID().toString(), type = type, amountMinor = minor, title = title, ts = ts, counterparty = who, accountId = acc,
            categoryId = cat?.let { n -> db.categories().all().first { it.name == n }.id }, note = note), items = items)

    /** FileProvider keeps each authority's roots in a static cache, while every test has its own cache folder. */
    @Before fun clearFileProviderCache() = ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()

    /** The next activity started with [action], passing over others (the notification permission's). */
    private fun started(action: String): Intent? =
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == action }

    /** The share sheet last opened: a chooser around ACTION_SEND with the file's content URI. */
    private fun shared(): Pair<String?, Uri> {
        // started drains the queue up to the chooser, so each share can be read once; a second
        // call without a new share fails on !!.
        val chooser = started(Intent.ACTION_CHOOSER)!!
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION") val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file must come as a content URI under the app's FileProvider authority, the package
        // name plus .files.
        assertEquals("content", uri.scheme); assertEquals(app.packageName + ".files", uri.authority)
        // Gives the inner send intent's MIME type and the URI; callers then read the file itself
        // from Export.exportDir.
        return send.type to uri
    }

    /** Answers the file picker the screen opened with [f]. */
    private fun pick(sc: ActivityScenario<MainActivity>, f: File) {
        sc.onActivity { a ->
            val s = shadowOf(a); val req = s.nextStartedActivityForResult
            // Fails if the button opened anything but a GET_CONTENT picker.
            assertEquals(Intent.ACTION_GET_CONTENT, req.intent.action)
            s.receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
        }
        // Lets the screen read the file and recompose before the caller checks the preview.
        rule.waitForIdle()
    }

    /**
     * Only this test needs PdfDocument to draw and write, which the shadow provides without native
     * code.
     */
    @Config(shadows = [ShadowPdfDocument::class])
    @Test fun reportsTotalThePeriodAndExportCsvExcelPdf() {
        // Longer than one line of the PDF page, so the export has to wrap it.
        val note = "غدا مع الفريق بعد الاجتماع الأسبوعي في المكتب الجديد اللي في وسط البلد وبعدين قهوة وحلويات للكل بمناسبة عيد ميلاد أحمد"
        start {
            // This month: expenses 50 and 150 and income 2,000; the 70 expense is dated a month
            // back.
            tx("EXPENSE", 5_000, "غدا", "الطعام والشراب", note = note, items = listOf(ReceiptItem(name = "عيش", qty = 2.0), ReceiptItem(name = "فول"))); tx("EXPENSE", 15_000, "أتوبيس", "المواصلات")
            tx("INCOME", 200_000, "مرتب", "الراتب"); tx("EXPENSE", 7_000, "قديم", ts = ago(1))
        }
        open("📈 التقارير والتصدير")
        // Expenses 50 + 150 = 200, income 2,000, left 1,800; transport is 150 / 200 = 75% of
        // spending and food 50 / 200 = 25%.
        waitFor("عدد العمليات: 3"); assertTrue(has("2,000 ج.م")); assertTrue(has("200 ج.م")); assertTrue(has("1,800 ج.م"))
        assertTrue(has("المواصلات")); assertTrue(has("75%")); assertTrue(has("25%")); assertTrue(has("الراتب"))
        // Last month holds only the 70 expense, so the income part shows its empty message.
        click("الشهر اللي فات"); waitFor("عدد العمليات: 1"); assertTrue(has("70 ج.م")); assertTrue(has("مفيش دخل في الفترة دي."))
        // Back to this month, so the exports below hold the three current rows.
        click("الشهر"); waitFor("عدد العمليات: 3")
        val dir = Export.exportDir(app)
        click("CSV")
        assertEquals("text/csv", shared().first)
        // A leading byte order mark is dropped so the first header cell compares equal.
        val csv = File(dir, "expenses.csv").readText().removePrefix("\uFEFF").lines().map { PriceAndImport.splitLine(it, ',') }
        // A header plus three rows; lines() would add an empty last entry after a trailing
        // newline, so the count also shows the file has none.
        assertEquals(4, csv.size); assertEquals("التاريخ", csv[0][0])
        // Column 2 holds the amount in major units: 5_000 minor is written 50.
        assertEquals(setOf("50", "150", "2000"), csv.drop(1).map { it[2] }.toSet())
        click("Excel"); shared()
        // The Excel file must hold the same cells, row for row, as the CSV.
        assertEquals(csv, Xlsx.parse(File(dir, "expenses.xlsx").readBytes()).rows)
        // lines outlives each test, so it is emptied before the export that is checked.
        ShadowPdfDocument.lines.clear(); click("PDF"); assertEquals("application/pdf", shared().first)
        // The shadow writes one page per finished page, so this counts the pages the export used.
        Loader.loadPDF(File(dir, "expenses.pdf")).use { assertEquals(1, it.numberOfPages) }
        // The long row goes on to a next line instead of past the page's left edge, and its items stand on a line of their own.
        val drawn = ShadowPdfDocument.lines
        // A second value below zero would be a line starting left of the page; joining the lines
        // with spaces must give back the whole note, so wrapping drops no words.
        assertTrue(drawn.all { it.second >= 0f }); assertTrue(drawn.joinToString(" ") { it.first }.contains(note))
        // Item lines read name × qty, with the qty 2.0 printed as 2.
        assertTrue(drawn.any { it.first.startsWith("عيش × 2") })
        // The year begins at its first millisecond, so a transaction stamped then is counted.
        val jan1 = Calendar.getInstance().apply { set(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
        // Added after the month checks so they are not affected.
        runBlocking { repo.tx("EXPENSE", 1_000, "أول السنة", ts = jan1) }
        // The expected count comes from the stored rows: the 70 expense from a month back is in
        // this year unless the test runs in January.
        click("السنة"); waitFor("عدد العمليات: ${txns().count { it.ts >= jan1 }}")
    }

    @Test fun pictureReportIsWrittenAndShared() {
        start { tx("EXPENSE", 5_000, "غدا", "الطعام والشراب") }
        open("🖼️ تقرير مصوّر"); click("اعمل وشارك التقرير")
        // The report is made asynchronously, so the test waits up to 10 s; peek leaves the chooser
        // queued for shared to take.
        rule.waitUntil(10_000) { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        val (mime, uri) = shared()
        assertEquals("image/png", mime); assertTrue(uri.path!!.startsWith("/exports/report-"))
        val png = Export.exportDir(app).listFiles()!!.single { it.name.startsWith("report-") }
        // Bytes 1 to 3 of any PNG file spell PNG, so this checks the written format, not just the
        // name.
        assertEquals("PNG", String(png.readBytes().copyOfRange(1, 4)))
    }

    @Test fun importPreviewsAStatementAndAddsItOnce() {
        val f = File(app.cacheDir, "bank.csv").apply {
            // A header, a spend of 150.50 given as negative, an income of 2,000 and a row with
            // month 13 and day 45 that cannot be parsed.
            writeText("التاريخ,المبلغ,البيان\n2026-03-01,-150.50,سوبر ماركت\n2026-03-02,2000,مرتب\n2026-13-45,10,غلط\n")
        }
        val sc = start()
        open("📥 استيراد كشف حساب")
        click("اختر ملف"); pick(sc, f)
        // The bad row is skipped and reported; the preview sums income 2,000 and expense 150.5.
        waitFor("لقيت 2 عملية (اتخطيت 1 سطر مش مفهوم)"); assertTrue(has("دخل 2,000 ج.م • مصروف 150.5 ج.م"))
        click("استيراد"); waitFor("اتضاف 2 عملية")
        // -150.50 becomes an expense of 15_050 minor units and 2000 an income of 200_000; sorting
        // by ts puts the earlier day first.
        assertEquals(listOf("EXPENSE" to 15_050L, "INCOME" to 200_000L), txns().sortedBy { it.ts }.map { it.type to it.amountMinor })
        // Importing the same file again adds nothing, as both rows match stored ones.
        click("اختر ملف"); pick(sc, f); waitFor("لقيت 2 عملية"); click("استيراد"); waitFor("اتضاف 0 عملية وتخطيت 2 مكررة")
        val x = File(app.cacheDir, "bank.xlsx")
        // The same rows, header included, as an Excel file; the filter drops the empty string
        // after the final newline.
        Export.xlsx(x, f.readText().lines().filter { it.isNotBlank() }.map { it.split(",") }, emptyList())
        // Duplicates are found across formats, so two rows remain.
        click("اختر ملف"); pick(sc, x); waitFor("لقيت 2 عملية"); click("استيراد"); waitFor("اتضاف 0 عملية وتخطيت 2 مكررة")
        assertEquals(2, txns().size)
    }

    @Test fun priceComparisonFindsTheCheaperAndRecordsTheSaving() {
        start(); open("🏷️ مقارنة سعر")
        // Option A is 10 for 2, 5 a unit; option B is 12 for 2, 6 a unit.
        type("السعر", "10", 0); type("الكمية", "2", 0); type("السعر", "12", 1); type("الكمية", "2", 1)
        // A is cheaper by (6 − 5) / 6 = 16.7%, saving about 12 − 10 = 2.
        waitFor("الخيار أ أرخص بنسبة 16.7٪"); assertTrue(has("بتوفّر حوالي 2 ج.م"))
        // savedTotal is in minor units: 2 is stored as 200.
        click("تسجيل التوفير"); waitFor("إجمالي اللي وفّرته بالمقارنة: 2 ج.م"); assertEquals(200L, repo.savedTotal)
        // A quantity of 0 gives no unit price, so no option is called cheaper.
        type("الكمية", "0", 0); gone("أرخص")
    }

    @Test fun splitBillSharesTheRemainderAndRecordsMyShare() {
        start(); open("➗ تقسيم فاتورة")
        // 10 is 1,000 minor units, and 1,000 / 3 is 333 with 1 left over.
        type("إجمالي الفاتورة", "10"); type("عدد الأشخاص (بيك)", "3")
        // The leftover unit goes to me, so 334 + 333 + 333 adds back to 1,000.
        waitFor("أنا: 3.34 ج.م"); assertTrue(has("شخص 2: 3.33 ج.م")); assertTrue(has("شخص 3: 3.33 ج.م"))
        click("سجّل نصيبي بس كمصروف"); waitFor("اتسجّل نصيبك 3.34 ج.م")
        // Only my 334 share is saved, as one expense.
        assertEquals(listOf("EXPENSE" to 334L), txns().map { it.type to it.amountMinor })
    }

    @Test fun collectOpensWhatsAppWithTheReminderOrSaysThePhoneIsBad() {
        start {
            addDebt(Debt(person = "أحمد", phone = "01012345678", lent = true, principalMinor = 50_000, accountId = cash))
            // A number too short for WhatsApp, dated a month back.
            addDebt(Debt(person = "منى", phone = "123", lent = true, principalMinor = 1_000, accountId = cash, date = ago(1)))
        }
        // Button 0 belongs to the 500 debt, as the number in the link shows.
        open("📲 تحصيل الديون"); waitFor("المتبقي 500 ج.م"); clickAt("افتح رسالة واتساب", 0)
        val i = started(Intent.ACTION_VIEW)!!
        // The leading 0 of 01012345678 gives way to 20, making 201012345678 the path.
        assertEquals(Intent.ACTION_VIEW, i.action); assertEquals("wa.me", i.data!!.host); assertEquals("/201012345678", i.data!!.path)
        // The reminder, passed as the text parameter, names the debtor and the remaining 500.
        assertTrue(i.data!!.getQueryParameter("text")!!.startsWith("أهلًا أحمد، بفكّرك بالمبلغ المتبقي عليك 500 ج.م"))
        clickAt("افتح رسالة واتساب", 1); waitFor("رقم منى مش صالح لواتساب")
        // No VIEW intent was started for the bad number; started gives null once the queue runs
        // dry.
        assertEquals(null, started(Intent.ACTION_VIEW))
    }

    @Test fun savingsChallengeStartsChecksInOnceADayAndEnds() {
        start(); open("🏆 تحدي التوفير")
        // Starting with empty fields asks for the name and amount instead.
        click("ابدأ التحدي"); waitFor("ادخل اسم التحدي والمبلغ")
        type("اسم التحدي (مثلًا: ٢٠ جنيه كل يوم)", "قهوة أقل"); type("المبلغ اللي هتوفره كل يوم", "10"); click("ابدأ التحدي")
        waitFor("وفّرت 0 ج.م في 0 يوم"); click("وفّرت النهارده")
        // One check-in adds the daily 10 and one day, then the button stays off for the day.
        waitFor("وفّرت 10 ج.م في 1 يوم"); waitFor("سجّلت النهارده خلاص")
        rule.onNodeWithText("وفّرت النهارده").assertIsNotEnabled()
        // chLastDay holds the start of today, which limits check-ins to one a day.
        assertEquals(1, repo.chCount); assertEquals(Ledger.dayStart(System.currentTimeMillis()), repo.chLastDay)
        // Ending clears the stored name and the start form comes back.
        click("إنهاء التحدي"); waitFor("اسم التحدي"); assertEquals("", repo.chName)
    }

    @Test fun clientsTotalPerCounterpartyThisMonthAndAllTime() {
        start {
            tx("INCOME", 100_000, who = "شركة النور"); tx("EXPENSE", 20_000, who = "شركة النور")
            // An income of 500 two months back, and an expense with no counterparty, which no
            // client total takes in.
            tx("INCOME", 50_000, who = "شركة النور", ts = ago(2)); tx("EXPENSE", 1_000)
        }
        // This month: expense 200, income 1,000, two rows; the older 500 is left out.
        open("🏢 حسب العميل"); waitFor("مصروف 200 ج.م • دخل 1,000 ج.م • 2 عملية")
        // All time adds the 500: income 1,500 over three rows.
        click("من البداية"); waitFor("مصروف 200 ج.م • دخل 1,500 ج.م • 3 عملية")
    }

    @Test fun taxSumsTheYearByQuarterAndEstimatesOnlyForAValidRate() {
        val y = Calendar.getInstance().get(Calendar.YEAR)
        // Day 10 of a month of this year, so both rows fall in this year whatever today is.
        fun at(month: Int) = Calendar.getInstance().apply { set(y, month, 10) }.timeInMillis
        start { tx("INCOME", 1_000_000, ts = at(Calendar.FEBRUARY)); tx("EXPENSE", 200_000, ts = at(Calendar.MAY)) }
        // Income 10,000 and profit 10,000 − 2,000 = 8,000 are shown with the quarters listed
        // through the fourth.
        open("🧾 تقرير الفريلانس"); waitFor("الربع 4"); assertTrue(has("10,000 ج.م")); assertTrue(has("8,000 ج.م"))
        // 20% of the 8,000 profit is 1,600.
        type("نسبة الضريبة اللي تحسبها (٪)", "20"); waitFor("تقدير: 1,600 ج.م")
        type("نسبة الضريبة اللي تحسبها (٪)", "0"); gone("تقدير:")
        // The estimate is already gone after 0, so the test only waits for idle and checks that a
        // rate over 100 does not bring it back.
        type("نسبة الضريبة اللي تحسبها (٪)", "101"); rule.waitForIdle(); assertFalse(has("تقدير:"))
    }

    @Test fun weeklyReviewSpeaksTheWeekAndKeepsTheAnswers() {
        start { tx("EXPENSE", 5_000, "غدا", "الطعام والشراب") }
        open("📅 المراجعة الأسبوعية")
        // The summary of one food expense of 50, and also the text that must be spoken.
        val text = "صرفت الأسبوع ده 50 ج.م في 1 عملية. أكبر بند الطعام والشراب بمبلغ 50 ج.م."
        // The engine has not reported ready, so the first tap only shows a not-ready message.
        waitFor(text); click("اسمع الملخص  🔊"); waitFor("القراءة الصوتية مش جاهزة")
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Reports a successful init through the shadow, as the engine would, so the next tap
        // speaks.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        click("اسمع الملخص  🔊"); assertEquals(text, tts.lastSpokenText)
        type("إيه اللي ممكن توفره الأسبوع الجاي؟", "القهوة برا")
        // The answer is saved as typed, keyed by the start of this week and index 1.
        assertEquals("القهوة برا", repo.reviewGet(Ledger.weekStart(System.currentTimeMillis()), 1))
        // Leaving and reopening shows the saved answer again.
        click("→ رجوع"); open("📅 المراجعة الأسبوعية"); waitFor("القهوة برا")
    }

    @Test fun voiceSearchTotalsACategoryThisMonth() {
        start {
            tx("EXPENSE", 7_500, "عشا", "الطعام والشراب"); tx("EXPENSE", 2_500, "فطار", "الطعام والشراب")
            tx("EXPENSE", 2_000, "تاكسي", "المواصلات"); tx("EXPENSE", 9_900, "قديم", "الطعام والشراب", ts = ago(1))
        }
        open("🎙️ بحث بالصوت"); type("أو اكتب", "مصاريف الطعام والشراب الشهر ده")
        // Food this month: 75 + 25 = 100 from two rows.
        waitFor("المصروف — الطعام والشراب"); waitFor("الإجمالي: 100 ج.م — عدد: 2")
        // Other categories and older months are left out.
        assertTrue(has("عشا")); assertTrue(has("فطار")); assertFalse(has("تاكسي")); assertFalse(has("قديم"))
    }

    @Test fun currencyRateConvertsAndCountsInTheAccountsTotal() {
        // Opening balance 1,000 minor units, that is 10 USD.
        start { db.accounts().insert(Account(name = "دولارات", type = "CASH", openingMinor = 1_000, currency = "USD")) }
        // The field labelled USD sets the rate: 1 USD = 50.
        open("💱 العملات"); type("USD", "50")
        // 10 × 50 = 500.
        type("المبلغ بـ USD", "10"); waitFor("= 500 ج.م")
        // The base total is the default accounts' 1,000 (the voice test's 950 after a 50 expense
        // shows it) plus 10 USD × 50 = 500.
        click("→ رجوع"); click("الحسابات"); waitFor("الإجمالي بعملتك الأساسية (EGP)"); waitFor("1,500 ج.م")
    }

    @Test fun shortcutsRecordOnTheFirstAccountAndAddDeleteWithoutDuplicates() {
        start(); open("⚡ اختصارات سريعة")
        // The third shortcut row, coffee by the message, records 30.
        type("المبلغ", "30", 2); clickAt("سجّل", 2); waitFor("✔ تم تسجيل قهوة 30 ج.م")
        assertEquals(listOf(Triple("EXPENSE", 3_000L, cash)), txns().map { Triple(it.type, it.amountMinor, it.accountId) })
        type("اختصار جديد", "عصير"); click("إضافة"); waitFor("عصير")
        // A name already listed is not added again.
        type("اختصار جديد", "قهوة"); click("إضافة")
        // shortcuts keeps one name| line each, defaults first and new names appended; the second
        // coffee added no line.
        assertEquals(listOf("مشاوير|", "سوبر ماركت|", "قهوة|", "عصير|"), repo.shortcuts.lines())
        // Delete button 3 is the fourth shortcut, the one just added.
        rule.onAllNodesWithContentDescription("حذف")[3].performClick(); gone("عصير")
        assertEquals(3, repo.shortcuts.lines().size)
    }

    @Test fun voiceEntryRecordsAfterConfirmAnswersTheBalanceAndSaysWhenItDidNotUnderstand() {
        start(); open("🎤 المساعد الصوتي")
        // ٥٠ in Arabic-Indic digits is read as 50 and shown for confirmation before anything is
        // saved.
        type("أو اكتب الجملة", "صرفت ٥٠ على بنزين"); click("تحليل"); waitFor("هسجّل مصروف 50 ج.م")
        click("المواصلات"); click("تأكيد وحفظ"); waitFor("اتسجّلت ✅")
        val t = txns().single()
        // An expense of 5,000 minor units, source voice, on the cash account.
        assertEquals(listOf("EXPENSE", 5_000L, "voice", cash), listOf(t.type, t.amountMinor, t.source, t.accountId))
        assertEquals("المواصلات", runBlocking { repo.db.categories().all() }.first { it.id == t.categoryId }.name)
        // The balance answer already counts the new expense: 1,000 − 50 = 950.
        type("أو اكتب الجملة", "رصيدي كام"); click("تحليل"); waitFor("إجمالي رصيدك 950 ج.م")
        // A sentence with no amount or known question gets the not-understood reply.
        type("أو اكتب الجملة", "ازيك عامل ايه"); click("تحليل"); waitFor("مفهمتش")
    }

    @Test fun receiptOcrReadsTheTotalAndRecordsIt() {
        val img = File(app.cacheDir, "receipt.png")
        val bmp = Bitmap.createBitmap(900, 360, Bitmap.Config.ARGB_8888)
        Canvas(bmp).apply {
            drawColor(Color.WHITE)
            val p = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 48f }
            // The total carries a thousands comma that has to be dropped.
            drawText("Bread 2 x 12.00", 40f, 90f, p); drawText("Milk 45.50", 40f, 170f, p); drawText("TOTAL 1,234.50", 40f, 280f, p)
        }
        img.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val sc = start(); open("📷 مسح فاتورة")
        click("اختار صورة فاتورة"); pick(sc, img)
        // Text recognition can be slow, hence the 30 s wait.
        rule.waitUntil(30_000) { has("لقيت مبلغ. راجعه قبل الحفظ.") }
        // The amount comes from the TOTAL line, 1,234.50 shown as 1234.5, not from the item
        // prices.
        rule.onNode(hasText("المبلغ") and hasSetTextAction()).assert(hasText("1234.5"))
        click("سجّل المصروف"); waitFor("اتسجّل ✅")
        val t = txns().single()
        // 1,234.50 is stored as 123,450 minor units.
        assertEquals(listOf("EXPENSE", 123_450L, "فاتورة", "ocr"), listOf(t.type, t.amountMinor, t.title, t.note))
        // A file that is no picture cannot be read: the amount is then typed by hand.
        click("اختار صورة فاتورة"); pick(sc, File(app.cacheDir, "notes.txt").apply { writeText("x") }); waitFor("فشلت قراءة الصورة")
        // Waits up to 5 s for the second row to be stored.
        type("المبلغ", "30"); click("سجّل المصروف"); rule.waitUntil(5_000) { txns().size == 2 }
    }
}

/**
 * PdfDocument's native part is not in Robolectric: pages draw on bitmaps, each line drawn is kept with the x of its left
 * end, and PDFBox writes one page for each.
 */
@Implements(PdfDocument::class)
class ShadowPdfDocument {
    /**
     * Kept across instances and tests; the test clears it before the export it checks.
     */
    companion object { val lines = ArrayList<Pair<String, Float>>() }
    private val pages = ArrayList<PdfDocument.PageInfo>()
    /**
     * Each page gets a real Canvas over a bitmap of the page's size, built through Page's
     * non-public constructor.
     */
    @Implementation fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page = ReflectionHelpers.callConstructor(PdfDocument.Page::class.java,
        ClassParameter.from(Canvas::class.java, object : Canvas(Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888)) {
            // x is taken as the text's right end, so x minus the measured width is recorded as its
            // left end; the text is still drawn.
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { lines += text to x - paint.measureText(text); super.drawText(text, x, y, paint) }
        }),
        ClassParameter.from(PdfDocument.PageInfo::class.java, info))
    /**
     * Only the page size is kept; the drawing itself is never written.
     */
    @Implementation fun finishPage(page: PdfDocument.Page) { pages += page.info }
    /**
     * One empty PDFBox page of the same size per finished page, so a reader can count them.
     */
    @Implementation fun writeTo(out: OutputStream) =
        PDDocument().use { d -> pages.forEach { d.addPage(PDPage(PDRectangle(it.pageWidth.toFloat(), it.pageHeight.toFloat()))) }; d.save(out) }
    /**
     * There is no native document to free.
     */
    @Implementation fun close() {}
}
