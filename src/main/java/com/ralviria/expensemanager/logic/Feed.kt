/*
 * Holds three compile-time string constants, which are inlined wherever code references them.
 */
package com.ralviria.expensemanager.logic

/** روابط التحديث */
object Feed {
    const val UPDATE_URL = "https://updates.example/release.json"
    const val PAGE_URL = "https://updates.example/"
    const val APK_URL = "https://updates.example/expense-manager.apk"
}
