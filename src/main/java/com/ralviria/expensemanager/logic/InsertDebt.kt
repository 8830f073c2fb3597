/*
 * Stores a debt, then a loan transaction copying its amount, currency, account, person and date
 * and linked by the new debt id, then an audit entry.
 */
package com.ralviria.expensemanager.logic

import com.ralviria.expensemanager.data.Debt
import com.ralviria.expensemanager.data.Txn
import java.util.UUID

/** Insert a debt together with its matching loan transaction, and audit it. */
internal suspend fun Repo.insertDebt(d: Debt): Long {
    // A zero or negative principal throws before anything is written.
    require(d.principalMinor > 0) { "قيمة الدين لازم تكون أكبر من صفر" }
    val id = db.debts().insert(d)
    db.txns().insert(
        Txn(
            uuid = UUID.randomUUID().toString(),
            type = if (d.lent) "DEBT_LENT" else "DEBT_BORROWED",
            amountMinor = d.principalMinor, currency = d.currency,
            title = (if (d.lent) "سلفة لـ " else "استلفت من ") + d.person,
            accountId = d.accountId, counterparty = d.person, ts = d.date, debtId = id
        )
    )
    audit("ADD", "DEBT", id, "${d.person} ${d.principalMinor}")
    return id
}
