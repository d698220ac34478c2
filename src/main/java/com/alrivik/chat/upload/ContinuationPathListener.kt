/*
 * Resumes a suspended pick coroutine with the ResultHandler's result.
 */
package com.alrivik.chat.upload

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// 用于协程中返回图片列表的回调
internal class ContinuationPathListener(private val continuation: Continuation<PickOriginResult>) :
    ResultHandler {

    override fun handle(path: PickOriginResult) {
        // A continuation resumes once, so a second call throws.
        continuation.resume(path)
    }

}
