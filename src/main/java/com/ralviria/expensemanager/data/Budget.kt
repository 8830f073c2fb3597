package com.ralviria.expensemanager.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A budget — overall (categoryId=null) or per-category, period-bound with alert thresholds. */
@Entity(tableName = "budgets")
data class Budget(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val period: String,
    val limitMinor: Long,
    val categoryId: Long? = null,       // null = overall spending
    val accountId: Long? = null,        // optional account scope
    val startMs: Long? = null,
    val endMs: Long? = null,
    val alertPercents: String = "50,75,90,100",
    val active: Boolean = true
)
