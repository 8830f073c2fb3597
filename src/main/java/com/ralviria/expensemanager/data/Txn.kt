package com.ralviria.expensemanager.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique uuid index makes a second insert with the same uuid fail, so callers can look a row
 * up with byUuid first. Rows are soft-deleted through deleted and deletedAt and stay visible to
 * everything() until purged.
 */
@Entity(tableName = "txns", indices = [Index(value = ["uuid"], unique = true)])
data class Txn(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val uuid: String,
    /** INCOME | EXPENSE | TRANSFER */
    val type: String,
    /** amount in minor units (millimes/piasters) — SOURCE currency for transfers */
    val amountMinor: Long,
    val currency: String = "EGP",
    val title: String = "",
    val categoryId: Long? = null,
    /** source account for all types; for TRANSFER also the "from" */
    val accountId: Long,
    val toAccountId: Long? = null,
    /** transfer only: amount credited to destination, in dest currency (cross-currency) */
    val toAmountMinor: Long? = null,
    val counterparty: String = "",
    val note: String = "",
    val ts: Long = System.currentTimeMillis(),
    val payMethod: String = "",
    val recurringId: Long? = null,
    val debtId: Long? = null,
    val goalId: Long? = null,
    val billId: Long? = null,
    /** manual | sms:<id> | app:<pkg> | recurring:<id> | whatsapp | voice | screen */
    val source: String = "manual",
    /** optional receipt photo: path to a FILENAME inside the app-private receipts dir (not a full path) */
    val receiptPath: String = "",
    /** soft delete */
    val deleted: Boolean = false,
    val deletedAt: Long? = null,
    val createdAt: Long = System.currentTimeMillis()
)
