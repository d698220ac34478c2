/*
 * Suspending extensions that switch to Dispatchers.Main, invoke a nullable two- or three-argument
 * callback there, then resume in the caller's context; a null callback returns null without being
 * called.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ((code: Int, msg: String) -> Unit)?.invokeAtMain(code: Int, msg: String): Unit? =
    withContext(Dispatchers.Main) {
        this@invokeAtMain?.invoke(code, msg)
    }

suspend fun ((code: Int, msg: String, id:String) -> Unit)?.invokeAtMain(code: Int, msg: String, id:String): Unit? =
    withContext(Dispatchers.Main) {
        this@invokeAtMain?.invoke(code, msg, id)
    }
