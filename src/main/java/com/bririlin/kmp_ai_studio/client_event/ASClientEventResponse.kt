/*
 * Holds the decoded event-report reply; statusCode reads a null status as 0.
 */
package com.bririlin.kmp_ai_studio.client_event

import kotlinx.serialization.Serializable

@Serializable
class ASClientEventResponse(

    var status: Int?=0,

    var message: String?= null
) {

    val statusCode: Int
        get() {
            return status ?: 0
        }

}
