package com.ralviria.expensemanager.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Hierarchical category (children via parentId). */
@Entity(tableName = "categories")
data class Category(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val emoji: String = "📦",
    val colorHex: Long = 0xFF607D8B,    // ARGB
    val parentId: Long? = null,
    val kind: String = "EXPENSE",
    val builtIn: Boolean = false,
    val sortOrder: Int = 0
)
