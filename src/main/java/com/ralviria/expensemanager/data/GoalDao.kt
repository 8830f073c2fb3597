/*
 * Room access to savings goals: a live stream newest createdAt first, lookup by id, insert and
 * update.
 */
package com.ralviria.expensemanager.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface GoalDao {
    @Query("SELECT * FROM savings_goals ORDER BY createdAt DESC") fun observeAll(): Flow<List<SavingsGoal>>
    /**
     * Returns null when no goal has that id.
     */
    @Query("SELECT * FROM savings_goals WHERE id = :id") suspend fun get(id: Long): SavingsGoal?
    @Insert suspend fun insert(g: SavingsGoal): Long
    @Update suspend fun update(g: SavingsGoal)
}
