/*
 * Receives either the successful payload or an error code and optional message.
 */
package com.bririlin.kmp_ai_studio.home.net

interface RequestCallBack<T> {
    fun onSuccess(data: T)
    fun onFailure(errorCode: Int, errorMessage: String?)
}
