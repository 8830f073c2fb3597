package com.ralviria.expensemanager.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Audit trail of every voice command. status: PENDING (shadows, no balance impact), APPLIED, FAILED, IGNORED */
@Entity(tableName = "voice_commands")
data class VoiceCommand(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val ts: Long = System.currentTimeMillis(),
    val text: String,
    val parsed: String = "",
    val status: String = "PENDING"
)
