/*
 * Drives the manage screens end to end under Robolectric, starting the app through the shared
 * AppTest base and acting only through visible texts. Small private helpers wrap typing, tapping
 * below the fold, tapping inside a dialog and reading a balance. Each test seeds data through the
 * Repo in its start block, works the screens, then checks the result on both sides: on screen
 * through waitFor and has, and in the database through repo.db or Repo fields. Some tests close
 * the scenario and call start again to check what outlives a restart; the restore test rebuilds
 * app.repo itself before that second start.
 */
package com.ralviria.expensemanager.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.ralviria.expensemanager.AppStart
import com.ralviria.expensemanager.AppTest
import com.ralviria.expensemanager.data.AppDatabase
import com.ralviria.expensemanager.data.Bill
import com.ralviria.expensemanager.data.Txn
import com.ralviria.expensemanager.logic.Insights
import com.ralviria.expensemanager.logic.Ledger
import com.ralviria.expensemanager.logic.Money
import com.ralviria.expensemanager.logic.Notifier
import com.ralviria.expensemanager.logic.Planner
import com.ralviria.expensemanager.logic.Repo
import com.ralviria.expensemanager.logic.Security
import java.util.Calendar
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Issue 5: the manage screens, each job as a new user tries it from MainActivity. */
@RunWith(RobolectricTestRunner::class)
// Wider than 320dp, a dialog with a text field never gets idle under Robolectric (robolectric#8460); native graphics
// measure text, so a larger font shows as a taller line.
@Config(qualifiers = "w320dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ManageScreensTest : AppTest() {
    /**
     * Finds the editable field by its label and replaces its whole text rather than appending, so
     * a second call on the same field, as in the PIN and password tests, overwrites the first
     * value.
     */
    private fun type(label: String, s: String) {
        waitFor(label); rule.onNode(hasText(label) and hasSetTextAction()).performTextReplacement(s); rule.waitForIdle()
    }
    /** Taps a text that may lie below the fold of a scrolling screen. */
    private fun tap(s: String) {
        // performScrollTo throws when no scrollable parent holds the node, so runCatching lets the
        // same helper tap texts on screens that do not scroll.
        waitFor(s); rule.onNodeWithText(s).apply { runCatching { performScrollTo() } }.performClick(); rule.waitForIdle()
    }
    /** Taps a text inside the open dialog (the screen behind may show the same text). */
    private fun inDialog(s: String) {
        // There is no waitFor here, so the caller must already have the dialog open; the ancestor
        // matcher keeps the tap off an identical text on the screen behind.
        rule.onNode(hasText(s) and hasAnyAncestor(isDialog())).apply { runCatching { performScrollTo() } }.performClick(); rule.waitForIdle()
    }
    private fun back() = click("→ رجوع")
    private fun more(card: String) { click("المزيد"); tap(card) }
    /**
     * Recomputes balances from all accounts and the live transactions, so a deleted transaction
     * stops counting at once and counts again after restore; null when the account id has no
     * entry.
     */
    private fun bal(acc: Long) = runBlocking { Ledger.balances(repo.db.accounts().all(), repo.db.txns().live())[acc] }
    /**
     * Every transaction it adds goes to the cash account with a fresh random uuid, so repeated
     * titles never clash; the value returned by addTxn is kept as the transaction id by the
     * callers.
     */
    private suspend fun Repo.tx(type: String, minor: Long, title: String, cat: Long? = null, ts: Long = System.currentTimeMillis()) =
        addTxn(Txn(uuid = UUID.randomUUID().toString(), type = type, amountMinor = minor, title = title, accountId = cash, categoryId = cat, ts = ts))

    @Test fun moreOpensEveryScreenAndBackReturns() {
        start(); click("المزيد")
        // Takes every text shown after opening the more screen and drops the five labels that are
        // not cards; the 34 left are each opened and closed in turn.
        val cards = AppStart.texts(rule) - setOf("المزيد", "الرئيسية", "العمليات", "الحسابات", "الديون")
        assertEquals(34, cards.size)
        for (c in cards) {
            // The text checked with gone must disappear once a card's screen opens, which shows
            // the navigation left the list rather than opening on top of it.
            tap(c); waitFor("→ رجوع"); gone("ℹ️ حول التطبيق")
            back(); waitFor(c)
        }
    }

    @Test fun trashListsRestoresAndPurges() {
        var id = 0L
        start { id = tx("EXPENSE", 5_000, "خبز"); deleteTxn(id) }
        // The 5,000 expense was deleted in the start block, so the cash balance stays at 100,000;
        // after the restore below it drops to 95,000.
        assertEquals(100_000L, bal(cash))
        more("🗑️ سلة المحذوفات"); waitFor("خبز"); waitFor("بتتمسح نهائيًا بعد 30 يوم")
        click("استرجاع"); waitFor("السلة فاضية.")
        assertEquals(95_000L, bal(cash))
        back(); click("العمليات"); waitFor("خبز")
        // Deletes the restored transaction again so the trash holds one row for the permanent
        // delete, after which the row is gone from the database, not only marked.
        runBlocking { repo.deleteTxn(id) }
        click("المزيد"); tap("🗑️ سلة المحذوفات"); click("حذف نهائي"); waitFor("السلة فاضية.")
        assertNull(runBlocking { repo.db.txns().get(id) })
    }

    @Test fun auditListsTheChangesNewestFirst() {
        start {
            // Adds, edits, deletes and restores one transaction, then makes one debt, goal and
            // bill change, so the log should hold eight actions in the reverse of this order.
            val t = tx("EXPENSE", 5_000, "خبز"); editTxn(db.txns().get(t)!!.copy(amountMinor = 6_000)); deleteTxn(t); restoreTxn(t)
            repayDebt(addDebt(com.ralviria.expensemanager.data.Debt(person = "سامي", lent = true, principalMinor = 10_000, accountId = cash)), 4_000, cash)
            contribute(db.goals().insert(com.ralviria.expensemanager.data.SavingsGoal(name = "عربية", targetMinor = 1_000_000)), 2_000, cash)
            payBill(db.bills().insert(Bill(name = "نت", expectedMinor = 30_000, nextDue = 0)), 30_000, cash)
        }
        more("📝 سجل التعديلات"); waitFor("دفع فاتورة")
        // Rows are found by the " #" that follows the action label; the part before it is compared
        // in display order, newest first.
        val rows = AppStart.texts(rule).filter { it.contains(" #") }.map { it.substringBefore(" #") }
        assertEquals(listOf("دفع فاتورة", "إيداع هدف", "سداد دين", "إضافة دين", "استرجاع عملية", "حذف عملية", "تعديل عملية", "إضافة عملية"), rows)
    }

    @Test fun settingsApplyAtOnceAndAfterARestart() {
        val sc = start(); click("المزيد"); tap("⚙️ الإعدادات")
        // The label's height in pixels is the measure of the font scale, which works because
        // native graphics mode measures real text.
        val h = rule.onNodeWithText("حجم الخط").fetchSemanticsNode().size.height
        click("داكن"); click("130%"); click("USD")
        assertTrue(rule.onNodeWithText("حجم الخط").fetchSemanticsNode().size.height > h)
        // The first switch on the settings screen is the one that sets repo.easyMode, as the
        // assertion below shows.
        rule.onAllNodes(isToggleable())[0].performClick(); rule.waitForIdle()
        // After switching to USD, the 100,000 opening balance in minor units shows as 1,000 with
        // the dollar sign.
        click("→ رجوع"); click("الرئيسية"); waitFor("معاك دلوقتي"); click("اظهر الرصيد"); waitFor("1,000 $")
        assertEquals("DARK", repo.theme); assertTrue(repo.easyMode)
        // After the restart the more entry is reached through the tools button on the home screen
        // instead, and the theme and font choices must still be selected.
        sc.close(); start(); click("⚙️ كل الأدوات والتقارير"); tap("⚙️ الإعدادات")
        rule.onNodeWithText("داكن").assertIsSelected(); rule.onNodeWithText("130%").assertIsSelected()
        assertTrue(rule.onNodeWithText("حجم الخط").fetchSemanticsNode().size.height > h)
    }

    @Test fun demoModeShowsDemoDataAndLeavesTheRealData() {
        start { tx("INCOME", 70_000, "مرتب حقيقي") }
        waitFor("مرتب حقيقي"); click("المزيد"); tap("⚙️ الإعدادات")
        // The second switch turns on demo mode, which changes the accounts and transactions shown;
        // the real income must not appear among the demo data.
        rule.onAllNodes(isToggleable())[1].performClick(); waitFor("الرئيسية"); click("الحسابات"); waitFor("حساب البنك")
        assertTrue(repo.demo); assertFalse(has("مرتب حقيقي"))
        click("المزيد"); tap("⚙️ الإعدادات"); rule.onAllNodes(isToggleable())[1].performClick()
        click("الرئيسية"); waitFor("مرتب حقيقي"); assertFalse(repo.demo)
        // Once demo mode is off, the real database still holds only the one cash account, so the
        // demo rows did not leak into it.
        assertEquals(listOf("نقدي"), runBlocking { repo.db.accounts().all() }.map { it.name })
    }

    @Test fun helpAboutCopyrightAndUpdatesShowTheirTexts() {
        start(); more("❓ المساعدة"); waitFor("إزاي أسجّل مصروف؟"); tap("العملات"); back()
        tap("ℹ️ حول التطبيق"); waitFor("مدير المصروفات"); waitFor("النسخة: 0.22.1"); back()
        tap("©️ حقوق الملكية"); waitFor("© حقوق الملكية الفكرية"); back()
        tap("🔄 التحديثات"); waitFor("النسخة الحالية: 0.22.1"); waitFor("الإصدار 0.22.1"); tap("الإصدار 0.1.0")
        waitFor("الأساس: حسابات وعمليات وديون")
    }

    @Test fun profilesKeepTheirOwnData() {
        start { tx("EXPENSE", 5_000, "خبز") }
        more("👤 الملفات الشخصية"); waitFor("الأساسي • الحالي")
        // A one-letter name is refused with the two-to-twenty-character rule; the two-letter name
        // below creates the profile and switches to it.
        type("الاسم", "ع"); click("إنشاء الملف (ويتبدّل إليه)"); waitFor("الاسم لازم يكون من 2 لـ20 حرف")
        type("الاسم", "عمل"); click("إنشاء الملف (ويتبدّل إليه)"); waitFor("الرئيسية")
        assertEquals("عمل", repo.profile)
        // The new profile starts with seeded categories but no transactions, so the expense from
        // the default profile is not visible there.
        assertTrue(runBlocking { repo.db.categories().count() } > 0); assertTrue(runBlocking { repo.db.txns().live() }.isEmpty())
        more("👤 الملفات الشخصية"); waitFor("عمل • الحالي")
        // Creating a profile with a name already used is refused.
        type("الاسم", "عمل"); click("إنشاء الملف (ويتبدّل إليه)"); waitFor("الملف ده موجود بالفعل")
        click("الأساسي"); waitFor("خبز"); assertEquals("default", repo.profile)
    }

    @Test fun pinLocksTheNextStartAndLocksOutAfterFiveWrongOnes() {
        var sc = start(); more("🔒 الأمان والنسخ الاحتياطي")
        // A mismatched confirmation is refused; only the confirm field is retyped below, since the
        // first field keeps its value.
        type("الرقم السري (4 لـ 8 أرقام)", "1234"); type("اكتبه تاني للتأكيد", "1243"); click("احفظ الرقم السري"); waitFor("الرقمين مش زي بعض")
        type("اكتبه تاني للتأكيد", "1234"); click("احفظ الرقم السري"); waitFor("اتحفظ الرقم السري")
        sc.close(); sc = start()
        type("الرقم السري", "1111"); click("فتح"); waitFor("الرقم غلط")
        // One wrong PIN above plus four here makes five, after which lockedUntil lies in the
        // future.
        repeat(4) { type("الرقم السري", "1111"); click("فتح") }
        waitFor("جرّبت كتير غلط"); assertTrue(repo.lockedUntil > System.currentTimeMillis())
        // Clearing lockedUntil by hand lets the next start accept the right PIN without waiting
        // out the lockout.
        repo.lockedUntil = 0; sc.close(); start()
        type("الرقم السري", "1234"); click("فتح"); more("🔒 الأمان والنسخ الاحتياطي")
        click("شيل الرقم السري"); waitFor("اتشال الرقم السري"); assertNull(repo.pinHash)
    }

    @Test fun backupNeedsAGoodPasswordAndItsRestoreAppliesOnTheNextStart() {
        var sc = start { tx("EXPENSE", 5_000, "خبز") }
        more("🔒 الأمان والنسخ الاحتياطي")
        // A five-letter password is refused; the nine-character password below produces a backup
        // file that is handed to the share chooser.
        type("كلمة السر", "short"); click("عمل نسخة احتياطية"); waitFor("كلمة السر قصيرة")
        type("كلمة السر", "goodpass1"); click("عمل نسخة احتياطية"); waitFor("النسخة جاهزة")
        // Exactly one file with the .embk ending must exist in the exports folder of the cache.
        val f = java.io.File(app.cacheDir, "exports").listFiles()!!.single { it.name.endsWith(".embk") }
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
        // This expense is added after the backup was made, so after the restore it must be
        // missing.
        runBlocking { repo.tx("EXPENSE", 7_000, "بنزين") }
        click("استعادة من ملف")
        // Answers the file picker that the restore button opened with the backup file's URI, as if
        // the user had chosen it.
        sc.onActivity { a -> shadowOf(a).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f))) } }
        type("كلمة السر", "wrongpass"); click("تأكيد الاستعادة"); waitFor("كلمة السر غلط")
        type("كلمة السر", "goodpass1"); click("تأكيد الاستعادة"); waitFor("الملف سليم")
        // The next start, as EmApp does it.
        sc.close(); repo.db.close(); Security.applyPendingRestore(app)
        app.repo = Repo(app, AppDatabase.build(app, "expense.db")) { AppDatabase.build(app, "expense_demo.db") }
        start(); click("العمليات"); waitFor("خبز"); assertFalse(has("بنزين"))
    }

    @Test fun categoriesAddEditAndDelete() {
        start(); more("🏷️ إدارة التصنيفات")
        // Saving with an empty name keeps the dialog open and adds nothing, so the seeded count of
        // 26 categories is unchanged.
        click("تصنيف جديد"); click("حفظ"); waitFor("تصنيف جديد")
        assertEquals(26, runBlocking { repo.db.categories().count() })
        // The second colour dot is picked, which the check below ties to the colour value
        // 0xFF64B5F6, and the food category is chosen as parent.
        type("الاسم", "قهوة"); inDialog("☕"); rule.onAllNodesWithText("●")[1].performClick(); inDialog("الطعام والشراب"); click("حفظ")
        tap("☕ قهوة")
        val food = runBlocking { repo.db.categories().all() }.first { it.name == "الطعام والشراب" }.id
        val c = runBlocking { repo.db.categories().all() }.first { it.name == "قهوة" }
        assertEquals(listOf(food, 0xFF64B5F6L), listOf(c.parentId, c.colorHex))
        type("الاسم", "قهوة تركي"); click("حفظ"); tap("☕ قهوة تركي")
        val t = runBlocking { repo.tx("EXPENSE", 2_000, "فنجان", c.id) }
        // Deleting a category keeps its transactions but clears their categoryId.
        click("حذف"); gone("قهوة تركي")
        assertNull(runBlocking { repo.db.txns().get(t) }!!.categoryId)
    }

    @Test fun budgetShowsItsShareAndWhatIsLeftPerDay() {
        start { tx("EXPENSE", 25_000, "غدا", db.categories().all().first { it.name == "الطعام والشراب" }.id) }
        more("📊 الميزانيات"); click("+ جديدة"); type("المبلغ المحدد", "1000"); inDialog("الطعام والشراب"); click("حفظ")
        waitFor("(25%)")
        // 25,000 spent against a 100,000 budget is the 25% above; the 75,000 left is divided by
        // the days left in the month for the daily figure.
        waitFor("يعني ${Money.format(75_000L / Insights.daysLeft(System.currentTimeMillis()))} في اليوم")
        click("حذف"); waitFor("مفيش ميزانيات")
    }

    @Test fun goalTakesDepositsRefusesAnOverdrawnWithdrawalAndFundsSum() {
        start(opening = 500_000) {
            // Two emergency goals hold 10,000 and 20,000 against targets of 500,000 and 300,000,
            // so that kind shows 300 of 8,000; the trip goal shows 50 of 2,000.
            for ((k, target, saved) in listOf(Triple("EMERGENCY", 500_000L, 10_000L), Triple("EMERGENCY", 300_000L, 20_000L), Triple("TRIP", 200_000L, 5_000L)))
                contribute(db.goals().insert(com.ralviria.expensemanager.data.SavingsGoal(name = k, targetMinor = target, kind = k)), saved, cash)
        }
        more("🐖 الادخار والأهداف"); waitFor("🚨 طوارئ: 300 ج.م من 8,000 ج.م"); waitFor("✈️ رحلات: 50 ج.م من 2,000 ج.م")
        click("+ هدف"); type("الاسم", "عربية"); type("المبلغ المستهدف", "10000"); click("حفظ")
        tap("🎯 عربية"); type("المبلغ", "1000"); click("إيداع"); waitFor("1,000 ج.م من 10,000 ج.م (10%)")
        // From the 500,000 opening balance, the three seeded deposits take 35,000 and the 1,000
        // deposit typed on screen takes another 100,000 minor units.
        assertEquals(500_000L - 35_000 - 100_000, bal(cash))
        // A 2,000 withdrawal from a goal holding 1,000 is refused.
        tap("🎯 عربية"); type("المبلغ", "2000"); click("سحب"); waitFor("المبلغ أكبر من المدخر")
    }

    @Test fun billPaysSkipsAndDeletes() {
        start(); more("🧾 الفواتير والالتزامات"); click("+ فاتورة")
        type("الاسم", "إنترنت"); type("المبلغ المتوقع", "300"); type("تستحق بعد كام يوم", "3"); click("حفظ")
        rule.waitUntil(5_000) { runBlocking { repo.db.bills().active() }.isNotEmpty() }
        val b = runBlocking { repo.db.bills().active() }.single()
        // Due dates are epoch milliseconds; dividing the gap by 86,400,000 must give three days to
        // within a hundredth.
        assertEquals(3.0, (b.nextDue - System.currentTimeMillis()) / 86_400_000.0, 0.01)
        tap("إنترنت"); click("دفع"); waitFor("المتوقع 300")
        rule.waitUntil(5_000) { runBlocking { repo.db.txns().live() }.isNotEmpty() }
        val paid = runBlocking { repo.db.txns().live() }.single()
        assertEquals(listOf("EXPENSE", 30_000L, b.id), listOf(paid.type, paid.amountMinor, paid.billId))
        val due1 = runBlocking { repo.db.bills().get(b.id) }!!.nextDue
        // Paying posts a 30,000 expense linked to the bill and moves the due date one monthly step
        // on, as repo.nextDue computes it.
        assertEquals(repo.nextDue(b.nextDue, "MONTHLY"), due1)
        tap("إنترنت"); click("تخطي"); rule.waitUntil(5_000) { runBlocking { repo.db.bills().get(b.id) }!!.nextDue == repo.nextDue(due1, "MONTHLY") }
        // Skipping moves the due date one more month but posts no transaction, so only the payment
        // remains.
        assertEquals(1, runBlocking { repo.db.txns().live() }.size)
        tap("إنترنت"); click("حذف"); waitFor("مفيش فواتير")
    }

    @Test fun subscriptionsListTheirKindsWithMonthlyTotalAndInstalments() {
        val now = System.currentTimeMillis()
        start {
            db.bills().insert(Bill(name = "قسط الموبايل", kind = "INSTALLMENT", expectedMinor = 50_000, nextDue = now + 86_400_000L))
            db.bills().insert(Bill(name = "تأمين العربية", kind = "INSURANCE", expectedMinor = 120_000, repeat = "YEARLY", nextDue = now + 86_400_000L))
            db.bills().insert(Bill(name = "كهرباء", expectedMinor = 40_000, nextDue = now + 86_400_000L))
        }
        more("🧾 الفواتير والالتزامات"); click("+ فاتورة")
        type("الاسم", "نتفليكس"); type("المبلغ المتوقع", "200"); inDialog("اشتراك"); click("حفظ"); waitFor("نتفليكس")
        // The monthly total fits the subscription's 200, the instalment's 500 and the yearly
        // insurance's 1,200 spread over twelve months as 100, which sum to 800; the electricity
        // bill of the default kind is left out of the list.
        back(); tap("🔁 الاشتراكات والأقساط"); waitFor("الإجمالي الشهري التقريبي: 800 ج.م")
        waitFor("نتفليكس • 200 ج.م"); waitFor("تأمين العربية"); waitFor("جدول الأقساط الجاية (1"); assertFalse(has("كهرباء"))
        // A bill due on the 31st keeps that day after a short month.
        val jan31 = Calendar.getInstance().apply { set(2027, Calendar.JANUARY, 31) }.timeInMillis
        // From a 31st the schedule returns four dates; February falls on 28 because the year used
        // is not a leap year, and the day returns to 31 in March and to the month end of 30 in
        // April.
        assertEquals(listOf(31, 28, 31, 30), Planner.schedule(Bill(name = "قسط", expectedMinor = 1, nextDue = jan31), jan31, 3)
            .map { Calendar.getInstance().apply { timeInMillis = it }.get(Calendar.DAY_OF_MONTH) })
    }

    @Test fun recurringIsListedPausedResumedDeletedAndPostedWhenDue() {
        start(); more("🔁 العمليات المتكررة"); click("+ جديد")
        type("المبلغ", "20"); type("الاسم", "فطار"); click("يومي"); click("إضافة")
        // A daily rule added today first runs at the start of tomorrow.
        waitFor("مصروف: فطار"); waitFor("20 ج.م • يوميًا • الجاية ${fmtDate(Ledger.dayStart(System.currentTimeMillis()) + 86_400_000L)}")
        click("إيقاف"); waitFor("تشغيل"); assertFalse(runBlocking { repo.db.recurring().active() }.any())
        click("تشغيل"); rule.waitUntil(5_000) { runBlocking { repo.db.recurring().active() }.isNotEmpty() }
        val r = runBlocking { repo.db.recurring().active() }.single()
        // Setting nextRun one second in the past and running the checks posts exactly one 2,000
        // expense carrying the rule's id.
        runBlocking { repo.db.recurring().update(r.copy(nextRun = System.currentTimeMillis() - 1_000)); Notifier.runChecks(app, repo) }
        assertEquals(listOf(2_000L to r.id), runBlocking { repo.db.txns().live() }.map { it.amountMinor to it.recurringId })
        click("حذف"); waitFor("مفيش عمليات متكررة")
    }

    @Test fun notificationSettingsKeepAndCheckNowLogsWhatItPosted() {
        start { db.bills().insert(Bill(name = "إنترنت", expectedMinor = 30_000, nextDue = System.currentTimeMillis() + 86_400_000L)) }
        more("🔔 الإشعارات والتنبيهات"); waitFor("مفيش إشعارات لسه.")
        // The threshold is entered in whole units, so 2000 is stored as 200,000 minor units and
        // shown again after reopening the screen.
        rule.onNode(isToggleable()).performClick(); type("تنبيه عند نزول الرصيد تحت (لكل حساب) — ٠=إيقاف", "2000"); click("حفظ")
        back(); tap("🔔 الإشعارات والتنبيهات"); rule.onNode(isToggleable()).assertIsOn(); waitFor("2000")
        assertEquals(200_000L, repo.lowBalanceMinor)
        tap("فحص الآن واستخراج الإشعارات القادمة"); waitFor("فاتورة قريبة: إنترنت"); waitFor("الرصيد قليل")
        assertFalse(has("1,000 ج.م"))
    }

    @Test fun salaryPlanSplitsTheSalary() {
        start { db.bills().insert(Bill(name = "إيجار", expectedMinor = 150_000, nextDue = System.currentTimeMillis())) }
        more("💵 تخطيط الراتب"); type("الراتب", "10000")
        // The figures fit 1,500 for the rent bill, then 1,700 and 6,800 as 20% and 80% of the
        // 8,500 left from 10,000, and 6,800 spread over the days of the month.
        waitFor("الالتزامات"); waitFor("1,500 ج.م"); waitFor("1,700 ج.م"); waitFor("6,800 ج.م")
        waitFor(Money.format(680_000L / Insights.daysInMonth(System.currentTimeMillis())))
    }

    @Test fun insightsShowTheFiguresOfTheDataEntered() {
        val now = System.currentTimeMillis()
        start(opening = 500_000) {
            db.bills().insert(Bill(name = "إيجار", expectedMinor = 100_000, nextDue = now))
            tx("EXPENSE", 10_000, "غدا", db.categories().all().first { it.name == "الطعام والشراب" }.id)
            tx("EXPENSE", 60_000, "بنزين", ts = Ledger.dayStart(now) - 3 * 86_400_000L)
        }
        // Available money is the 500,000 opening balance less the two expenses of 10,000 and
        // 60,000 and the 100,000 bill due now, which makes 330,000.
        val real = 500_000L - 70_000 - 100_000
        more("🧠 تحليل وتوقعات"); waitFor("المتاح الحقيقي"); waitFor(Money.format(real))
        waitFor(Money.format(real / Insights.daysLeft(now))); waitFor("باقي ${Insights.daysLeft(now)} يوم")
        waitFor("100 ج.م"); waitFor("20 ج.م")
        waitFor(Money.format(Ledger.projectedMonthExpense(runBlocking { repo.db.txns().live() }, now)))
        waitFor("🍽️ الطعام والشراب: 100 ج.م (+100 ج.م)")
        // Deleted expenses count neither today, nor in the daily average, nor against last month.
        val gone = runBlocking { repo.db.txns().live() }.map { it.copy(deleted = true) }; val later = System.currentTimeMillis()
        // The same transactions marked deleted give zero for today's spending, the daily average
        // and the category totals.
        assertEquals(listOf(0L, 0L, 0L), listOf(Insights.todaySpend(gone, later), Insights.dailyAverage(gone, later), Insights.categoryDeltas(gone, later).sumOf { it.now }))
    }

    @Test fun formsWithBadInputSaveNothing() {
        start(); more("📊 الميزانيات"); click("+ جديدة"); type("المبلغ المحدد", "0"); click("حفظ"); waitFor("ميزانية جديدة"); click("إلغاء"); back()
        tap("🐖 الادخار والأهداف"); click("+ هدف"); type("المبلغ المستهدف", "500"); click("حفظ"); waitFor("هدف جديد"); click("إلغاء"); back()
        tap("🧾 الفواتير والالتزامات"); click("+ فاتورة"); type("المبلغ المتوقع", "300"); click("حفظ"); waitFor("فاتورة جديدة"); click("إلغاء"); back()
        tap("🔁 العمليات المتكررة"); click("+ جديد"); type("المبلغ", "0"); click("إضافة"); waitFor("عملية متكررة"); click("إلغاء"); back()
        tap("🔒 الأمان والنسخ الاحتياطي"); type("الرقم السري (4 لـ 8 أرقام)", "123"); type("اكتبه تاني للتأكيد", "123")
        click("احفظ الرقم السري"); waitFor("الرقم لازم يكون من 4 لـ 8 أرقام"); assertNull(repo.pinHash)
        // None of the refused forms stored a budget, goal, bill or recurring rule, and the
        // three-digit PIN left no hash.
        runBlocking { with(repo.db) { assertEquals(listOf(0, 0, 0, 0), listOf(budgets().active().size, goals().observeAll().first().size, bills().active().size, recurring().active().size)) } }
    }

    @Test fun skippingAOneOffBillEndsItWithoutATransaction() = runBlocking {
        val id = repo.db.bills().insert(Bill(name = "رسوم", expectedMinor = 5_000, repeat = "NONE", nextDue = 1_000))
        repo.skipBill(repo.db.bills().get(id)!!)
        // Skipping a bill with no repeat ends it: it becomes inactive, its due date stays at 1,000
        // and no transaction of any kind is written.
        assertEquals(listOf(false, 1_000L), repo.db.bills().get(id)!!.let { listOf(it.active, it.nextDue) })
        assertTrue(repo.db.txns().everything().isEmpty())
    }
}
