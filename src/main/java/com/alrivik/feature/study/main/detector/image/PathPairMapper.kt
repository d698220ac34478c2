/*
 * Turns a download result, an Optional of File, into a (path, url) Pair, using an empty path when
 * the file is null.
 */
package com.alrivik.feature.study.main.detector.image

import app.functions.BooleanCallback
import java.io.File
import util.optional.Optional

class PathPairMapper(private val sourceUrl: String) : BooleanCallback<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val data = (p1 as Optional<File?>).get()
        return Pair(data?.absolutePath ?: "", sourceUrl)
    }
}
