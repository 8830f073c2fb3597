package com.ralviria.expensemanager.logic

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * مدير التحديث: يقرأ ملف ميتا صغير (JSON) من رابط https
 * ويقارن رقم الإصدار اللي فيه بالإصدار الحالي.
 */
object Updater {

    data class Info(
        val code: Int,
        val name: String,
        val notes: String,
        val url: String
    )

    sealed class Result {
        object NotConfigured : Result()
        object UpToDate : Result()
        data class Available(val info: Info) : Result()
        data class Error(val msg: String) : Result()
    }

    // ===== دوال نقية =====

    /** يحلل نص الـ JSON لبيانات الإصدار; null لو مش مفهوم */
    fun parse(json: String): Info? = try {
        val o = JSONObject(json)
        // A missing or non-integer versionCode throws and yields null; missing name, notes or URL
        // become empty strings.
        Info(
            code = o.getInt("versionCode"),
            name = o.optString("versionName"),
            notes = o.optString("notes"),
            url = o.optString("downloadUrl")
        )
    } catch (e: Exception) { null }

    /** يقرر: لو الإصدار القادم أكتر من الحالي يبقى فيه تحديث */
    fun decide(current: Int, info: Info): Result =
        if (info.code > current) Result.Available(info) else Result.UpToDate

    /** الفحص اللي بيستخدم الشبكة */
    fun check(feedUrl: String, currentCode: Int): Result {
        // A blank feed URL means updates are not set up, not an error.
        if (feedUrl.isBlank()) return Result.NotConfigured
        if (!feedUrl.startsWith("https://"))
            return Result.Error("رابط التحديث لازم يبدأ بـ https")
        return try {
            val conn = (URL(feedUrl).openConnection() as HttpURLConnection)
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            // Only status 200 is accepted; any other code is reported.
            if (conn.responseCode != 200)
                return Result.Error("السيرفر رد بكود ${conn.responseCode}")
            val text = conn.inputStream.bufferedReader().readText()
            val info = parse(text) ?: return Result.Error("ملف الإصدار مش مفهوم")
            // Equal codes give UpToDate; only a strictly higher code is Available.
            decide(currentCode, info)
        } catch (e: Exception) {
            // Every failure here, even a malformed URL, gets this same message.
            Result.Error("مفيش اتصال بالإنترنت أو الرابط مش شغال")
        }
    }
}
