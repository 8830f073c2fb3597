/*
 * Save action for a new goal that parses the target text and, if it is valid, launches saveGoal
 * with the parsed amount plus the name, kind and add states.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.runtime.MutableState
import com.ralviria.expensemanager.logic.Money
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GoalsSaveClick(
    private val scope: CoroutineScope,
    private val target: MutableState<String>,
    private val name: MutableState<String>,
    private val data: Data,
    private val kind: MutableState<String>,
    private val add: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val minor = Money.parse(target.value)
        val n = name.value
        // Zero, negative or unparsable targets and blank names do nothing, and no error is shown.
        if (minor != null && minor > 0 && n.isNotBlank()) {
            scope.launch { saveGoal(data, minor, name, kind, add) }
        }
    }
}
