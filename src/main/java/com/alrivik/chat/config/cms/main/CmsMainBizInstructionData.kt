/*
 * CMS instruction item that convert copies field by field into a UserPromptItem, with default
 * colors and a default status when the CMS leaves them unset.
 */
package com.alrivik.chat.config.cms.main

import androidx.annotation.Keep
import com.alrivik.chat.config.json.UserPromptItem
import com.alrivik.chat.input.instruction.InstructionStatus

@Keep
class CmsMainBizInstructionData {
    var text: String? = null
    var queryList: String? = null
    var action: String? = null
    var actionData: String? = null
    var value: String? = null
    var logo: String? = null
    var logoNight: String? = null
    /**
     * Each color default is two comma-separated hex values, passed through to the prompt item
     * unchanged.
     */
    var textColor: String? = "#222222,#FFFFFF"
    var borderColor: String? = "#E2E2E2,#222222"
    var card: String? = null
    var url: String? = null
    var status: String? = InstructionStatus.NORMAL.str

    /**
     * Builds a fresh UserPromptItem on each call; every field is assigned as is, so null values
     * stay null.
     */
    fun convert(): UserPromptItem = UserPromptItem().let { item ->
        item.text = text
        item.action = action
        item.value = value
        item.logo = logo
        item.logoNight = logoNight
        item.textColor = textColor
        item.borderColor = borderColor
        item.queryList = queryList
        item.card = card
        item.url = url
        item.actionData = actionData
        item.status = status
        item
    }
}
