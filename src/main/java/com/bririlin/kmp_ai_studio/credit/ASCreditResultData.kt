package com.bririlin.kmp_ai_studio.credit

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Every field is nullable, so a body that leaves out a key still decodes.
 */
@Serializable
class ASCreditResultData {

    /**
     * 用户剩余积分
     */
    var totalAmount: Long? = null

    /**
     * 后端是否成功消耗积分
     */
    var result: Boolean? = null

    /**
     * 消耗积分
     */
    var amount: Long? = null

    /**
     * The task number the balance check hands out for the scene (kept per scene by ASCreditManager).
     */
    var taskNo: String? = null

    /**
     * Set on a response whose total amount was just fetched and synced to ASCreditManager; local only.
     */
    @Transient
    private var amountUpdated: Boolean = false

    fun setAmountUpdated(updated: Boolean) {
        amountUpdated = updated
    }

    fun isAmountUpdated(): Boolean = amountUpdated

    /**
     * Compares by field values so that two decoded responses with the same fields are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ASCreditResultData) return false
        if (totalAmount != other.totalAmount) return false
        if (result != other.result) return false
        if (amount != other.amount) return false
        if (taskNo != other.taskNo) return false
        return true
    }

    override fun hashCode(): Int {
        // Null fields hash to 0. For example, all three fields null gives 0, and only amount = 5
        // gives 5.
        var result1 = totalAmount?.hashCode() ?: 0
        result1 = result1 * 31 + (result?.hashCode() ?: 0)
        result1 = result1 * 31 + (amount?.hashCode() ?: 0)
        result1 = result1 * 31 + (taskNo?.hashCode() ?: 0)
        return result1
    }

    override fun toString(): String {
        return "ASCreditResultData(totalAmount=$totalAmount, result=$result, amount=$amount, taskNo=$taskNo)"
    }
}
