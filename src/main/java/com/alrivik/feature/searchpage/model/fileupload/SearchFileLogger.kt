package com.alrivik.feature.searchpage.model.fileupload

import android.util.Log

/**
 * Log of the search-page file upload flow; every line goes under one tag prefix so the whole
 * upload path can be filtered together. DEFAULT_VALUE is the shared instance for Java-style callers.
 */
object SearchFileLogger {
    private const val PREFIX = "SearchFile."

    @JvmField
    val DEFAULT_VALUE: SearchFileLogger = this

    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.i(PREFIX + tag, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) = log(tag, msg)

    @JvmStatic
    fun i(tag: String, msg: String) = log(tag, msg)

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(PREFIX + tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        Log.e(PREFIX + tag, msg)
    }
}
