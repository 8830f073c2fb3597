/*
 * Room access for audit, voice-command, notification and attachment rows: inserts plus
 * newest-first live streams for the first three.
 */
package com.ralviria.expensemanager.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface MiscDao {
    @Insert suspend fun addAudit(a: AuditLog)
    @Query("SELECT * FROM audit_log ORDER BY id DESC") fun observeAudit(): Flow<List<AuditLog>>

    @Insert suspend fun addVoice(v: VoiceCommand): Long
    @Update suspend fun updateVoice(v: VoiceCommand)
    /**
     * Limited to the 200 highest ids.
     */
    @Query("SELECT * FROM voice_commands ORDER BY id DESC LIMIT 200") fun observeVoice(): Flow<List<VoiceCommand>>

    @Insert suspend fun addNotif(n: NotifLog): Long
    /**
     * Capped at the 300 latest notifications by ts.
     */
    @Query("SELECT * FROM notif_log ORDER BY ts DESC LIMIT 300") fun observeNotifs(): Flow<List<NotifLog>>
    /**
     * Nonzero means a notification with that dedupeKey is already stored; zero means none.
     */
    @Query("SELECT COUNT(*) FROM notif_log WHERE dedupeKey = :k") suspend fun notifExists(k: String): Int
    /**
     * Marks every row read, including those beyond the 300 that observeNotifs streams.
     */
    @Query("UPDATE notif_log SET read = 1") suspend fun markAllRead()

    @Insert suspend fun addAttachment(a: Attachment): Long
}
