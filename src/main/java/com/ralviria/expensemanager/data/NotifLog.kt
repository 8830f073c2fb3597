package com.ralviria.expensemanager.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A logged notification. */
@Entity(tableName = "notif_log")
data class NotifLog(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val ts: Long = System.currentTimeMillis(),
    val kind: String,
    val title: String,
    val body: String,
    val read: Boolean = false,
    val dedupeKey: String = ""
)
