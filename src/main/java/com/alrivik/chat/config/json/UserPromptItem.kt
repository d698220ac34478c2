/*
 * Holds a prompt item's string fields and turns them into an InstructionStyle. convertWithoutRes
 * copies the text fields onto differently named style fields, such as action to description and
 * queryList to iconUrl. It then splits each colour field on commas and parses the parts with
 * Color.parseColor.
 */
package com.alrivik.chat.config.json

import android.graphics.Color
import androidx.annotation.Keep
import com.alrivik.chat.input.instruction.InstructionStatus
import com.alrivik.chat.input.instruction.InstructionStyle

@Keep
open class UserPromptItem {
    var text: String? = null
    var action: String? = null
    var logo: String? = null
    var logoNight: String? = null
    var value: String? = null
    var actionData: String? = null
    var queryList: String? = null
    var card: String? = null
    var url: String? = null
    /**
     * Each colour field is "first,second": the first part goes to textColor or borderColor, and
     * the second to backgroundColor or darkColor.
     */
    var textColor: String? = "#222222,#FFFFFF"
    var borderColor: String? = "#E2E2E2,#222222"
    var status: String? = InstructionStatus.NORMAL.str

    fun convertWithoutRes(): InstructionStyle {
        val instructionStyle = InstructionStyle()

        instructionStyle.subtitle = text
        instructionStyle.description = action
        instructionStyle.actionText = value
        instructionStyle.iconUrl = queryList
        instructionStyle.footer = card
        instructionStyle.link = url
        instructionStyle.tag = actionData
        instructionStyle.status = status

        // Both colour fields share one try, so a bad text colour also skips border parsing; fields
        // already set stay set, and the rest keep InstructionStyle's own values.
        try {
            val textColorSplit = textColor?.split(",")
            if (textColorSplit != null) {
                // With the default "#222222,#FFFFFF" the size is 2, giving text #222222 and
                // background #FFFFFF, while a single value fills both slots. An empty string
                // splits to one empty part, which parseColor rejects.
                if (textColorSplit.size == 1) {
                    instructionStyle.textColor = Color.parseColor(textColorSplit[0])
                    instructionStyle.backgroundColor = instructionStyle.textColor
                } else if (textColorSplit.size > 1) {
                    instructionStyle.textColor = Color.parseColor(textColorSplit[0])
                    instructionStyle.backgroundColor = Color.parseColor(textColorSplit[1])
                }
            }

            val borderColorSplit = borderColor?.split(",")
            if (borderColorSplit != null) {
                if (borderColorSplit.size == 1) {
                    instructionStyle.borderColor = Color.parseColor(borderColorSplit[0])
                    instructionStyle.darkColor = instructionStyle.borderColor
                } else if (borderColorSplit.size > 1) {
                    instructionStyle.borderColor = Color.parseColor(borderColorSplit[0])
                    instructionStyle.darkColor = Color.parseColor(borderColorSplit[1])
                }
            }
        } catch (e: Exception) {
            // Invalid colour values are ignored.
        }

        return instructionStyle
    }
}
