package com.ralviria.expensemanager.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** auto-repeat rule: creates type transactions on frequency */
@Entity(tableName = "recurring")
data class Recurring(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val type: String,
    val amountMinor: Long,
    val title: String,
    val categoryId: Long? = null,
    val accountId: Long,
    val period: String,
    val nextRun: Long,                 // next execution time ms
    val active: Boolean = true
)
