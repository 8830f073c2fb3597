package com.ralviria.expensemanager.logic

/**
 * Intake of transactions sent by trusted companion apps.
 *
 * A caller is accepted only if its package is in the trust table and one of its
 * signing-certificate digests matches the pinned digest for that package.
 *
 * Fields of an intake:
 *   id       ≤100 chars, required
 *   source   ≤40 chars, required
 *   type     EXPENSE | INCOME
 *   amount   parsed by [Money.parse], > 0 and ≤ 10^10 minor units
 *   title    ≤80 chars, optional
 *   category ≤40 chars, optional
 *   ts       epoch millis, optional; outside (0, now + 1 day] it falls back to now
 */
object Intake {

    /** Intent action for recording a transaction. */
    const val ACTION = "com.ralviria.expensemanager.RECORD_TRANSACTION"

    /**
     * Trusted senders: package → SHA-256 of its signing certificate, hex.
     */
    val TRUSTED: Map<String, String> = mapOf(
        "com.ralviria.aicommunity" to
            "c8a47aefc75208ea72b68ed9fbafdfcddb903a807eb53b479a8a8f364213cdef",
    )

    /**
     * Spoofing gate: the claimed package must be trusted AND at least one of its
     * signing-certificate digests must equal the pinned digest (case-insensitive).
     */
    fun callerAllowed(
        pkg: String?,
        certDigests: List<String>,
        trusted: Map<String, String> = TRUSTED,
    ): Boolean {
        if (pkg.isNullOrEmpty()) return false
        val expected = trusted[pkg]?.lowercase() ?: return false
        // A pinned entry that is not 64 characters long rejects every caller for that package.
        if (expected.length != 64) return false
        // An empty digest list never matches.
        return certDigests.any { it.lowercase() == expected }
    }

    /** Validates and normalizes an intake; null when it is rejected. */
    fun parse(
        externalId: String?,
        source: String?,
        type: String?,
        amount: String?,
        title: String?,
        category: String?,
        ts: Long?,
        now: Long = System.currentTimeMillis(),
    ): IntakeTx? {
        // Values are trimmed before the length checks, so surrounding whitespace does not count
        // toward the limits.
        val id = externalId?.trim().orEmpty()
        val src = source?.trim().orEmpty()
        if (id.isEmpty() || id.length > 100) return null
        if (src.isEmpty() || src.length > 40) return null
        // Matching ignores case, and the type is stored in upper case.
        val kind = when (type?.uppercase()) {
            "EXPENSE" -> "EXPENSE"
            "INCOME" -> "INCOME"
            else -> return null
        }
        val minor = Money.parse(amount ?: return null) ?: return null
        if (minor <= 0L || minor > 10_000_000_000L) return null
        // A null timestamp, a value of 0 or below, or one more than a day (86,400,000 ms) ahead
        // falls back to now.
        val safeTs = ts?.takeIf { it in 1..(now + Ledger.DAY) } ?: now
        return IntakeTx(
            externalId = id,
            source = src,
            type = kind,
            amountMinor = minor,
            title = title?.trim().orEmpty().take(80),
            category = category?.trim()?.take(40)?.ifBlank { null },
            ts = safeTs,
        )
    }
}
