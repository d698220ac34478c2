package com.alrivik.feature.videotemplate.controller

import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate

/**
 * What the template player reads from its window: the template or the record to load, where the
 * user came from, and the stat dimensions of the page.
 */
interface AiVideoTemplateDataSource {
    val template: AiVideoTemplate?
    val recordId: String?
    val templateId: String?
    val from: String?
    val dimensions: HashMap<String, Any>
}
