/*
 * Wraps a caller's MutableState route list as a no-argument function; each call passes that same
 * state object to rootInnerBack.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

/**
 * Internal lambda class for Back.
 */
internal class RootInnerBack45(private val stackDelegate: MutableState<List<Route>>) : () -> Unit {

    override fun invoke() = rootInnerBack(stackDelegate)
}
