/*
 * Room access to debts: a live stream sorted by date, one-shot reads, and insert and update; there
 * is no delete.
 */
package com.ralviria.expensemanager.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface DebtDao {
    @Query("SELECT * FROM debts ORDER BY date DESC") fun observeAll(): Flow<List<Debt>>
    /**
     * Sorted by id, unlike observeAll's date order.
     */
    @Query("SELECT * FROM debts ORDER BY id DESC") suspend fun all(): List<Debt>
    @Query("SELECT * FROM debts WHERE id = :id") suspend fun get(id: Long): Debt?
    @Insert suspend fun insert(d: Debt): Long
    @Update suspend fun update(d: Debt)
}
