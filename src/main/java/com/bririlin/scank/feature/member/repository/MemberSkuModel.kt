/*
 * Serializable holder for activity and commodity lists, three Boolean flags and user info.
 */
package com.bririlin.scank.feature.member.repository

import kotlinx.serialization.Serializable

/**
 * Null defaults make every property optional, so absent keys decode to null.
 */
@Serializable
data class MemberSkuModel(
    val activityList: List<Activity>? = null,
    val commodityList: List<Commodity>? = null,
    val hasSubscribe: Boolean? = null,
    val monthlyFirst: Boolean? = null,
    val monthlyOriginal: Boolean? = null,
    val userInfo: UserInfo? = null,
)
