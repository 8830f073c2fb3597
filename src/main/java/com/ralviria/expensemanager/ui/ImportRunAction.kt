/*
 * Imports parsed rows into the account held in accIdState, and does nothing while that value is
 * null. Each row gets a uuid built from the account id and the row. A row whose uuid is already
 * stored is counted as skipped; any other row is added as a transaction. Afterwards it posts a
 * count message and clears parsedState.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.data.Txn
import com.ralviria.expensemanager.logic.PriceAndImport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ImportRunAction(
    private val scope: CoroutineScope,
    private val accIdState: MutableState<Long?>,
    private val parsed: PriceAndImport.Parsed,
    private val d: Data,
    private val msgState: MutableState<String>,
    private val parsedState: MutableState<PriceAndImport.Parsed?>,
) : () -> Unit {
    override fun invoke() {
        val accId = accIdState.value
        if (accId != null) {
            scope.launch {
                var added = 0
                var skipped = 0
                parsed.rows.forEach { r ->
                    // rows already imported under the same uuid are skipped
                    val uuid = PriceAndImport.importUuid(accId, r)
                    if (d.repo.db.txns().byUuid(uuid) != null) {
                        skipped++
                    } else {
                        // The sign picks the type: a positive amount becomes INCOME, and zero or
                        // negative becomes EXPENSE. The stored amount is the absolute value, so
                        // -1250 is saved as an EXPENSE of 1250.
                        d.repo.addTxn(
                            Txn(
                                uuid = uuid,
                                type = if (r.amountMinor > 0) "INCOME" else "EXPENSE",
                                amountMinor = Math.abs(r.amountMinor),
                                note = r.desc,
                                accountId = accId,
                                ts = r.ts,
                                source = "import",
                            )
                        )
                        added++
                    }
                }
                msgState.value =
                    "اتضاف $added عملية" + if (skipped > 0) " وتخطيت $skipped مكررة" else ""
                parsedState.value = null
            }
        }
    }
}
