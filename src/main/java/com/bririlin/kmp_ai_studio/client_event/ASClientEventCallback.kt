/*
 * Receives an event result: success flag, optional response, error code and message.
 */
package com.bririlin.kmp_ai_studio.client_event

interface ASClientEventCallback<T> {
    fun onCallback(success: Boolean, data: ASClientEventResponse?, errorCode: Int, errorMessage: String?)
}
