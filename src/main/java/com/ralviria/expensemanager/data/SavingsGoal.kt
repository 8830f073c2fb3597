package com.ralviria.expensemanager.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** savings goal */
@Entity(tableName = "savings_goals")
data class SavingsGoal(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val targetMinor: Long,
    val currency: String = "EGP",
    val deadline: Long? = null,      // date ms
    val note: String = "",
    val kind: String = "GOAL",
    val archived: Boolean = false,
    val createdAt: Long = System.currentTimeMillis()
)
