/*
 * Serializable wrapper holding one optional user info, null when the key is absent.
 */
package com.bririlin.scank.feature.member.repository

import kotlinx.serialization.Serializable

@Serializable
data class MemberUserInfoModel(
    val userInfo: UserInfo? = null
)
