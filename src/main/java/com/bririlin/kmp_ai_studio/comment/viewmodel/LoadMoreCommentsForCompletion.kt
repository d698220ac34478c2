/*
 * Sends code -1 and a fixed message to the optional handler via invokeAtMain; nothing else runs.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel

internal object LoadMoreCommentsForCompletion {
    val effect: suspend (((Int, String) -> Unit)?) -> Unit = { completionHandler ->
        completionHandler.invokeAtMain(-1, "正在初始化")
    }
}
