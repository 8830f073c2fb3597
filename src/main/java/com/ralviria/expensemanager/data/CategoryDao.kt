/*
 * Room access to categories, sorted by sortOrder then name; delete removes only the category row,
 * and detach separately clears that id from txns.
 */
package com.ralviria.expensemanager.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface CategoryDao {
    @Query("SELECT * FROM categories ORDER BY sortOrder, name") fun observeAll(): Flow<List<Category>>
    @Query("SELECT * FROM categories ORDER BY sortOrder, name") suspend fun all(): List<Category>
    @Query("SELECT COUNT(*) FROM categories") suspend fun count(): Int
    @Insert suspend fun insert(c: Category): Long
    @Update suspend fun update(c: Category)
    @Query("DELETE FROM categories WHERE id = :id") suspend fun delete(id: Long)
    /**
     * Leaves those transactions uncategorized instead of referencing a removed id.
     */
    @Query("UPDATE txns SET categoryId = null WHERE categoryId = :id")
    suspend fun detach(id: Long)
}
