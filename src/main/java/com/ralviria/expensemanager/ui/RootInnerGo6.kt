/*
 * Wraps a caller's MutableState route list as a function taking one Route; each call hands that
 * state and the route to rootInnerGo.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState

/**
 * Internal lambda class for Go.
 */
internal class RootInnerGo6(private val stackDelegate: MutableState<List<Route>>) : (Route) -> Unit {

    override fun invoke(route: Route) = rootInnerGo(stackDelegate, route)
}
