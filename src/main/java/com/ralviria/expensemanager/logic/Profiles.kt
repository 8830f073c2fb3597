package com.ralviria.expensemanager.logic

/**
 * ملفات تعريف.
 * الملف "default" يستخدم قاعدة expense.db، وغيره expense_<الاسم>.db.
 */
object Profiles {
    const val DEFAULT = "default"

    /** اسم ملف قاعدة البيانات للملف التعريفي. */
    fun dbNameFor(profile: String): String =
        if (profile == DEFAULT) "expense.db" else "expense_$profile.db"

    /** ينظّف الاسم: يقبل حروفاً/أرقاماً/مسافة/شرطة/شرطة سفلية، 2..20 حرفاً، ويرفض الاسم المحجوز. */
    fun cleanProfileName(raw: String): String? {
        // Runs of whitespace collapse before the length check, so "a   b" counts as 3 characters.
        val n = raw.trim().replace(Regex("\\s+"), " ")
        if (n.length !in 2..20) return null
        if (!n.all { it.isLetterOrDigit() || it == '_' || it == '-' || it == ' ' }) return null
        // Exact, case-sensitive match. This keeps user profiles from sharing expense.db, but
        // "Default" is still accepted.
        if (n == DEFAULT) return null
        return n
    }

    fun displayName(profile: String): String = if (profile == DEFAULT) "الأساسي" else profile

    /** اسم ملف النسخة يتضمن اسم الملف التعريفي لغير الأساسي. */
    fun backupFileName(profile: String, stamp: String): String =
        "expense-backup" + (if (profile == DEFAULT) "" else "-$profile") + "-$stamp.embk"
}
