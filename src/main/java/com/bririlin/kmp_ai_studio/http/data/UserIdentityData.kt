package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/** Body of the user-identity response: the role the publish page sets for the user. */
@Serializable
data class UserIdentityData(
    val role: String? = null,
)
