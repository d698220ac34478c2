@file:JvmName("DownloadResults")

package com.alrivik.feature.searchpage.aistudio.video

/**
 * Boxed kotlin.Result values for the Java download listeners, which hand them to a Kotlin
 * (Result<Unit>) -> Unit callback: Java cannot build a Result itself.
 */
fun boxedSuccess(value: Unit): Result<Unit>? = Result.success(value)

fun boxedFailure(error: Throwable): Result<Unit>? = Result.failure(error)
