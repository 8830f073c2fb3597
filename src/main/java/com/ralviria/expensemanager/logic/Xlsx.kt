package com.ralviria.expensemanager.logic

import java.io.ByteArrayInputStream
import java.util.zip.ZipInputStream
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

/** يقرأ أول ورقة من ملف Excel (xlsx) كصفوف نصوص، ويحوّل الصفوف لـCSV. */
object Xlsx {
    class Sheet(val rows: List<List<String>>)

    fun parse(bytes: ByteArray): Sheet {
        val files = HashMap<String, ByteArray>()
        ZipInputStream(ByteArrayInputStream(bytes)).use { z ->
            while (true) { val e = z.nextEntry ?: break; files[e.name.removePrefix("/")] = z.readBytes() }
        }
        fun xml(name: String) = files[name]?.let {
            DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }.newDocumentBuilder()
                .parse(ByteArrayInputStream(it)).documentElement
        }
        fun Element.all(tag: String) = getElementsByTagNameNS("*", tag).let { l -> (0 until l.length).map { l.item(it) as Element } }
        // The first sheet of the workbook, through its relationship; sheet1.xml when they are missing.
        val rid = xml("xl/workbook.xml")?.all("sheet")?.firstOrNull()
            ?.getAttributeNS("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id")
        val target = xml("xl/_rels/workbook.xml.rels")?.all("Relationship")?.firstOrNull { it.getAttribute("Id") == rid }
            ?.getAttribute("Target")
        val path = target?.let { if (it.startsWith("/")) it.drop(1) else "xl/$it" } ?: "xl/worksheets/sheet1.xml"
        val shared = xml("xl/sharedStrings.xml")?.all("si")?.map { si -> si.all("t").joinToString("") { it.textContent } }.orEmpty()
        val sheet = xml(path) ?: error("no sheet")
        return Sheet(sheet.all("row").map { row ->
            val cells = ArrayList<String>()
            row.all("c").forEach { c ->
                // "B3" -> column 1; cells without a reference follow the previous one.
                val col = c.getAttribute("r").takeWhile { it.isLetter() }
                    .fold(0) { n, ch -> n * 26 + (ch.uppercaseChar() - 'A' + 1) } - 1
                while (cells.size < col) cells += ""
                val v = c.all("v").firstOrNull()?.textContent ?: ""
                cells += when (c.getAttribute("t")) {
                    "s" -> shared.getOrElse(v.toIntOrNull() ?: -1) { "" }
                    "inlineStr" -> c.all("t").joinToString("") { it.textContent }
                    else -> v
                }
            }
            cells
        })
    }

    /** Comma-separated, quoting fields that hold a comma, a quote or a line break. */
    fun toCsv(rows: List<List<String>>): String = rows.joinToString("\n") { r ->
        r.joinToString(",") { if (it.any { ch -> ch == ',' || ch == '"' || ch == '\n' }) "\"" + it.replace("\"", "\"\"") + "\"" else it }
    }
}
