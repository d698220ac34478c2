package com.bririlin.kmp_ai_studio.task

import app.delegate2.StatDelegateHolder
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.pic.WelleVexHttpResponse
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplateGenParam

/**
 * Stats of AI generation requests: each space item as the generate request or the polling loop
 * sees it, and each PAG video generation response. Sent through the stat delegate as custom events.
 */
object WelleVexTaskTracer {

    /** When a space item was seen: right after its generate request, or while polling. */
    enum class Timing(val value: String) {
        Generate("generate"),
        Looping("looping"),
    }

    fun trackReqSpaceItem(item: SpaceItem, timing: Timing, code: Int?, msg: String?) {
        val content = item.content
        val properties = mutableMapOf<String, String?>(
            "timing" to timing.value,
            "type" to item.type,
            "record_id" to content?.record_id,
            "task_id" to content?.taskId,
            "task_status" to content?.taskStatus?.toString(),
            "scene" to content?.scene,
        )
        code?.let { properties["code"] = it.toString() }
        msg?.let { properties["msg"] = it }
        StatDelegateHolder.instance.delegate.reportEvent(null, 19999, "ai_gen_space_item", null, properties)
    }

    fun trackGenPAGVideo(response: WelleVexHttpResponse, genParam: AiVideoTemplateGenParam, requestId: String?) {
        val properties = mutableMapOf<String, String?>(
            "code" to response.code.toString(),
            "msg" to response.msg,
            "scene" to genParam.scene,
            "batch_id" to genParam.batchId,
            "source_id" to genParam.sourceId,
            "template_id" to genParam.template?.templateId,
            "req_id" to requestId,
        )
        StatDelegateHolder.instance.delegate.reportEvent(null, 19999, "ai_gen_pag_video", null, properties)
    }
}
