package com.alrivik.chat.function.cms

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData
import com.alrivik.chat.function.FunctionItem

/**
 * One entry of the AI camera function list in CMS ("cms_ai_camera_function_list"). Kept so its
 * fields still map by name. value is the function's name, the key the registry looks it up by.
 */
@Keep
class CmsFunctionData : BaseCMSBizData() {
    var value: String? = null
    var action: String? = null
    var text: String? = null
    var defaultText: String? = null
    var iconUrl: String? = null
    var tag: String? = null
    var label: String? = null
    var candidates: List<String>? = null
    var source: String? = null
    var prompt: String? = null

    /** A new FunctionItem carrying this entry's fields. */
    fun convert(): FunctionItem {
        val item = FunctionItem()
        item.value = value
        item.action = action
        item.text = text
        item.defaultText = defaultText
        item.iconUrl = iconUrl
        item.tag = tag
        item.label = label
        item.candidates = candidates
        item.source = source
        item.prompt = prompt
        return item
    }
}
