package com.ralviria.expensemanager.logic

import android.content.Context
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Secret vault. Two independent cryptographic jobs:
 *
 *  1. PIN LOCK — PBKDF2(PIN, random salt) → stored "salt:hash"; verify by recompute +
 *     constant-time compare. The PIN itself is never stored.
 *
 *  2. BACKUP ENCRYPTION — backups are encrypted with AES-256-GCM under a key PBKDF2'd from a
 *     user passphrase. GCM is authenticated, so a wrong passphrase (or any tampering) fails
 *     decryption cleanly rather than producing garbage.
 *
 * Restore never overwrites the live (open, WAL) database directly. Instead the decrypted bytes
 * are STAGED, and applied by [applyPendingRestore] before the database is opened.
 */
object Security {

    /**
     * Stored hashes keep only salt and hash, not the iteration count, so changing this makes every
     * existing PIN fail checkPin.
     */
    private const val PBKDF2_ITER = 120_000
    /**
     * Five ASCII bytes that start every backup; decrypt rejects data without them, so changing
     * them makes earlier backups unreadable.
     */
    private val MAGIC = "EMBK1".toByteArray() // file format marker + version

    /** Secret-derived AES-256 key via PBKDF2(salt). */
    private fun pbkdf(secret: String, salt: ByteArray, iter: Int = PBKDF2_ITER): ByteArray {
        // 256 is the derived key length in bits, giving the 32 bytes AES-256 needs.
        val spec = PBEKeySpec(secret.toCharArray(), salt, iter, 256)
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
    }

    private fun hex(b: ByteArray) = b.joinToString("") { "%02x".format(it) }
    /**
     * Expects even-length hex; an odd final character is dropped and a non-hex pair throws
     * NumberFormatException.
     */
    private fun unhex(s: String) = ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    // ---------------- PIN ----------------

    /** "saltHex:hashHex" for storage. */
    fun hashPin(pin: String): String {
        // A fresh random salt per call makes the same PIN store differently each time.
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        return hex(salt) + ":" + hex(pbkdf(pin, salt))
    }

    fun checkPin(pin: String, stored: String): Boolean {
        val parts = stored.split(":")
        // A malformed stored value counts as a mismatch instead of throwing.
        if (parts.size != 2) return false
        val salt = unhex(parts[0])
        // Compares without stopping at the first differing byte; arrays of different length return
        // false.
        return MessageDigest.isEqual(pbkdf(pin, salt), unhex(parts[1]))
    }

    // ---------------- Encryption ----------------

    /** AES-GCM: MAGIC | salt(16) | iv(12) | ciphertext+tag */
    fun encrypt(plain: ByteArray, pass: String): ByteArray {
        val rnd = SecureRandom()
        val salt = ByteArray(16).also { rnd.nextBytes(it) }
        val iv = ByteArray(12).also { rnd.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // Heavier KDF for stored-file encryption than for the PIN hash.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(pbkdf(pass, salt, 150_000), "AES"), GCMParameterSpec(128, iv))
        // Example: a 1,000-byte database becomes 5 + 16 + 12 + 1,000 + 16 = 1,049 bytes, the last
        // 16 being the GCM tag.
        return MAGIC + salt + iv + cipher.doFinal(plain)
    }

    /** null if wrong passphrase or corrupt/tampered file. */
    fun decrypt(data: ByteArray, pass: String): ByteArray? {
        // 49 bytes is the smallest valid file: magic, salt, IV and tag around an empty plaintext.
        if (data.size < MAGIC.size + 16 + 12 + 16) return null
        if (!data.copyOfRange(0, MAGIC.size).contentEquals(MAGIC)) return null
        return try {
            var o = MAGIC.size
            val salt = data.copyOfRange(o, o + 16); o += 16
            val iv = data.copyOfRange(o, o + 12); o += 12
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(pbkdf(pass, salt, 150_000), "AES"), GCMParameterSpec(128, iv))
            cipher.doFinal(data, o, data.size - o) // throws on bad key / tamper
        } catch (e: Exception) {
            null
        }
    }

    // ---------------- Backup ----------------

    /** Build an encrypted single-file backup (checkpoints WAL first) and return it. */
    suspend fun makeBackup(ctx: Context, repo: Repo, pass: String): File {
        // Flush the write-ahead log so the database file is complete and self-contained for copying.
        repo.db.openHelper.writableDatabase.query("PRAGMA wal_checkpoint(FULL)").use { it.moveToFirst() }
        val dbFile = ctx.getDatabasePath(repo.dbFileName())
        val stamp = SimpleDateFormat("yyyyMMdd-HHmm", Locale.US).format(Date())
        val outDir = File(ctx.cacheDir, "exports").apply { mkdirs() }
        val out = File(outDir, Profiles.backupFileName(repo.profile, stamp))
        out.writeBytes(encrypt(dbFile.readBytes(), pass))
        return out
    }

    /** Decrypt the backup (verifying magic + GCM tag) and stage it for the next cold start.
     *  Returns true iff bytes are written. Target DB filename is stored alongside so
     *  [applyPendingRestore] knows where to apply on the next launch. */
    fun stageRestore(ctx: Context, data: ByteArray, pass: String, targetDb: String): Boolean {
        val plain = decrypt(data, pass) ?: return false
        // Only the first 15 header bytes are compared, so the NUL that follows the text is not
        // part of the check.
        if (plain.size < 16 || String(plain.copyOfRange(0, 15), Charsets.UTF_8) != "SQLite format 3") return false
        File(ctx.filesDir, "pending_restore.db").writeBytes(plain)
        // Written after the database bytes; if it is missing, applyPendingRestore falls back to
        // "expense.db".
        File(ctx.filesDir, "pending_restore.target").writeText(targetDb)
        return true
    }

    /**
     * Apply a staged restore before the database is opened.
     * Replaces the main db file and removes stale WAL/SHM sidecars so no journal mismatch occurs.
     */
    fun applyPendingRestore(ctx: Context) {
        val staged = File(ctx.filesDir, "pending_restore.db")
        if (!staged.exists()) return
        val targetFile = File(ctx.filesDir, "pending_restore.target")
        val target = if (targetFile.exists()) targetFile.readText().trim().ifBlank { "expense.db" } else "expense.db"
        val dbFile = ctx.getDatabasePath(target)
        // Drop old WAL/SHM so the freshly copied main file isn't shadowed by a stale journal.
        File(dbFile.path + "-wal").delete()
        File(dbFile.path + "-shm").delete()
        // The staged file is deleted only after the copy, so an interrupted copy is repeated on
        // the next start.
        staged.copyTo(dbFile, overwrite = true)
        staged.delete()
        if (targetFile.exists()) targetFile.delete()
    }
}
