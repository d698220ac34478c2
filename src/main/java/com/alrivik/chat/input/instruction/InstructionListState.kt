/*
 * Holds the instruction list, null until assigned, plus resource configs.
 */
package com.alrivik.chat.input.instruction

import com.alrivik.chat.config.ResInfo

class InstructionListState{
    var instructions : List<InstructionStyle>? = null

    var configs : List<ResInfo> = mutableListOf()
}
