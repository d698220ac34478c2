package com.bririlin.scank.feature.member.repository

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * The account part of the member SKU response, completed on the client with the signed-in account's
 * uid / nick name / avatar / phone number and login flag. memberStatus is the server's status code
 * ("VIP_FREEZE" for a frozen account); memberInfo is kept as the server sent it.
 */
@Serializable
data class UserInfo(
    val uid: String? = null,
    val nickName: String? = null,
    val avatar: String? = null,
    val phoneNumber: String? = null,
    val logged: Boolean = false,
    val memberStatus: String? = null,
    val memberInfo: JsonObject? = null,
)
