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

    /** Records the template the generator produced (GeneratorEventCollector, when none is set yet). */
    fun setTemplate(templateData: AiVideoTemplate)

    /** Records the request id of the generation that produced the template. */
    fun setReqId(reqId: String?)
}
