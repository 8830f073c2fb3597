package com.ralviria.expensemanager.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A debt — you owe (lent=false) or are owed (lent=true). */
@Entity(tableName = "debts")
data class Debt(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val person: String,
    val phone: String = "",
    val lent: Boolean,
    val principalMinor: Long,
    val currency: String = "EGP",
    val date: Long = System.currentTimeMillis(),
    val dueDate: Long? = null,
    val details: String = "",
    val closed: Boolean = false,
    val accountId: Long
)
