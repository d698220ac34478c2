/*
 * Holds the outcome of a review request as a value whose equality, hashing and text cover all five
 * fields, so two results with the same fields compare equal.
 */
package com.alrivik.chat.upload.serivce

class ReviewResult(
    val requestSuccess: Boolean,
    val code: String? = null,
    val message: String? = null,
    val auditStatus: Int? = null,
    /**
     * 各资源 key 对应的审核状态
     */
    val resKeyStatus: Map<String, Int>? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReviewResult) return false

        if (requestSuccess != other.requestSuccess) return false
        if (code != other.code) return false
        if (message != other.message) return false
        if (auditStatus != other.auditStatus) return false
        if (resKeyStatus != other.resKeyStatus) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds each field in with a multiplier of 31 and counts a null field as 0, so equal
        // results give equal hashes.
        var result = requestSuccess.hashCode()
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (auditStatus?.hashCode() ?: 0)
        result = 31 * result + (resKeyStatus?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ReviewResult(requestSuccess=$requestSuccess, code=$code, message=$message, auditStatus=$auditStatus, resKeyStatus=$resKeyStatus)"
    }
}
