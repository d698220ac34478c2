/*
 * Holds the BusinessType enum that AppIdResolver maps to app keys.
 */
package com.bririlin.kmp_ai_studio.itrace

object BidTraceHelper {
    enum class BusinessType {
        Quark,
        Zaodian
    }

}
