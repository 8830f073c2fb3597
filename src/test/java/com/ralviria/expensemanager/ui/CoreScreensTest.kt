/*
 * Each test either seeds data through start's setup block, using the tx and debt helpers to add
 * rows through Repo, or goes through onboarding itself. It then works the screens by their visible
 * texts and checks both what is shown and what Repo and Ledger hold afterwards. Text entry
 * replaces a field's whole content, and tap scrolls a node into view where its column scrolls, so
 * long forms can be reached. Balances are checked in minor units, while the screens show them
 * formatted, so 100,000 appears as 1,000 ج.م.
 */
package com.ralviria.expensemanager.ui

import android.content.Intent
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.ralviria.expensemanager.AppTest
import com.ralviria.expensemanager.MainActivity
import com.ralviria.expensemanager.data.Account
import com.ralviria.expensemanager.data.Debt
import com.ralviria.expensemanager.data.Txn
import com.ralviria.expensemanager.logic.Ledger
import com.ralviria.expensemanager.logic.Repo
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Issue 4: the money-in-and-out jobs, each as a new user tries it from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class CoreScreensTest : AppTest() {
    /**
     * Matches the whole text, where has matches a substring, so a label is not mistaken for a
     * longer one that contains it.
     */
    private fun exactly(s: String) = rule.waitUntil(5_000) { rule.onAllNodesWithText(s).fetchSemanticsNodes().isNotEmpty() }
    /**
     * A label also appears as plain text, so only the node that takes text input is picked.
     */
    private fun field(label: String) = rule.onNode(hasText(label) and hasSetTextAction())
    private fun type(label: String, s: String) { waitFor(label); field(label).performTextReplacement(s); rule.waitForIdle() }
    private fun back() = tap("→ رجوع")
    /** Like click, scrolling the node into view first where it sits in a scrolling column. */
    private fun tap(s: String) {
        waitFor(s)
        // performScrollTo fails with an AssertionError when the node has no scrolling parent; that
        // error is ignored and the click still happens.
        rule.onNodeWithText(s).run { try { performScrollTo() } catch (_: AssertionError) {}; performClick() }
        rule.waitForIdle()
    }
    private fun bal(acc: Long) = runBlocking { Ledger.balances(repo.db.accounts().all(), repo.db.txns().live())[acc] }
    private suspend fun Repo.tx(type: String, minor: Long, title: String, acc: Long = cash, to: Long? = null) =
        addTxn(Txn(uuid = UUID.randomUUID().toString(), type = type, amountMinor = minor, title = title, accountId = acc, toAccountId = to))
    private suspend fun Repo.debt(person: String, minor: Long, lent: Boolean = true) =
        addDebt(Debt(person = person, lent = lent, principalMinor = minor, accountId = cash))

    @Test fun onboardingOpensHomeWithTheFirstAccount() {
        // There is no start() here, so the feed setting is set by hand before the activity
        // launches on onboarding.
        repo.updateFeedUrl = FEED
        ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java))
        tap("ابدأ"); tap("USD"); tap("التالي")
        // A blank name fails onboarding's account check and keeps the step open with its message.
        type("اسم الحساب", " "); tap("التالي")
        waitFor("اكتب رقم صحيح واسم للحساب")
        type("اسم الحساب", "محفظة"); type("الرصيد الحالي (اتركه فاضي لو صفر)", "1,500.50"); tap("التالي")
        tap("ابدأ")
        // 1,500.50 is stored and shown as 1,500.5 with the chosen currency's sign.
        waitFor("1,500.5 $")
        assertTrue(repo.onboarded); assertEquals("USD", repo.currency); assertFalse(repo.easyMode)
        assertEquals("محفظة", runBlocking { repo.db.accounts().all() }.single().name)
    }

    @Test fun homeShowsTheMonthHidesAmountsAndOpensAddTx() {
        start { tx("INCOME", 200_000, "مرتب"); tx("EXPENSE", 35_025, "سوبر ماركت") }
        // Income of 2,000 and an expense of 350.25 on the 1,000 opening balance give 2,649.75.
        waitFor("2,649.75 ج.م"); assertTrue(has("2,000 ج.م")); assertTrue(has("350.25 ج.م")); assertTrue(has("سوبر ماركت"))
        tap("🙈"); gone("2,649.75"); tap("👁"); waitFor("2,649.75")
        tap("➖ مصروف"); waitFor("الطعام والشراب"); back()
        tap("➕ دخل"); waitFor("الراتب"); back()
        tap("🔁 تحويل"); waitFor("إلى حساب")
    }

    // The five big buttons need a phone's height: the easy home does not scroll.
    @Config(qualifiers = "h720dp")
    @Test fun easyHomeHidesTheBalanceAndItsButtonsLeadWhereTheySay() {
        start { easyMode = true }
        // Easy mode starts with the balance masked, so the 1,000 opening balance is not shown.
        waitFor("••••••"); assertFalse(has("1,000 ج.م"))
        tap("اظهر الرصيد"); waitFor("1,000 ج.م"); tap("اخفي الرصيد"); gone("1,000 ج.م")
        tap("➖ صرفت فلوس"); waitFor("الطعام والشراب"); back()
        tap("➕ قبضت فلوس"); waitFor("الراتب"); back()
        tap("🎤 قول بصوتك"); waitFor("المساعد الصوتي"); back()
        // The list opens empty because no transaction was seeded.
        tap("🧾 حركاتي"); waitFor("0 عملية")
        tap("الرئيسية"); tap("⚙️ كل الأدوات والتقارير"); waitFor("🔍 بحث")
    }

    @Test fun transactionsSearchAndTypeFilterNarrowTheList() {
        start { tx("EXPENSE", 1_000, "خبز"); tx("INCOME", 50_000, "مرتب"); tx("EXPENSE", 2_000, "بنزين") }
        tap("العمليات"); waitFor("3 عملية")
        // The query narrows the list to the one matching title; clearing it brings all three back.
        type("بحث: مبلغ، وصف، تصنيف، حساب، شخص، تاريخ", "خبز"); waitFor("1 عملية"); gone("بنزين")
        type("بحث: مبلغ، وصف، تصنيف، حساب، شخص، تاريخ", ""); waitFor("3 عملية")
        // The type filter leaves only the one income.
        tap("دخل"); waitFor("1 عملية"); assertTrue(has("مرتب")); assertFalse(has("خبز"))
    }

    @Test fun expenseWithReceiptItemsKeepsThemForEdit() {
        start()
        tap("➖ مصروف"); tap("▼ تفاصيل الفاتورة")
        type("اسم البند", "bread"); type("الكمية", "2"); type("سعر الوحدة", "7.50"); tap("إضافة بند")
        type("اسم البند", "milk"); type("سعر الوحدة", "30"); tap("إضافة بند")
        // The amount field follows the items: 2 × 7.50 plus 30 gives 45.
        field("المبلغ").assert(hasText("45")); type("اسم العملية", "فطار"); tap("حفظ")
        waitFor("-45 ج.م")
        val t = runBlocking { repo.db.txns().live() }.single()
        assertEquals(4_500L, t.amountMinor)
        assertEquals(listOf("bread", "milk"), runBlocking { repo.db.txns().items(t.id) }.map { it.name })
        // The edit screen reloads the stored items with their quantities.
        tap("فطار"); waitFor("تعديل عملية"); waitFor("bread × 2"); assertTrue(has("milk × 1"))
    }

    @Test fun addTxRefusesZeroAndATransferMovesBothBalances() {
        var bank = 0L
        start { bank = db.accounts().insert(Account(name = "بنك", type = "BANK")) }
        tap("➖ مصروف"); type("المبلغ", "0"); tap("حفظ"); waitFor("اكتب مبلغ صحيح")
        back(); tap("🔁 تحويل"); type("المبلغ", "100"); tap("حفظ"); waitFor("اختار الحساب اللي هيتحول له")
        // This picks the second node showing بنك; the balances below show that it became the
        // destination.
        rule.onAllNodesWithText("بنك")[1].performClick(); tap("حفظ"); waitFor("إجراءات سريعة")
        // 10,000 minor units leave cash and arrive at the bank, giving 90,000 and 10,000.
        assertEquals(90_000L, bal(cash)); assertEquals(10_000L, bal(bank))
    }

    @Test fun editFollowsInListAndBalanceAndIsAudited() {
        start { tx("EXPENSE", 5_000, "قهوة") }
        tap("العمليات"); tap("قهوة"); waitFor("تعديل عملية")
        type("المبلغ", "75"); type("اسم العملية", "قهوة كبيرة"); tap("حفظ")
        waitFor("-75 ج.م"); assertTrue(has("قهوة كبيرة"))
        // The expense went from 5,000 to 7,500, so 100,000 less 7,500 leaves 92,500.
        assertEquals(92_500L, bal(cash))
        // The first audit entry other than the ITEMS ones is the edit itself.
        assertEquals("EDIT", runBlocking { repo.db.misc().observeAudit().first() }.first { it.action != "ITEMS" }.action)
    }

    @Test fun deleteWithConfirmGoesToTrash() {
        start { tx("EXPENSE", 2_000, "شاي") }
        tap("العمليات"); tap("شاي"); tap("حذف"); tap("أيوه، احذف")
        // The deleted expense no longer counts, so the balance is back to 100,000.
        waitFor("0 عملية"); assertEquals(100_000L, bal(cash))
        tap("المزيد"); tap("🗑️ سلة المحذوفات"); waitFor("شاي")
    }

    @Test fun accountsTotalUsesTheCurrencyScreenRates() {
        start { db.accounts().insert(Account(name = "دولار", type = "BANK", currency = "USD", openingMinor = 1_000)) }
        tap("المزيد"); tap("💱 العملات"); type("USD", "50"); back()
        // The rate of 50 turns the 10 dollars in the USD account into 500, which is added to the
        // 1,000 in cash for a total of 1,500.
        tap("الحسابات"); waitFor("1,500 ج.م")
        tap("دولار"); waitFor("الرصيد الحالي (محسوب)"); assertTrue(has("10 $"))
    }

    @Test fun addAccountAppearsWithItsOpeningAndBadInputShowsTheMessage() {
        start()
        tap("الحسابات"); tap("إضافة حساب جديد")
        tap("إضافة 💾"); waitFor("اكتب اسم ورصيد صحيح")
        type("الاسم", "بنك مصر"); type("الرصيد الافتتاحي", "abc"); tap("إضافة 💾"); waitFor("اكتب اسم ورصيد صحيح")
        // The opening balance takes the chosen currency and is shown as 250 $.
        tap("USD"); type("الرصيد الافتتاحي", "250"); tap("إضافة 💾")
        waitFor("250 $"); assertTrue(has("بنك مصر"))
    }

    @Test fun accountDetailAdjustsArchivesAndPauses() {
        start { db.accounts().insert(Account(name = "بنك", type = "BANK")) }
        tap("الحسابات"); tap("نقدي")
        tap("ضبط رصيد"); type("الرصيد الفعلي", "1,200"); tap("تطبيق")
        waitFor("1,200 ج.م")
        val adj = runBlocking { repo.db.txns().live() }.single()
        // The adjustment records the difference, 120,000 less 100,000, as an ADJUST transaction.
        assertEquals("ADJUST" to 20_000L, adj.type to adj.amountMinor)
        // Each button turns into its opposite; exactly is needed because the undo label contains
        // the first label as a substring.
        tap("أرشفة"); tap("إلغاء الأرشفة"); exactly("أرشفة")
        tap("إيقاف مؤقت"); tap("تشغيل"); exactly("إيقاف مؤقت")
        assertFalse(runBlocking { repo.db.accounts().get(cash) }!!.let { it.archived || it.paused })
    }

    @Test fun theLastAccountIsNotArchived() {
        start()
        // With no other account, archiving cash is refused; in the test above, the bank account is
        // what allows it.
        tap("الحسابات"); tap("نقدي"); tap("أرشفة"); waitFor("مينفعش تؤرشف آخر حساب")
        assertFalse(runBlocking { repo.db.accounts().get(cash) }!!.archived)
    }

    @Test fun debtsTotalsCountOpenDebts() {
        start { debt("سامي", 50_000); debt("منى", 30_000, lent = false); repayDebt(debt("علي", 10_000), 10_000, cash) }
        // Only open debts count in the totals: the repaid debt shows as closed and adds to neither
        // sum.
        tap("الديون"); waitFor("لي عند الناس: 500 ج.م"); assertTrue(has("عليّ للناس: 300 ج.م")); assertTrue(has("علي (مغلق)"))
    }

    @Test fun recordADebtMovesCash() {
        start()
        tap("الديون"); tap("+ دين"); tap("حفظ"); waitFor("اكتب الاسم ومبلغ صحيح واختار حساب")
        type("اسم الشخص", "سامي"); type("المبلغ", "500"); tap("حفظ")
        // The 500 lent goes out of the 1,000 in cash, leaving 50,000 minor units.
        waitFor("المتبقي: 500 ج.م"); assertEquals(50_000L, bal(cash))
    }

    @Test fun repayPartThenAllAndOverTheRemainderIsRefused() {
        start { debt("سامي", 50_000) }
        tap("الديون"); tap("سامي")
        // 600 is more than the 500 owed, so it is refused with this message.
        type("المبلغ (حتى 500)", "600"); tap("سداد جزئي"); waitFor("المبلغ أكبر من المتبقي")
        type("المبلغ (حتى 500)", "200"); tap("سداد جزئي"); waitFor("المتبقي 300")
        tap("سداد كامل"); waitFor("✅ الدين اتسدد بالكامل"); assertTrue(has("المتبقي 0"))
        // 500 was lent out and all of it repaid, so cash is back at 100,000.
        assertEquals(100_000L, bal(cash))
    }

    @Test fun globalSearchFindsAndOpens() {
        start { tx("EXPENSE", 12_300, "بيتزا"); db.accounts().insert(Account(name = "بنك الأهلي", type = "BANK")); debt("سامي", 50_000) }
        tap("المزيد"); tap("🔍 بحث")
        val field = "ابحث في العمليات والحسابات والديون"
        type(field, "بيتزا"); waitFor("مصروف: بيتزا")
        // The digits 123 also find the expense of 12,300 minor units, which is shown as 123.
        type(field, "123"); waitFor("مصروف: بيتزا")
        // The query spelled with a plain alef still finds the account spelled with hamza.
        type(field, "الاهلي"); tap("🏦 بنك الأهلي"); waitFor("الرصيد الحالي (محسوب)"); back()
        type(field, "سامي"); tap("🤝 سامي"); waitFor("سامي — 500")
    }
}
