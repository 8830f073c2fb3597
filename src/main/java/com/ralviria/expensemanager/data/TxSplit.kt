package com.ralviria.expensemanager.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** split of a transaction between multiple categories. */
@Entity(tableName = "txn_splits")
data class TxSplit(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val txnId: Long,
    val categoryId: Long,
    val amountMinor: Long
)
