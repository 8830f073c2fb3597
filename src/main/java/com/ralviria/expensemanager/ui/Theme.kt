/*
 * Defines named colors plus dark and light Material 3 color schemes; EmTheme picks one from a mode
 * string and wraps its content in MaterialTheme.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val Gold = Color(0xFFD4AF37)
val Income = Color(0xFF43A047)
val Expense = Color(0xFFE53935)
// Secondary text (dates, hints), readable on both schemes.
val Slate500 = Color(0xFF64748B)
/**
 * Muted holds the same color value as Slate500 under a second name.
 */
val Muted = Slate500

private val Dark = darkColorScheme(
    primary = Gold,
    onPrimary = Color(0xFF0B1220),
    secondary = Color(0xFF7FA6FF),
    background = Color(0xFF0B1220),
    onBackground = Color(0xFFEDEFF5),
    surface = Color(0xFF111B30),
    onSurface = Color(0xFFEDEFF5),
    surfaceVariant = Color(0xFF1A2742)
)

/**
 * Roles not set here, such as onBackground and onSurface, keep the default values of
 * lightColorScheme.
 */
private val Light = lightColorScheme(
    primary = Color(0xFF8A6D0B),
    onPrimary = Color.White,
    secondary = Color(0xFF1F4FBF),
    background = Color(0xFFF6F7FB),
    surface = Color.White,
    surfaceVariant = Color(0xFFE9ECF5)
)

// Any mode other than "DARK" or "LIGHT" follows the system setting
@Composable
fun EmTheme(mode: String, content: @Composable () -> Unit) {
    // Matching is exact and case-sensitive, so a mode of "dark" in lower case falls through to the
    // system setting.
    val dark = when (mode) { "DARK" -> true; "LIGHT" -> false; else -> isSystemInDarkTheme() }
    MaterialTheme(colorScheme = if (dark) Dark else Light, content = content)
}
