package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name "com.bririlin.kmp_ai_studio.http.data.Error" identifies this class in polymorphic
 * JSON, so renaming the class leaves the wire format unchanged.
 */
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.http.data.Error")
class ErrorResponse2(
    override val code: Int,
    override val msg: String
) : AIStudioResponse() {
    /**
     * Equality covers only code and msg, so two errors with the same pair compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorResponse2) return false

        if (code != other.code) return false
        if (msg != other.msg) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code
        result = 31 * result + msg.hashCode()
        return result
    }

    override fun toString(): String {
        return "Error(code=$code, msg=$msg)"
    }
}
