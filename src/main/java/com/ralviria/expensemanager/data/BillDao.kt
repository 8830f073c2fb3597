/*
 * Room access to bills rows, ordered by nextDue so the soonest due comes first. active() keeps
 * only rows whose active flag is stored as 1.
 */
package com.ralviria.expensemanager.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface BillDao {
    @Query("SELECT * FROM bills ORDER BY nextDue ASC") fun observeAll(): Flow<List<Bill>>
    @Query("SELECT * FROM bills WHERE active = 1 ORDER BY nextDue ASC") suspend fun active(): List<Bill>
    @Query("SELECT * FROM bills WHERE id = :id") suspend fun get(id: Long): Bill?
    @Insert suspend fun insert(b: Bill): Long
    @Update suspend fun update(b: Bill)
    /**
     * Deletes by id, and an id with no row changes nothing.
     */
    @Query("DELETE FROM bills WHERE id = :id") suspend fun delete(id: Long)
}
