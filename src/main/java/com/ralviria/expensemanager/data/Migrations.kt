package com.ralviria.expensemanager.data

/**
 * Room schema migrations, as SQL statements per version step.
 */
object Migrations {
    // v2: receipt line items.
    val V1_TO_V2: List<String> = listOf(
        "CREATE TABLE IF NOT EXISTS `receipt_items` (" +
            "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "`txnId` INTEGER NOT NULL, `name` TEXT NOT NULL, `qty` REAL NOT NULL, " +
            "`unitMinor` INTEGER NOT NULL, `totalMinor` INTEGER NOT NULL, " +
            "`position` INTEGER NOT NULL)",
        "CREATE INDEX IF NOT EXISTS `index_receipt_items_txnId` ON `receipt_items` (`txnId`)",
    )
}
