/*
 * Carries an optional short-side size for a task as a value. Hashing uses shortSide with null
 * hashing like 0, while equality still tells null and 0 apart.
 */
package com.alrivik.chat.upload.serivce

class TaskConfig(
    val shortSide: Int? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaskConfig) return false

        if (shortSide != other.shortSide) return false

        return true
    }

    override fun hashCode(): Int {
        return shortSide ?: 0
    }

    override fun toString(): String {
        return "TaskConfig(shortSide=$shortSide)"
    }


}
