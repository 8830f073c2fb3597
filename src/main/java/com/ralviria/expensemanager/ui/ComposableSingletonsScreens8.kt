package com.ralviria.expensemanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * ComposableSingletons — ثوابت كومبوزبل ثابتة (كائنات نمط التفرّد) للوظائف اللامدا
 * المضمَّنة.
 */
object ComposableSingletonsScreens8 {
    /**
     * Empty RowScope content, so any slot filled with it renders nothing.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = { }

    internal val lambda_2: @Composable ColumnScope.() -> Unit = { }

    internal val lambda_3: @Composable RowScope.() -> Unit = { }

    internal val lambda_4: @Composable RowScope.() -> Unit = { }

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

    internal val lambda_5: @Composable ColumnScope.() -> Unit = {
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
    internal val lambda_6: @Composable ColumnScope.() -> Unit = {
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
}
