/*
 * Room access to budgets: reads, a newest-first live stream, and insert, update and delete by id.
 */
package com.ralviria.expensemanager.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface BudgetDao {
    /**
     * Skips inactive budgets, which observeAll still emits.
     */
    @Query("SELECT * FROM budgets WHERE active = 1") suspend fun active(): List<Budget>
    @Query("SELECT * FROM budgets ORDER BY id DESC") fun observeAll(): Flow<List<Budget>>
    @Insert suspend fun insert(b: Budget): Long
    @Update suspend fun update(b: Budget)
    @Query("DELETE FROM budgets WHERE id = :id") suspend fun delete(id: Long)
}
