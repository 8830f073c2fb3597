/*
 * Room access to recurring rules: writes, deletion by id, a live list ordered by next run, and a
 * snapshot of active rules.
 */
package com.ralviria.expensemanager.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface RecurringDao {
    @Insert
    suspend fun insert(r: Recurring): Long

    @Update
    suspend fun update(r: Recurring)

    @Query("DELETE FROM recurring WHERE id = :id")
    suspend fun delete(id: Long)

    @Query("SELECT * FROM recurring ORDER BY nextRun ASC")
    fun observeAll(): Flow<List<Recurring>>

    /**
     * One-shot read, unlike observeAll; rules with active false are left out.
     */
    @Query("SELECT * FROM recurring WHERE active = 1")
    suspend fun active(): List<Recurring>
}
