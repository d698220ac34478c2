/*
 * Maps each BusinessType to a fixed app key string, and the when covers both enum values.
 */
package com.bririlin.kmp_ai_studio.itrace

import com.bririlin.kmp_ai_studio.itrace.BidTraceHelper.BusinessType

class AppIdResolver {

    fun toAppKey(business: BusinessType): String {
        return when (business) {
            BusinessType.Quark -> "ai_studio_quark_android"
            BusinessType.Zaodian -> "ai_studio_zao_android"
        }
    }
}
