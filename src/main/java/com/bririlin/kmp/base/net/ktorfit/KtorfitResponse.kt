/*
 * Wraps a call result as either Success holding data or Error holding a Throwable, built through
 * companion factories.
 */
package com.bririlin.kmp.base.net.ktorfit

sealed class KtorfitResponse<out T> {
    companion object {
        fun <T> success(data: T) = Success(data)

        fun error(error: Throwable) = Error(error)
    }

    data class Success<out T>(val data: T) : KtorfitResponse<T>()

    class Error(val error: Throwable) : KtorfitResponse<Nothing>()
}
