package com.ralviria.expensemanager.logic

import com.ralviria.expensemanager.data.Txn

object PeopleTools {

    /** تجميع حسب الجهة: (اسم، مصروف، دخل، عدد). يتجاهل الحركات بلا جهة. */
    data class ClientTotal(val name: String, val expense: Long, val income: Long, val count: Int)

    fun byClient(txns: List<Txn>, from: Long = 0L): List<ClientTotal> {
        return txns.filter { it.ts >= from && it.counterparty.isNotBlank() &&
                (it.type == "EXPENSE" || it.type == "INCOME") }
            .groupBy { it.counterparty.trim() }
            .map { (name, group) ->
                ClientTotal(name,
                    group.filter { it.type == "EXPENSE" }.sumOf { it.amountMinor },
                    group.filter { it.type == "INCOME" }.sumOf { it.amountMinor },
                    group.size)
            }
            .sortedByDescending { it.expense + it.income }
    }

    /** التقسيم المتساوي — يوزّع الباقي بالفلس على أوائل الأشخاص. */
    fun splitEqual(totalMinor: Long, people: Int): List<Long> {
        // Zero or negative people returns empty, avoiding division by zero.
        if (people <= 0) return emptyList()
        val base = totalMinor / people
        val extra = (totalMinor % people).toInt()
        // Each of the first remainder people gets one extra minor unit: 1000 over 3 gives 334,
        // 333, 333.
        return List(people) { base + if (it < extra) 1L else 0L }
    }

    /** رقم واتساب: يطبّع محلي→دولي ويُعيد null لو غير صالح. */
    fun waNumber(phone: String): String? {
        // نحوّل الأرقام العربية-الهندية إلى أرقام غربية أولاً.
        var d = Money.toWesternDigits(phone).filter { ch -> ch.isDigit() }
        if (d.startsWith("00")) d = d.drop(2)
        // An 11-digit number starting with 0 is treated as Egyptian local: 0 becomes 20, giving 12
        // digits.
        if (d.startsWith("0") && d.length == 11) d = "20" + d.drop(1) // مصري محلي
        return d.takeIf { it.length in 10..15 }
    }

    /** نص تذكير محترم. */
    fun collectMessage(person: String, remainingText: String, dueText: String?): String {
        val due = dueText?.let { " وميعاده $it" } ?: ""
        return "أهلًا $person، بفكّرك بالمبلغ المتبقي عليك $remainingText$due. لو سددت قولي. شكرًا."
    }

    /** منع الغش: التقدم يُحتسب لمرة واحدة في اليوم. */
    fun canCheckToday(lastDay: Long, now: Long): Boolean = Ledger.dayStart(now) > lastDay

    /** المدخر من تحدي (بالقروش: الخطوة × عدد المرات). Long لمنع الفيضان بالضرب. */
    data class Challenge(val name: String, val stepMinor: Long, val count: Int, val lastDay: Long)
    fun saved(c: Challenge): Long = c.stepMinor * c.count
}
