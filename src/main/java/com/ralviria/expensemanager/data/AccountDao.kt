/*
 * Room access to accounts rows: a live list, one-shot reads, single-row writes, and a count of
 * txns rows per account.
 */
package com.ralviria.expensemanager.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface AccountDao {
    /**
     * The Flow emits again whenever the accounts table changes, while all() runs the same query
     * once.
     */
    @Query("SELECT * FROM accounts ORDER BY id ASC") fun observeAll(): Flow<List<Account>>
    @Query("SELECT * FROM accounts ORDER BY id ASC") suspend fun all(): List<Account>
    @Query("SELECT * FROM accounts WHERE id = :id") suspend fun get(id: Long): Account?
    @Query("SELECT COUNT(*) FROM txns WHERE accountId = :id") suspend fun txCount(id: Long): Int
    @Insert suspend fun insert(a: Account): Long
    @Update suspend fun update(a: Account)
    @Query("DELETE FROM accounts WHERE id = :id") suspend fun delete(id: Long)
}
