/*
 * Gives Room access to the txns table plus the receipt_items and txn_splits rows keyed by a
 * transaction id. Rows are soft-deleted through update, so live reads keep deleted = 0 and trash
 * reads keep deleted = 1. Removing old trash takes two calls with the same cutoff:
 * purgeItemsOlderThan first, then purgeOlderThan.
 */
package com.ralviria.expensemanager.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface TxnDao {
    @Insert
    suspend fun insert(txn: Txn): Long

    @Update
    suspend fun update(txn: Txn)

    @Query("SELECT * FROM txns WHERE id = :id")
    suspend fun get(id: Long): Txn?

    @Query("SELECT * FROM txns WHERE uuid = :uuid LIMIT 1")
    suspend fun byUuid(uuid: String): Txn?

    @Query("SELECT * FROM txns WHERE deleted = 0 ORDER BY ts DESC")
    fun observeLive(): Flow<List<Txn>>

    @Query("SELECT * FROM txns WHERE deleted = 1 ORDER BY deletedAt DESC")
    fun observeTrash(): Flow<List<Txn>>

    @Query("SELECT * FROM txns WHERE deleted = 0 ORDER BY ts DESC")
    suspend fun live(): List<Txn>

    @Query("SELECT * FROM txns")
    suspend fun everything(): List<Txn>

    @Query("SELECT * FROM txns WHERE debtId = :debtId AND deleted = 0 ORDER BY ts DESC")
    suspend fun forDebt(debtId: Long): List<Txn>

    /**
     * Only soft-deleted rows whose deletedAt is before the cutoff go; a null deletedAt never
     * compares true, so such rows stay. Returns the number of rows removed.
     */
    @Query("DELETE FROM txns WHERE deleted = 1 AND deletedAt < :before")
    suspend fun purgeOlderThan(before: Long): Int

    @Query("DELETE FROM txns WHERE id = :id")
    suspend fun purge(id: Long)

    @Insert
    suspend fun insertItems(items: List<ReceiptItem>)

    @Query("SELECT * FROM receipt_items WHERE txnId = :id ORDER BY position")
    suspend fun items(id: Long): List<ReceiptItem>

    @Query("SELECT * FROM receipt_items ORDER BY txnId, position")
    fun observeAllItems(): Flow<List<ReceiptItem>>

    @Query("DELETE FROM receipt_items WHERE txnId = :id")
    suspend fun clearItems(id: Long)

    /**
     * Must run before purgeOlderThan with the same cutoff, since this subquery finds its txns only
     * while they still exist.
     */
    @Query("DELETE FROM receipt_items WHERE txnId IN (SELECT id FROM txns WHERE deleted = 1 AND deletedAt < :before)")
    suspend fun purgeItemsOlderThan(before: Long): Int

    @Insert
    suspend fun insertSplits(splits: List<TxSplit>)

    @Query("SELECT * FROM txn_splits WHERE txnId = :id")
    suspend fun splits(id: Long): List<TxSplit>

    @Query("DELETE FROM txn_splits WHERE txnId = :id")
    suspend fun clearSplits(id: Long)
}
