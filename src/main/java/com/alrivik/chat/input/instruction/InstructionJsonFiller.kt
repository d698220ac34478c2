/*
 * Builds an InstructionStyle's extra JSON once from its display and action fields, then sets index
 * to the hash of that JSON, which gives InstructionDiffCallback its key.
 */
package com.alrivik.chat.input.instruction

import org.json.JSONObject

class InstructionJsonFiller : (InstructionStyle) -> InstructionStyle{
    override fun invoke(item: InstructionStyle): InstructionStyle {
        // Runs only when extra is null, so an item that already has extra comes back unchanged,
        // index included.
        item.extra?:kotlin.run {
            val json = JSONObject()
            item.extra = json
            json.put("text",item.subtitle)
            json.put("action",item.description)
            json.put("value",item.actionText)
            json.put("queryList",item.iconUrl)
            try {
                // An unparsable card or actionData string drops only that field.
                json.put("card",item.footer?.let { JSONObject(it) })
            } catch (e: Exception) {
            }
            try {
                json.put("actionData",item.tag?.let { JSONObject(it) })
            } catch (e: Exception) {
            }
            json.put("url",item.link)
            try {
                // Items whose mapped fields serialize to the same JSON text get the same index.
                item.index = json.toString().hashCode()
            } catch (e: Exception) {
            }
        }
        return item
    }
}
