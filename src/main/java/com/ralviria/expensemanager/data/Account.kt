/*
 * Room row stored in the accounts table, holding an opening balance plus archive and pause flags.
 */
package com.ralviria.expensemanager.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Non-unique index on name, so two accounts may share a name.
 */
@Entity(tableName = "accounts", indices = [Index("name")])
data class Account(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val type: String,
    val openingMinor: Long = 0L,      // opening balance in minor units
    val currency: String = "EGP",
    val createdAt: Long = System.currentTimeMillis(),
    val note: String = "",
    val archived: Boolean = false,
    val paused: Boolean = false
)
