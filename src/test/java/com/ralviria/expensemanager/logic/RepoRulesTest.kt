/*
 * Each test writes through the application's own Repo, on a database that already holds a cash
 * account with 100,000 minor units, then checks rows and balances. The helpers build transactions
 * with fresh uuids, catch the IllegalArgumentException a refused call throws, and recompute a
 * balance through Ledger from all accounts and live transactions.
 */
package com.ralviria.expensemanager.logic

import androidx.test.core.app.ApplicationProvider
import com.ralviria.expensemanager.EmApp
import com.ralviria.expensemanager.data.Account
import com.ralviria.expensemanager.data.Bill
import com.ralviria.expensemanager.data.Budget
import com.ralviria.expensemanager.data.Debt
import com.ralviria.expensemanager.data.ReceiptItem
import com.ralviria.expensemanager.data.SavingsGoal
import com.ralviria.expensemanager.data.TxSplit
import com.ralviria.expensemanager.data.Txn
import java.util.Calendar
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Repo rules the jobs rest on, on the app's own Repo and a real Room database. */
@RunWith(RobolectricTestRunner::class)
class RepoRulesTest {
    private lateinit var app: EmApp
    private lateinit var repo: Repo
    private var cash = 0L

    private fun tx(type: String, minor: Long, acc: Long = cash, ts: Long = System.currentTimeMillis(), cat: Long? = null) =
        Txn(uuid = UUID.randomUUID().toString(), type = type, amountMinor = minor, accountId = acc, ts = ts, categoryId = cat)

    /**
     * If the block returns, fail throws an AssertionError, which the catch does not take, so the
     * test fails; the trailing empty string only satisfies the type.
     */
    private fun refused(block: suspend () -> Unit): String = try { runBlocking { block() }; fail("not refused"); "" } catch (e: IllegalArgumentException) { e.message ?: "" }

    private fun balance(acc: Long = cash) = runBlocking { Ledger.balances(repo.db.accounts().all(), repo.db.txns().live())[acc] }

    @Before fun setUp() = runBlocking {
        app = ApplicationProvider.getApplicationContext()
        repo = app.repo
        cash = repo.db.accounts().insert(Account(name = "نقدي", type = "CASH", openingMinor = 100_000))
    }

    @Test fun addTxnKeepsItemsInOrderAndIsAllOrNothing() = runBlocking {
        val id = repo.addTxn(tx("EXPENSE", 4_500), items = listOf(
            ReceiptItem(name = "عيش", qty = 2.0, unitMinor = 750, totalMinor = 1_500, position = 9),
            ReceiptItem(name = "لبن", qty = 1.0, unitMinor = 3_000, totalMinor = 3_000)))
        // Positions are renumbered from 0 in list order; the 9 given on the first item is not
        // kept.
        assertEquals(listOf("عيش" to 0, "لبن" to 1), repo.db.txns().items(id).map { it.name to it.position })
        // A split that does not add up is refused before the row goes in.
        val before = repo.db.txns().everything().size
        // The split's 999 differs from the 1,000 amount, so addTxn throws and no transaction row
        // is added.
        refused { repo.addTxn(tx("EXPENSE", 1_000), splits = listOf(TxSplit(txnId = 0, categoryId = 1, amountMinor = 999))) }
        assertEquals(before, repo.db.txns().everything().size)
        // Only the first expense counts: 100,000 less 4,500 is 95,500.
        assertEquals(95_500L, balance())
    }

    @Test fun deleteRestoreAndPurge() = runBlocking {
        val id = repo.addTxn(tx("EXPENSE", 2_000), items = listOf(ReceiptItem(name = "x")))
        repo.deleteTxn(id)
        // Deleting marks the row rather than removing it, and marked rows drop out of live, so the
        // balance returns to 100,000.
        assertEquals(100_000L, balance())
        assertTrue(repo.db.txns().get(id)!!.deleted)
        repo.restoreTxn(id)
        assertEquals(98_000L, balance())
        repo.deleteTxn(id); repo.purgeTxn(id)
        assertNull(repo.db.txns().get(id))
        assertTrue(repo.db.txns().items(id).isEmpty())
    }

    @Test fun expiredTrashGoesWithItsItemsOnly() = runBlocking {
        val old = repo.addTxn(tx("EXPENSE", 100), items = listOf(ReceiptItem(name = "قديم")))
        val live = repo.addTxn(tx("EXPENSE", 100), items = listOf(ReceiptItem(name = "حي")))
        // A deletedAt of 1 puts the row far past any trash period, while the other row stays live.
        repo.db.txns().update(repo.db.txns().get(old)!!.copy(deleted = true, deletedAt = 1L))
        repo.purgeExpiredTrash()
        assertNull(repo.db.txns().get(old))
        assertTrue(repo.db.txns().items(old).isEmpty())
        assertEquals(1, repo.db.txns().items(live).size)
    }

    @Test fun debtMovesCashAndRepaymentsSettleIt() = runBlocking {
        val d = repo.addDebt(Debt(person = "سامي", lent = true, principalMinor = 50_000, accountId = cash))
        assertEquals(50_000L, balance())
        repo.repayDebt(d, 20_000, cash)
        // After 20,000 has been repaid, 30,000 remains, so 30,001 is refused with this message; 0
        // is refused as well.
        assertEquals("المبلغ أكبر من المتبقي", refused { repo.repayDebt(d, 30_001, cash) })
        refused { repo.repayDebt(d, 0, cash) }
        repo.repayDebt(d, 30_000, cash)
        assertTrue(repo.db.debts().get(d)!!.closed)
        // Paying the remaining 30,000 closes the debt and brings the balance back to 100,000.
        assertEquals(100_000L, balance())
    }

    @Test fun goalDepositAndOverWithdrawal() = runBlocking {
        val g = repo.db.goals().insert(SavingsGoal(name = "عربية", targetMinor = 1_000_000))
        repo.contribute(g, 100_000, cash)
        assertEquals(0L, balance())
        // Only 100,000 is saved, so withdrawing 200,000 is refused and the saved total stays as it
        // was.
        assertEquals("المبلغ أكبر من المدخر", refused { repo.contribute(g, 200_000, cash, withdraw = true) })
        assertEquals(100_000L, Ledger.goalSaved(g, repo.db.txns().live()))
    }

    @Test fun payBillPostsExpenseAndMovesNextDue() = runBlocking {
        val due = Calendar.getInstance().apply { set(2026, Calendar.JANUARY, 31, 10, 0) }.timeInMillis
        val b = repo.db.bills().insert(Bill(name = "النت", expectedMinor = 30_000, nextDue = due))
        repo.payBill(b, 30_000, cash)
        val next = Calendar.getInstance().apply { timeInMillis = repo.db.bills().get(b)!!.nextDue }
        // A monthly bill due on a month's 31st moves to the last day of the shorter next month,
        // here the 28th.
        assertEquals(Calendar.FEBRUARY to 28, next.get(Calendar.MONTH) to next.get(Calendar.DAY_OF_MONTH))
        assertEquals(70_000L, balance())
        val once = repo.db.bills().insert(Bill(name = "مرة", expectedMinor = 100, nextDue = due, repeat = "NONE"))
        repo.payBill(once, 100, cash)
        assertEquals(false, repo.db.bills().get(once)!!.active)
    }

    @Test fun externalIsRecordedOncePerId() = runBlocking {
        repo.currency = "USD"
        repo.db.accounts().update(repo.db.accounts().get(cash)!!.copy(currency = "USD"))
        assertTrue(repo.addExternal("42", "shop", "EXPENSE", 1_000, "قهوة", null, null, 5L) > 0)
        // The same id from the same source returns -1, while a different source with the same id
        // makes a new record.
        assertEquals(-1L, repo.addExternal("42", "shop", "EXPENSE", 1_000, "قهوة", null, null, 5L))
        assertTrue(repo.addExternal("42", "other", "INCOME", 1_000, "", null, null, 5L) > 0)
        // The stored uuid joins ext, source and id, and the row carries USD, the currency set on
        // both the app and the account.
        assertEquals("USD", repo.db.txns().byUuid("ext:shop:42")!!.currency)
    }

    @Test fun seedOnlyIntoEmptyDatabase() = runBlocking {
        repo.seedIfNeeded()
        val n = repo.db.categories().count()
        // The seed writes 26 categories into an empty database; a second call finds it not empty
        // and adds none.
        assertEquals(26, n)
        repo.seedIfNeeded()
        assertEquals(n, repo.db.categories().count())
    }

    @Test fun demoWritesOnlyTheDemoDatabase() = runBlocking {
        val real = repo.db.txns().everything().size
        repo.setDemo(true)
        assertTrue(repo.db.accounts().all().size >= 3)
        assertTrue(repo.db.txns().live().isNotEmpty())
        repo.setDemo(false)
        assertEquals(real, repo.db.txns().everything().size)
        // Back on the real database, the rows are as they were, so no demo rows were written
        // there.
        assertEquals(listOf("نقدي"), repo.db.accounts().all().map { it.name })
    }

    @Test fun profilesOpenTheirOwnFile() = runBlocking {
        // Adding a profile name returns null the first time; the same name again and the
        // one-letter name give a non-null result.
        assertNull(repo.addProfile("عمل"))
        assertNotNull(repo.addProfile("عمل"))
        assertNotNull(repo.addProfile("ع"))
        assertTrue(repo.switchProfile("عمل"))
        assertTrue(repo.db.accounts().all().isEmpty())
        assertTrue(app.getDatabasePath("expense_عمل.db").exists())
        // A new start opens the stored profile, as the backup expects.
        assertEquals("expense_عمل.db", Repo(app, com.ralviria.expensemanager.data.AppDatabase.build(app, "expense.db")) { error("") }
            .let { r -> r.db.accounts().all(); r.db.openHelper.databaseName })
        assertTrue(repo.switchProfile("default"))
        assertEquals(1, repo.db.accounts().all().size)
    }

    @Test fun budgetSpentCountsItsCategoryAndPeriod() = runBlocking {
        val now = System.currentTimeMillis()
        repo.addTxn(tx("EXPENSE", 25_000, cat = 7))
        repo.addTxn(tx("EXPENSE", 5_000, cat = 8))
        // One millisecond before the month's start falls in the previous month, so this 9,000
        // stays out of the monthly totals.
        repo.addTxn(tx("EXPENSE", 9_000, cat = 7, ts = Ledger.monthStart(now) - 1))
        repo.addTxn(tx("INCOME", 1_000, cat = 7))
        val txns = repo.db.txns().live()
        assertEquals(25_000L, Ledger.budgetSpent(Budget(name = "", period = "MONTH", limitMinor = 100_000, categoryId = 7), txns, now))
        // Without a category, the budget counts every expense in this month, 25,000 plus 5,000;
        // the income is left out.
        assertEquals(30_000L, Ledger.budgetSpent(Budget(name = "", period = "MONTH", limitMinor = 100_000), txns, now))
        // The balance takes every live transaction regardless of month: 100,000 less 25,000, 5,000
        // and 9,000, plus 1,000, is 62,000.
        assertEquals(62_000L, balance())
    }
}
