/*
 * Pairs each instruction status with the string used for it in JSON.
 */
package com.alrivik.chat.input.instruction

enum class InstructionStatus(val str: String) {
    NORMAL("normal"),
    SELECTED("selected"),
}
