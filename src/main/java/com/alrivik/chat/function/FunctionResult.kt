package com.alrivik.chat.function

import com.alrivik.chat.config.ImageSugConfig

/**
 * Holds the task and the response state; ready starts false and the result fields start null or
 * empty.
 */
data class FunctionResult(
    // request control
    var task: RequestTask
) {
    // response control
    var ready: Boolean = false
    // result data
    // response function, used to render in function bar
    var functionList: FunctionList? = null
    // response extra data that config to show funbar and button in the end of query
    var extra: ImageSugConfig? = null

    /**
     * Null until a code is set.
     */
    var code: Int? = null

    var tag: String = ""

    var message: String = ""
}
