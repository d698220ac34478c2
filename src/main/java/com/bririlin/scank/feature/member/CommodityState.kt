/*
 * Pairs the display text for one offer with its underlying Commodity record.
 */
package com.bririlin.scank.feature.member

import com.bririlin.scank.feature.member.repository.Commodity

data class CommodityState(
    val name: String,
    val desc: String,
    val tips: String?,
    val commodity: Commodity,
)
