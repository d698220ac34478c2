/*
 * Collects tracking parameters for a video template in three maps: baseParams, resultParams (the
 * only map getParams returns) and the public dimensions map. Each setter writes its non-null
 * values into several maps at once, and later calls overwrite earlier keys. Call order therefore
 * decides the final values: setTemplate after setTemplateInfo lets the template's own id and name
 * win.
 */
package com.alrivik.feature.videotemplate.controller

import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate
import app.params.ParamSource

open class VideoTemplateStats(flag: Int) : ParamSource {

    private val baseParams: HashMap<String, String> = hashMapOf()
    private val resultParams: HashMap<String, String> = hashMapOf()
    val dimensions: HashMap<String, Any> = hashMapOf()

    var recordId: String? = null
        private set

    var templateId: String? = null
        private set

    private var templateValue: AiVideoTemplate? = null
    val template: AiVideoTemplate?
        get() = templateValue

    private var fromValue: String? = "unknow"
    val from: String?
        get() = fromValue

    /**
     * template_type starts as "AE_VIDEO" and becomes "PLAYFUL_VIDEO" after setTemplateInfo, or
     * after setTemplate with a non-empty dstVideos.
     */
    init {
        baseParams["template_type"] = "AE_VIDEO"
        resultParams["result_type"] = "playful_video"
        resultParams["create_way"] = "template"
    }

    override fun getParams(): HashMap<String, String> {
        return resultParams
    }

    fun setFrom(from: String?) {
        // A null from changes nothing, so the default value stays.
        from?.let {
            this.fromValue = it
            baseParams["fp_from"] = it
            resultParams["enter_from"] = it
            dimensions["dim_0"] = it
        }
    }

    fun setTemplateInfo(recordId: String?, templateId: String?, title: String?) {
        // Both properties are assigned even when null, but map keys are written only for non-null
        // values. So setTemplateInfo(r, null, t) after an earlier "a" sets templateId to null and
        // keeps template_id "a" in the maps.
        this.recordId = recordId
        this.templateId = templateId
        baseParams["template_type"] = "PLAYFUL_VIDEO"
        templateId?.let {
            baseParams["template_id"] = it
            resultParams["template_id"] = it
        }
        title?.let {
            baseParams["template_title"] = it
            resultParams["template_title"] = it
        }
    }

    fun setReqId(reqId: String?) {
        reqId?.let {
            baseParams["req_id"] = it
            resultParams["req_id"] = it
        }
    }

    fun setTemplate(templateData: AiVideoTemplate) {
        this.templateValue = templateData
        // dim_19 is reset to 0 on each call and set to 1 only when dstVideos is non-empty.
        dimensions["dim_19"] = 0
        // The template's id overrides the one from setTemplateInfo. For example, "a" followed by a
        // template with id "b" leaves templateId, both template_id keys and dim_1 as "b". A null
        // template id keeps "a" and sets no dim_1.
        templateData.templateId?.let {
            this.templateId = it
            baseParams["template_id"] = it
            resultParams["template_id"] = it
            dimensions["dim_1"] = it
        }
        // The name updates the title keys only and adds nothing to dimensions.
        templateData.templateName?.let {
            baseParams["template_title"] = it
            resultParams["template_title"] = it
        }
        if (templateData.dstVideos.isNotEmpty()) {
            baseParams["template_type"] = "PLAYFUL_VIDEO"
            dimensions["dim_19"] = 1
        }
    }
}
