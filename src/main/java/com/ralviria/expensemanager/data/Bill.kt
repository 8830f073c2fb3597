package com.ralviria.expensemanager.data

import androidx.room.Entity
import androidx.room.PrimaryKey

// Bill reminder with an expected amount and next due date.
@Entity(tableName = "bills")
data class Bill(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val kind: String = "OTHER",
    val expectedMinor: Long,          // expected amount in minor units
    val currency: String = "EGP",
    val nextDue: Long,
    val repeat: String = "MONTHLY",
    val remindDaysBefore: Int = 3,
    val accountId: Long? = null,
    val categoryId: Long? = null,
    val active: Boolean = true,
    val receiptPath: String = ""
)
