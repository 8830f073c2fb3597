/*
 * Holds the app's fixed help, changelog and ownership texts, together with composable content
 * lambdas stored as vals, so callers pass one shared instance instead of writing an inline lambda
 * at each call site. The changelog list feeds both changelogCard here and T.changelog on the
 * updates screen. helpTopics feeds both helpCards and Guide.Sheets, so editing either list changes
 * every view built from it. The RowScope labels fit row-shaped slots such as button content, and
 * the ColumnScope blocks emit their Text lines into whatever column or card invokes them.
 */
package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * ثوابت كومبوزبل ثابتة (كائنات نمط التفرّد) للوظائف اللامدا
 * المضمَّنة.
 */
object EasyHomeHelpUpdatesTexts {
    /**
     * Empty RowScope content, so any slot filled with it renders nothing.
     */
    internal val emptyRowContent: @Composable RowScope.() -> Unit = { }

    /**
     * The ColumnScope counterpart of emptyRowContent: a column slot given it emits nothing.
     */
    internal val emptyColumnContent: @Composable ColumnScope.() -> Unit = { }

    /**
     * Changelog is shown newest first, in list order, so a new release line goes at the head. Each
     * "version: summary" entry becomes one bullet, e.g. "0.1.0: …" shows as "• 0.1.0: …" at 13sp
     * under the bold heading.
     */
    internal val changelog = listOf(
            "0.22.1: إشعار «تحديث متاح» وصفحة تحديثات بتفضل مبيّنة النسخة الجديدة",
            "0.22.0: فحص التحديثات بقى شغال تلقائي كل 6 ساعات ومن غير أي إعداد",
            "0.21.0: قوائم أسرع للعمليات الكتيرة، تحديث المساعدة وسجل التغييرات",
            "0.20.0: بنود الفاتورة في Excel و PDF، إصلاح النسخ الاحتياطي مع الملفات الشخصية",
            "0.19.0: ملفات شخصية ببيانات منفصلة، وضع صوت بدون لمس، بنود الفاتورة في كشف العمليات",
            "0.18.0: بنود الفاتورة، استيراد Excel، إجمالي الحسابات بعملات مختلفة، ملخص الصناديق",
            "0.17.0: استيراد CSV، تقرير صوّري، ويدجت الرصيد، اختصارات سريعة، مقارنة أسعار",
            "0.16.0: مراجعة أسبوعية بالصوت، بحث بالصوت، تقرير الفريلانس، تذكير النسخ الاحتياطي",
            "0.15.0: العملاء، تقسيم الفاتورة، تحصيل الديون، تحدي التوفير",
            "0.14.0: الاشتراكات والأقساط، اختصارات، تخطيط الراتب",
            "0.13.0: تحليل وتوقعات",
            "0.12.0: بحث شامل، أسعار عملات يدوية، محوّل",
            "0.11.1: استقبال من تطبيقات تانية بهوية متحققة",
            "0.10.0: مسح فاتورة بالكاميرا (OCR عربي وإنجليزي على الجهاز)",
            "0.9.0: OCR على الجهاز",
            "0.8.0: فحص التحديثات",
            "0.7.0: الوضع المبسّط، المساعدة، التحديثات، حقوق الملكية",
            "0.6.0: المساعد الصوتي بالتأكيد",
            "0.5.0: قفل بالرقم والبصمة ونسخ احتياطي مشفّر",
            "0.4.0: إشعارات وتنبيهات وعمليات متكررة",
            "0.3.0: تقارير وتصدير PDF/Excel/CSV",
            "0.2.0: عرض تجريبي ببيانات وهمية",
            "0.1.0: الأساس: حسابات وعمليات وديون"
        )

    /**
     * Draws a bold heading and then one line per changelog entry in list order. Version and
     * summary stay unsplit here, while T.changelog splits them into a heading and a joined list.
     */
    internal val changelogCard: @Composable ColumnScope.() -> Unit = {
        Text("اللي اتضاف لحد دلوقتي", fontWeight = FontWeight.Bold)
        changelog.forEach {
            // The bullet prefix is added here, so list entries must not carry their own.
            Text("• $it", fontSize = 13.sp)
        }
    }

    /**
     * Three Text lines stack in ColumnScope order: the bold notice, then two 14sp paragraphs in
     * the order written.
     */
    internal val ownershipNotice: @Composable ColumnScope.() -> Unit = {
        Text("© مؤسسة المثال. جميع الحقوق محفوظة.", fontWeight = FontWeight.Bold)
        Text(
            "تطبيق «إدارة المصروفات» وتصميمه وشاشاته ونصوصه وشعاره ملك للشركة. " +
                    "ممنوع نسخه أو إعادة توزيعه أو تعديله أو بيعه من غير إذن كتابي.",
            fontSize = 14.sp
        )
        Text(
            "بياناتك المالية ملكك وبتتخزّن على جهازك فقط، ومبنبعتهاش لأي جهة.",
            fontSize = 14.sp
        )
    }

    // Help topics: title and explanation; Guide.Sheets reads them too.
    val helpTopics: List<Pair<String, String>> = listOf(
            "إزاي أسجّل مصروف؟" to "من الرئيسية دوس «+» واختار مصروف، اكتب المبلغ والتصنيف والحساب واحفظ. أو استخدم المساعد الصوتي وقول «صرفت ٥٠ على بنزين» وأكّد.",
            "التحويل بين الحسابات" to "اختار «تحويل» في شاشة الإضافة. التحويل مش بيتحسب دخل ولا مصروف.",
            "الديون" to "من تبويب الديون سجّل فلوس سلفتها أو استلفتها، وسدّد على دفعات. السداد مش بيتحسب مصروف.",
            "الميزانيات والتنبيهات" to "حدد حد لكل تصنيف، والتطبيق ينبهك عند ٥٠ و٧٥ و٩٠ و١٠٠٪ تقريبًا (الفحص كل ٦ ساعات تقريبًا).",
            "الوضع المبسّط" to "من الإعدادات فعّل «الوضع المبسّط» عشان شاشة رئيسية بأزرار كبيرة.",
            "القفل والنسخ الاحتياطي" to "من المزيد > الأمان. اعمل نسخة احتياطية مشفّرة واحفظ كلمة سرها، لأن نسيان كلمة السر أو الرقم السري مالوش استرجاع.",
            "العرض التجريبي" to "من الإعدادات فعّل العرض التجريبي لبيانات وهمية للتجربة، وبياناتك الحقيقية مش بتتأثر.",
            "الملفات الشخصية" to "من المزيد > الملفات الشخصية. كل ملف له بياناته لوحده (حسابات وعمليات وأهداف). مفيد لو أكتر من حد بيستخدم نفس الموبايل، والتبديل مش بيمسح حاجة.",
            "بنود الفاتورة" to "وانت بتضيف عملية، افتح «بنود الفاتورة» وسجّل كل صنف بكميته وسعره، والمجموع بيظبط المبلغ. البنود بتظهر تحت العملية في الكشف وبتطلع في تصدير Excel و PDF.",
            "استيراد كشف حساب" to "من المزيد > استيراد كشف حساب. بيدعم CSV و Excel (.xlsx) بأعمدة التاريخ والمبلغ والبيان. الاستيراد مرة تانية لنفس الملف مش بيكرر العمليات.",
            "التصدير" to "من المزيد > التقارير والتصدير: CSV و Excel و PDF، وفيهم ملخص الفترة وبنود الفواتير. الملفات بتتشارك من غير ما تطلع من الموبايل.",
            "المساعد الصوتي" to "من المزيد > المساعد الصوتي. فيه «وضع بدون لمس» بيخليه يفضل سامع بعد كل عملية، والتسجيل لسه محتاج تأكيدك.",
            "العملات" to "من المزيد > العملات تحدد سعر كل عملة بإيدك. شاشة الحسابات بتجمع أرصدتك بالعملة الأساسية بالأسعار دي، والتحويل للعرض بس مش بيغيّر أرصدتك."
        )

    // Help screen body: one card per topic, showing its title and explanation.
    @JvmField
    val helpCards: @Composable ColumnScope.() -> Unit = {
        for ((label, body) in helpTopics) {
            // One AppCard per pair, in list order, so topics show in the order written above.
            AppCard {
                // Title is emitted before its explanation; swapping these calls swaps their order inside
                // the card.
                Text(label)
                // Both Texts use default styling, so title and body differ only in order.
                // HelpScreen, by contrast, bolds the title and sets the body at 13sp.
                Text(body)
            }
        }
    }

    // Label of the button that downloads the update.
    @JvmField
    val downloadUpdateLabel: @Composable RowScope.() -> Unit = {
        Text("نزّل التحديث")
    }

    // Label of the button that opens the download page.
    @JvmField
    val openDownloadPageLabel: @Composable RowScope.() -> Unit = {
        Text("افتح صفحة التحميل")
    }
}
