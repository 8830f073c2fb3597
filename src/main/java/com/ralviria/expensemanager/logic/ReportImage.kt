/*
 * Draws a one-month income and expense summary onto a fixed 1080×1350 white bitmap, saves it as a
 * PNG in the export directory and returns that file. Ledger supplies the month window and its
 * totals. Sections are drawn top to bottom with a running y offset, so each section's position
 * depends on how many rows came before it. Labels are right-aligned and amounts left-aligned, and
 * the expense bars are scaled against the largest category.
 */
package com.ralviria.expensemanager.logic

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import com.ralviria.expensemanager.data.Category
import com.ralviria.expensemanager.data.Txn
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ReportImage {
    fun render(ctx: Context, txns: List<Txn>, cats: List<Category>, currency: String, now: Long = System.currentTimeMillis()): File {
        val w = 1080; val h = 1350
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        canvas.drawColor(Color.WHITE)

        // The window runs from the start of now's month to the start of the next month, and the
        // category filter below treats the end as exclusive.
        val from = Ledger.monthStart(now); val to = Ledger.monthStart(now, +1)
        val income = Ledger.income(txns, from, to)
        val expense = Ledger.expense(txns, from, to)

        // The default RIGHT alignment makes the x passed to drawText the text's right edge, so
        // callers switch to LEFT or CENTER where needed.
        fun paint(size: Float, color: Int, bold: Boolean = false): Paint {
            val p = Paint(Paint.ANTI_ALIAS_FLAG)
            p.textSize = size; p.color = color; p.textAlign = Paint.Align.RIGHT
            p.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            return p
        }

        // Header
        val headerPaint = Paint().apply { color = Color.parseColor("#1B5E20") }
        canvas.drawRect(0f, 0f, w.toFloat(), 220f, headerPaint)
        canvas.drawText("إدارة المصروفات", w - 60f, 100f, paint(60f, Color.WHITE, true))
        val monthName = SimpleDateFormat("MMMM yyyy", Locale("ar")).format(Date(now))
        canvas.drawText("تقرير $monthName", w - 60f, 170f, paint(40f, Color.WHITE))

        var y = 320f
        val rows = listOf(
            Triple("الدخل", income, "#2E7D32"),
            Triple("المصروف", expense, "#C62828"),
            Triple("الصافي", income - expense, if (income >= expense) "#1565C0" else "#C62828")
        )
        for ((label, value, color) in rows) {
            canvas.drawText(label, w - 60f, y, paint(44f, Color.DKGRAY))
            canvas.drawText(Money.format(value, currency), 60f, y, paint(52f, Color.parseColor(color), true).also { it.textAlign = Paint.Align.LEFT })
            y += 100f
        }

        // Top category bars
        y += 30f
        canvas.drawText("أكبر بنود الصرف", w - 60f, y, paint(46f, Color.BLACK, true))
        y += 70f
        // Only transactions typed "EXPENSE" whose timestamp falls inside the month window count
        // toward the bars.
        val expenses = txns.filter { it.type == "EXPENSE" && it.ts in from until to }
        // Amounts are summed per category id, sorted descending and cut to at most six entries.
        val byCat = expenses.groupBy { it.categoryId }
            .mapValues { (_, group) -> group.sumOf { it.amountMinor } }
            .entries.sortedByDescending { it.value }.take(6)
        // The floor of 1 keeps the bar divisor nonzero even when every total is zero or the list
        // is empty.
        val maxVal = byCat.maxOfOrNull { it.value }?.coerceAtLeast(1) ?: 1
        if (byCat.isEmpty()) {
            canvas.drawText("مفيش مصروفات الشهر ده", w - 60f, y, paint(40f, Color.GRAY))
        }
        for ((catId, value) in byCat) {
            val name = cats.firstOrNull { it.id == catId }?.name ?: "بدون تصنيف"
            canvas.drawText(name, w - 60f, y, paint(40f, Color.BLACK))
            canvas.drawText(Money.format(value, currency), 60f, y, paint(38f, Color.DKGRAY).also { it.textAlign = Paint.Align.LEFT })
            // Bar width is 960 × value / maxVal, so totals of 500 and 250 give widths of 960 and
            // 480.
            val barW = (w - 120f) * (value.toFloat() / maxVal)
            val bar = Paint().apply { color = Color.parseColor("#66BB6A") }
            // Bars are anchored at the right margin and sit just below the text baseline.
            canvas.drawRect(w - 60f - barW, y + 18f, w - 60f, y + 36f, bar)
            y += 100f
        }

        val footer = paint(30f, Color.GRAY); footer.textAlign = Paint.Align.CENTER
        canvas.drawText("تم الإنشاء من تطبيق إدارة المصروفات", w / 2f, h - 50f, footer)

        // The file name holds only year and month, so rendering twice in the same month reuses the
        // same name.
        val file = File(Export.exportDir(ctx), "report-${SimpleDateFormat("yyyyMM", Locale.US).format(Date(now))}.png")
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
