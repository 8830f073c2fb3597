/*
 * Declares the Room database over the listed entity tables and exposes one DAO per accessor. Its
 * companion factory builds an instance that registers the version 1 to 2 migration.
 */
package com.ralviria.expensemanager.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(
    entities = [Account::class, Txn::class, Category::class, Debt::class, Budget::class, AuditLog::class, Bill::class, SavingsGoal::class, Attachment::class, Recurring::class, ReceiptItem::class, TxSplit::class, VoiceCommand::class, NotifLog::class],
    version = 6,
    exportSchema = true
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun accounts(): AccountDao
    abstract fun txns(): TxnDao
    abstract fun categories(): CategoryDao
    abstract fun debts(): DebtDao
    abstract fun budgets(): BudgetDao
    abstract fun misc(): MiscDao
    abstract fun bills(): BillDao
    abstract fun goals(): GoalDao
    abstract fun recurring(): RecurringDao

    companion object {
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Executes each statement of Migrations.V1_TO_V2 on the open database, in list
                // order.
                Migrations.V1_TO_V2.forEach { db.execSQL(it) }
            }
        }

        /**
         * Each call builds a new instance for the given file name, and applicationContext keeps no
         * Activity referenced.
         */
        fun build(ctx: Context, name: String): AppDatabase =
            Room.databaseBuilder(ctx.applicationContext, AppDatabase::class.java, name)
                .addMigrations(MIGRATION_1_2)
                .build()
    }
}
