package com.ralviria.expensemanager.logic

/** A validated, normalized intake. */
data class IntakeTx(
    val externalId: String,
    val source: String,
    val type: String,
    val amountMinor: Long,
    val title: String,
    /** Category name suggested by the caller; null when none was given. */
    val category: String?,
    val ts: Long,
)
