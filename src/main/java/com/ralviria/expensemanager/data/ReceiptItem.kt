package com.ralviria.expensemanager.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** one line item detected from a scanned receipt. */
@Entity(tableName = "receipt_items", indices = [Index("txnId")])
data class ReceiptItem(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val txnId: Long = 0,
    val name: String,
    val qty: Double = 1.0,
    val unitMinor: Long = 0,
    val totalMinor: Long = 0,
    val position: Int = 0
)
