package com.ralviria.expensemanager.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

// File attached to a transaction, or standalone when txnId is null.
@Entity(tableName = "attachments", indices = [Index("txnId")])
data class Attachment(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val txnId: Long? = null,
    val path: String,
    val kind: String = "IMAGE",
    val createdAt: Long = System.currentTimeMillis()
)
