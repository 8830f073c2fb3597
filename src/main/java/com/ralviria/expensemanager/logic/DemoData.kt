/*
 * Seeds sample data once, into a database that has no accounts yet: three accounts, fixed and
 * random income, transfer and expense transactions, two debts with one partial repayment, two
 * savings goals with contributions, two monthly budgets and two upcoming bills. Transactions,
 * debts, repayments and contributions go through Repo methods, while accounts, goals, budgets and
 * bills are inserted straight into the DAOs. Category ids are looked up by name among categories
 * already stored, and a missing name leaves the category null.
 */
package com.ralviria.expensemanager.logic

import com.ralviria.expensemanager.data.Account
import com.ralviria.expensemanager.data.Bill
import com.ralviria.expensemanager.data.Budget
import com.ralviria.expensemanager.data.Debt
import com.ralviria.expensemanager.data.SavingsGoal
import com.ralviria.expensemanager.data.Txn
import kotlin.random.Random

/**
 * بيانات عرض تجريبية: كل معاملة تحمل source="demo".
 * لا تُزرع إن وُجدت أي حسابات مسبقًا.
 */
object DemoData {
    suspend fun fill(repo: Repo) {
        val db = repo.db
        // Any existing account stops seeding, so calls after the first seeding add nothing.
        if (db.accounts().all().isNotEmpty()) return

        // The fixed seed gives the same sequence of random values on every run, but timestamps
        // still shift with the current time.
        val rnd = Random(2026)
        val now = System.currentTimeMillis()

        // حسابات
        val cash = db.accounts().insert(Account(name = "نقدي", type = "CASH", openingMinor = 120_000))
        val bank = db.accounts().insert(Account(name = "حساب البنك", type = "BANK", openingMinor = 650_000))
        val wallet = db.accounts().insert(Account(name = "المحفظة الإلكترونية", type = "WALLET", openingMinor = 45_000))

        // If two categories share a name, associateBy keeps the last one.
        val cats = db.categories().all().associateBy { it.name }
        fun catId(name: String): Long? = cats[name]?.id

        // تضيف معاملة تجريبية عبر addTxn بتاريخ قبل daysAgo يومًا مع إزاحة عشوائية
        suspend fun tx(type: String, amt: Long, acc: Long, catName: String?, note: String, daysAgo: Int, to: Long? = null) {
            // The uuid is built from type, note, day offset and amount rather than generated
            // randomly.
            val ref = "demo-$type-$note-$daysAgo-$amt"
            // Goes back daysAgo multiples of Ledger.DAY, then up to 40,000,000 ms of extra jitter,
            // so every timestamp is at or before that day mark.
            val t = now - daysAgo * Ledger.DAY - rnd.nextLong(0, 40_000_000)
            repo.addTxn(
                Txn(
                    uuid = ref, type = type, amountMinor = amt, accountId = acc, toAccountId = to,
                    categoryId = catName?.let { catId(it) }, note = note, ts = t,
                    source = "demo"
                )
            )
        }

        // رواتب/دخل مصادر مختلفة
        tx("INCOME", 1_450_000, bank, "الراتب", "راتب الشهر", 3)
        tx("INCOME", 320_000, bank, "العمل الحر", "مشروع جانبي", 12)
        // Moves money from bank to wallet, with no category.
        tx("TRANSFER", 150_000, bank, null, "تحويل للمحفظة", 4, wallet)

        // مصروفات يومية متنوعة عبر أسابيع
        val dailyItems = listOf("سوبر ماركت", "مطعم", "قهوة", "خضار وفاكهة", "غداء")
        repeat(26) {
            // nextInt excludes its upper bound, so the amount falls between 3,000 and 44,999.
            val amt = (3_000 + rnd.nextInt(0, 42_000)).toLong()
            val acc = listOf(cash, wallet, bank)[rnd.nextInt(3)]
            val item = dailyItems[rnd.nextInt(dailyItems.size)]
            // Spreads expenses over offsets 0 to 37.
            val daysAgo = rnd.nextInt(0, 38)
            tx("EXPENSE", amt, acc, "الطعام والشراب", item, daysAgo)
        }
        // مواصلات
        repeat(12) { tx("EXPENSE", (1_500 + rnd.nextInt(0, 9_000)).toLong(), cash, "المواصلات", "مواصلات", rnd.nextInt(0, 38)) }
        tx("EXPENSE", 42_000, bank, "الكهرباء والمياه والغاز", "فاتورة الكهرباء", 6)
        tx("EXPENSE", 39_900, bank, "الاتصالات والإنترنت", "الإنترنت", 8)
        // إيجار
        tx("EXPENSE", 180_000, bank, "السكن والإيجار", "الإيجار", 10)
        tx("EXPENSE", 65_000, wallet, "الملابس", "ملابس", 15)
        tx("EXPENSE", 28_000, wallet, "الترفيه", "سينما", 9)

        // ديون: طرف لك + عليك
        val dLoan = repo.addDebt(Debt(person = "أحمد", lent = true, principalMinor = 60_000, date = now - Ledger.DAY * 14, accountId = cash))
        // Repays 20,000 of the 60,000 principal into cash.
        repo.repayDebt(dLoan, 20_000, cash)
        repo.addDebt(Debt(person = "محمد", lent = false, principalMinor = 35_000, date = now - Ledger.DAY * 7, accountId = bank))

        // أهداف
        val g1 = db.goals().insert(SavingsGoal(name = "صندوق الطوارئ", targetMinor = 1_000_000, kind = "EMERGENCY"))
        // Each contribution is drawn from the bank account.
        repo.contribute(g1, 250_000, bank)
        val g2 = db.goals().insert(SavingsGoal(name = "شراء موبايل", targetMinor = 2_000_000, kind = "GOAL"))
        repo.contribute(g2, 400_000, bank)

        // ميزانيات
        db.budgets().insert(Budget(name = "الأكل", period = "MONTH", limitMinor = 400_000, categoryId = catId("الطعام والشراب")))
        // With no categoryId, this budget is not tied to any category.
        db.budgets().insert(Budget(name = "ميزانية الشهر", period = "MONTH", limitMinor = 1_100_000)) // إجمالي

        // فواتير قادمة
        db.bills().insert(Bill(name = "فاتورة الكهرباء", kind = "ELECTRICITY", expectedMinor = 42_000, categoryId = catId("الكهرباء والمياه والغاز"), nextDue = now + Ledger.DAY * 5))
        db.bills().insert(Bill(name = "الإنترنت", kind = "INTERNET", expectedMinor = 39_900, categoryId = catId("الاتصالات والإنترنت"), nextDue = now + Ledger.DAY * 11))
    }
}
