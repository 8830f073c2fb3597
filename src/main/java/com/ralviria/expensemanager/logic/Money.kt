package com.ralviria.expensemanager.logic

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * ALL money is handled in integer minor units (piasters / cents).
 * 1 EGP = 100 piasters. Never use floating point for money.
 */
object Money {

    /** Parses user input like "1,234.50", "1234.5", "1234" -> 123450; null if invalid. */
    fun parse(input: String): Long? {
        // A comma is always dropped as grouping, and Arabic '٫' becomes '.', so "12,5" parses as
        // 1250.
        val cleaned = toWesternDigits(input).replace(",", "").replace("٫", ".").trim()
        if (cleaned.isEmpty()) return null
        return try {
            val bd = BigDecimal(cleaned)
            // More than two decimals is rejected unless the extras are zeros: "1.230" passes,
            // "1.234" gives null.
            if (bd.scale() > 2 && bd.stripTrailingZeros().scale() > 2) return null
            // longValueExact throws on overflow, and the catch turns that into null.
            bd.setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValueExact()
        } catch (e: Exception) {
            null
        }
    }

    /** Converts Arabic-Indic (٠١٢...) and Persian (۰۱۲...) digits to Western numerals. */
    fun toWesternDigits(s: String): String = buildString {
        for (ch in s) {
            when (ch.code) {
                in 0x0660..0x0669 -> append('0' + (ch.code - 0x0660))
                in 0x06F0..0x06F9 -> append('0' + (ch.code - 0x06F0))
                else -> append(ch)
            }
        }
    }

    /** 123450 -> "1,234.5 ج.م"  (up to 2 decimals) */
    fun format(minor: Long, currency: String = "EGP"): String {
        // Locale.US fixes the separators regardless of device locale. BigDecimal keeps the value
        // exact, and "##" drops trailing zeros: 123400 gives "1,234".
        val nf = DecimalFormatSymbols(Locale.US)
        val df = DecimalFormat("#,##0.##", nf)
        val value = BigDecimal(minor).movePointLeft(2)
        return "${df.format(value)} ${symbol(currency)}"
    }

    /** Just the number, no symbol or grouping: "1234.5" */
    fun plain(minor: Long): String {
        val df = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US))
        return df.format(BigDecimal(minor).movePointLeft(2))
    }

    fun symbol(c: String): String = when (c) {
        "EGP" -> "ج.م"
        "USD" -> "$"
        "EUR" -> "€"
        "GBP" -> "£"
        "SAR" -> "ر.س"
        "AED" -> "د.إ"
        else -> c
    }
}
