/*
 * Parses a generation response into a mutable result object, taking scene from the request
 * parameters and not from the response. Status, ids, async flag, timing and messages come from the
 * root object. The template id, template name and function list come from the nested "params"
 * object, which is also kept as raw JSON text. Any parse failure returns null, never a partly
 * filled object.
 */
package com.bririlin.kmp_ai_studio.video_template.bean

import com.bririlin.kmp_ai_studio.bean.Function
import com.bririlin.kmp_ai_studio.bean.Message
import com.bririlin.kmp_ai_studio.utils.getArray
import com.bririlin.kmp_ai_studio.utils.getInt
import com.bririlin.kmp_ai_studio.utils.getNestedObject
import com.bririlin.kmp_ai_studio.utils.getString
import com.bririlin.kmp_ai_studio.utils.getStringOrNull
import com.bririlin.kmp_ai_studio.utils.getStringOrDefault
import app.config2.ServiceLazyHolder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.longOrNull

class AiVideoTemplateGenData {
    var scene: String = ""
    var answerId: String = ""
    var batchId: String = ""

    var recordId: String? = null

    var status: Int = 0
    /**
     * 是否异步  false（默认）-> 同步 true -> 异步
     */
    var async: Boolean = false
    var estimatedCompletionTime: Long = 0

    var query: String? = null

    var messages: List<Message>? = null
    var functions: List<Function>? = null

    var templateId: String? = null
    var templateName: String? = null
    var params: String? = null

    companion object {
        @JvmStatic
        fun jsonToObject(jsonString: String?, reqParam: AiVideoTemplateGenParam?): AiVideoTemplateGenData? {
            try {
                // A null request param also gives null, because scene can only come from it.
                if (jsonString.isNullOrEmpty() || reqParam == null) return null
                val element = Json.parseToJsonElement(jsonString)

                val jsonObject: JsonObject? = element as? JsonObject
                // A root that parses but is an array or a primitive also returns null.
                jsonObject ?: return null
                val data = AiVideoTemplateGenData()

                data.scene = reqParam.scene
                data.recordId = jsonObject.getString("record_id")
                data.answerId = jsonObject.getStringOrDefault("answer_id")
                data.batchId = jsonObject.getStringOrDefault("batch_id")
                data.status = jsonObject.getInt("status", 0)

                val asyncValue = jsonObject.getStringOrNull("async")
                // Only the string "1" sets async; any other value leaves it false.
                data.async = asyncValue == "1"

                val estimatedCompletionTimeElement = jsonObject["estimated_completion_time"]
                val estimatedCompletionTime = estimatedCompletionTimeElement?.let { it as? JsonPrimitive }
                // longOrNull reads the primitive's content, so both 120 and "120" give 120, while
                // 3.5 or "soon" fall back to 0.
                data.estimatedCompletionTime = estimatedCompletionTime?.longOrNull?:0L

                val apiParamObj: JsonObject? = jsonObject.getNestedObject("params")
                // Null when "params" is absent, and in that case templateId, templateName and
                // functions stay null too.
                data.params = apiParamObj?.toString()
                //解析message
                data.messages = jsonObject.getArray("messages")?.map { item ->
                    ServiceLazyHolder.primaryStore.decodeFromJsonElement(Message.serializer(), item)
                }
                //解析function
                data.functions = apiParamObj?.getArray("functions")?.map { item ->
                    ServiceLazyHolder.primaryStore.decodeFromJsonElement(Function.serializer(), item)
                }

                data.templateId = apiParamObj?.getString("template_id")
                data.templateName = apiParamObj?.getString("template_name")

                return data
            }catch (e: Exception){
                return null
            }
        }
    }
}
