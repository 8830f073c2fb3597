package com.ralviria.expensemanager.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

// Audit / activity log entry.
@Entity(tableName = "audit_log", indices = [Index("ts")])
data class AuditLog(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val ts: Long = System.currentTimeMillis(),
    val action: String,
    val entity: String,
    val entityId: Long = 0,
    val detail: String = ""
)
